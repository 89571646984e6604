/*
 * Drives the photo editor (EdicionFoto) the way the place editor opens it, through its rotate
 * button. It then works the turn, straighten, flip, reset and description actions and the save and
 * cancel menu items. Each check reads the ImageView's image matrix back as an angle and a mirror
 * sign. Each editor is opened over a freshly stored place whose photo is a fixture file, so saving
 * can be checked against that file's bytes and size.
 */
package com.calbevo.missitios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevo.missitios.utiles.Lugar;
import com.calbevo.missitios.utiles.Lugares;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics, so the fixture bitmaps are really decoded, drawn and written with their true
 * sizes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdicionFotoTest extends Prueba {

	/**
	 * Uri of the photo used by the last abrirEditor call; the save test reads this file back.
	 */
	private Uri foto;

	/** El editor de la foto tal como lo abre la edición del lugar (botón girar). */
	private EdicionFoto abrirEditor() throws Exception {
		foto = foto("giro.jpg");
		Lugar lugar = new Lugar();
		lugar.setNombre("Puente");
		lugar.setFoto(foto.toString());
		int id = Lugares.add(lugar);
		EdicionLugar edicion = abrir(EdicionLugar.class, new android.content.Intent().putExtra("id", id).putExtra("uriFoto", ""));
		edicion.rotarImagen(null);
		EdicionFoto editor = abrirSiguiente(EdicionFoto.class);
		esperar(2000);
		return editor;
	}

	private static float giro(ImageView vista) {
		float[] v = new float[9];
		vista.getImageMatrix().getValues(v);
		// Angle in degrees from the matrix: atan2(skewY, scaleX). A pure -15° turn has skewY =
		// sin(-15°) ≈ -0.259 and scaleX = cos(-15°) ≈ 0.966, giving -15; any uniform scale
		// multiplies both and cancels out.
		return Math.round(Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])));
	}

	private static float escalaX(ImageView vista) {
		float[] v = new float[9];
		vista.getImageMatrix().getValues(v);
		// Sign of the 2x2 determinant: -1 after one mirror, 1 after none or two. Two mirrors equal
		// a 180° turn, which is why the flip steps check abs(giro) = 180.
		return Math.signum(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y]);
	}

	/** Cada botón se pulsa en su propio fotograma, como lo haría una persona. */
	private static void pulsar(Runnable boton) {
		boton.run();
		// Runs the main looper's pending work so each press is applied and drawn before the next
		// one.
		esperar(0);
	}

	@Test
	public void giraVolteaRestableceYDescribe() throws Exception {
		EdicionFoto editor = abrirEditor();
		ImageView vista = (ImageView) editor.findViewById(R.id.foto);
		assertEquals("Puente", ((TextView) editor.findViewById(R.id.nombre)).getText().toString());
		assertTrue(((LinearLayout) editor.findViewById(R.id.layout_banner)).getChildAt(0) instanceof AdView);
		// A pause and resume must not add a second banner.
		control.pause().resume();
		assertEquals(1, ((LinearLayout) editor.findViewById(R.id.layout_banner)).getChildCount());

		pulsar(() -> editor.girarLeft(null));
		assertEquals(-15, giro(vista), 0);
		// Straighten right takes -15 to 75, a further 90°.
		pulsar(() -> editor.rectoRight(null));
		assertEquals(75, giro(vista), 0);
		// +15 then -90 takes 75 back to 0.
		pulsar(() -> editor.girarRight(null));
		pulsar(() -> editor.rectoLeft(null));
		assertEquals(0, giro(vista), 0);
		pulsar(() -> editor.flipHorz(null));
		assertEquals(-1, escalaX(vista), 0);
		pulsar(() -> editor.flipVert(null));
		assertEquals(1, escalaX(vista), 0);
		assertEquals(180, Math.abs(giro(vista)), 0);
		editor.imgRestablecer(null);
		// Reset asks for confirmation first; the matrix changes only after accepting.
		aceptarDialogo();
		esperar(0);
		assertEquals(ImageView.ScaleType.FIT_CENTER, vista.getScaleType());
		assertEquals(0, giro(vista), 0);
		assertEquals(1, escalaX(vista), 0);

		TextView descripcion = (TextView) editor.findViewById(R.id.txt_descripcion);
		vista.performLongClick();
		assertEquals(View.VISIBLE, descripcion.getVisibility());
		String texto = descripcion.getText().toString();
		assertTrue(texto, texto.contains("giro.jpg") && texto.contains("Ancho: \t40 px") && texto.contains("Alto: \t30 px"));
		// The description hides on its own: still visible at 6.9 s after the long click, gone by
		// 7.1 s.
		esperar(6900);
		assertEquals(View.VISIBLE, descripcion.getVisibility());
		esperar(200);
		assertEquals(View.GONE, descripcion.getVisibility());
	}

	@Test
	public void guardarReescribeLaFotoDesdeLaVistaYCancelarNo() throws Exception {
		EdicionFoto editor = abrirEditor();
		File fichero = new File(foto.getPath());
		byte[] antes = Files.readAllBytes(fichero.toPath());
		// Cancel must leave the photo file byte for byte as it was.
		shadowOf(editor).clickMenuItem(R.id.accion_cancelar);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		assertArrayEquals(antes, Files.readAllBytes(fichero.toPath()));

		editor = abrirEditor();
		ImageView vista = (ImageView) editor.findViewById(R.id.foto);
		editor.rectoRight(null);
		esperar(0);
		shadowOf(editor).clickMenuItem(R.id.accion_guardar);
		aceptarDialogo();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
		BitmapFactory.Options medidas = medidas(fichero.getPath());
		// The saved file takes the view's width and height, not the fixture's 40x30, because the
		// photo is rewritten from what the view shows.
		assertEquals(vista.getWidth(), medidas.outWidth);
		assertEquals(vista.getHeight(), medidas.outHeight);
		// the view keeps its own copy when its drawing cache is dropped
		Bitmap mostrada = ((BitmapDrawable) vista.getDrawable()).getBitmap();
		vista.destroyDrawingCache();
		assertFalse(mostrada.isRecycled());
	}
}
