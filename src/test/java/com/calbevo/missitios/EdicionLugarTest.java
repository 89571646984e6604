/*
 * Exercises the place editor (EdicionLugar) on several paths. It covers a new place from the menu,
 * field editing and the name check, and a camera shot whose EXIF position moves the place. It also
 * covers a copied gallery image, and photo deletion governed by the BORRAR_FOTO preference. editar
 * opens the editor the way VistaLugar's menu does and leaves that view paused, so resuming it
 * later shows what was saved. Medios answers the camera path's scan_file call with a content uri
 * and remembers which file it named.
 */
package com.calbevo.missitios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevo.missitios.utiles.GeoPunto;
import com.calbevo.missitios.utiles.Lugar;
import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.eTipoLugar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics, so captured and chosen photos are decoded and rescaled with their real pixel
 * sizes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdicionLugarTest extends Prueba {

	/**
	 * The device's media store, as far as the camera path needs it: for a target below 30 Android hands the camera a
	 * content uri that scan_file gives for the app's file. Robolectric has no media store.
	 */
	public static class Medios extends ContentProvider {
		/**
		 * Each handed-out content uri, mapped to the file path it was issued for, so the test can
		 * find where the camera was told to write.
		 */
		final Map<Uri, File> ficheros = new HashMap<Uri, File>();

		@Override
		public Bundle call(String metodo, String ruta, Bundle extras) {
			// Uris are numbered in call order: the first call gets .../media/1, the second
			// .../media/2. The method name and extras are not looked at.
			Uri uri = Uri.parse("content://media/external/images/media/" + (ficheros.size() + 1));
			ficheros.put(uri, new File(ruta));
			Bundle salida = new Bundle();
			salida.putParcelable(Intent.EXTRA_STREAM, uri);
			return salida;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columnas, String seleccion, String[] argumentos, String orden) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues valores) {
			return null;
		}

		@Override
		public int delete(Uri uri, String seleccion, String[] argumentos) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues valores, String seleccion, String[] argumentos) {
			return 0;
		}
	}

	/**
	 * Controller of the VistaLugar that opened the editor, kept so a test can resume it after
	 * saving.
	 */
	private ActivityController<VistaLugar> vista;

	/** La edición tal como la abre la vista del lugar (menú editar). */
	private EdicionLugar editar(int id) {
		vista = Robolectric.buildActivity(VistaLugar.class, new Intent().putExtra("id", id)).setup();
		shadowOf(vista.get()).clickMenuItem(R.id.accion_editar);
		// Pausing the view, as leaving it for the editor would, lets vista.resume() later replay
		// its return to the front.
		vista.pause();
		return abrirSiguiente(EdicionLugar.class);
	}

	/** Teclea el texto sobre el del campo, pasando por lo que el campo deja entrar. */
	private static void escribir(Activity actividad, int id, String texto) {
		EditText campo = (EditText) actividad.findViewById(id);
		// Replacing through the Editable passes the text through the field's input filters. The
		// phone field, for example, turns "924 00-00+00" into "924000000".
		campo.getText().replace(0, campo.length(), texto);
	}

	private static void guardar(EdicionLugar edicion) {
		shadowOf(edicion).clickMenuItem(R.id.accion_guardar);
		// Saving asks for confirmation; the place is written only once the dialog is accepted.
		aceptarDialogo();
	}

	@Test
	public void nuevoLugarEnLaPosicionActualSeGuardaOSeDescarta() {
		// GeoPunto takes longitude first, so this is longitude -3.7, latitude 40.4; a new place
		// starts at this position.
		Lugares.posicionActual = new GeoPunto(-3.7, 40.4);
		MenuActivity menu = abrir(MenuActivity.class, null);
		menu.lanzarNuevo(null);
		Intent intent = siguiente();
		int id = intent.getIntExtra("id", -1);
		EdicionLugar edicion = abrir(EdicionLugar.class, intent);
		escribir(edicion, R.id.nombre, "Fuente");
		guardar(edicion);
		Lugar lugar = Lugares.elemento(id);
		assertEquals("Fuente", lugar.getNombre());
		assertEquals(40.4, lugar.getPosicion().getLatitud(), 0);
		// Text fields left untouched read back as "", not null.
		assertEquals("", lugar.getDireccion());
		assertEquals("", lugar.getUrl());
		assertEquals(Activity.RESULT_OK, shadowOf(edicion).getResultCode());

		menu.lanzarNuevo(null);
		intent = siguiente();
		edicion = abrir(EdicionLugar.class, intent);
		shadowOf(edicion).clickMenuItem(R.id.accion_cancelar);
		// Cancelling a new place deletes its row, so only the saved Fuente remains.
		assertNull(Lugares.elemento(intent.getIntExtra("id", -1)));
		assertEquals(1, Lugares.size());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edicion).getResultCode());
	}

	@Test
	public void editaTodosLosCamposYPideNombre() {
		int id = lugar("Viejo", eTipoLugar.OTROS, 1, 2);
		EdicionLugar edicion = editar(id);
		// A place with no phone shows 0 in the field.
		assertEquals("0", ((EditText) edicion.findViewById(R.id.telefono)).getText().toString());
		escribir(edicion, R.id.nombre, "");
		shadowOf(edicion).clickMenuItem(R.id.accion_guardar);
		// An empty name only raises a toast; no confirmation dialog opens and nothing is saved.
		assertEquals(edicion.getString(R.string.msg_guardar_lugar_need_name), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestDialog());

		// Quotes and an apostrophe must survive being stored and read back.
		escribir(edicion, R.id.nombre, "Casa \"la O'Donnell\"");
		escribir(edicion, R.id.direccion, "Calle 2");
		escribir(edicion, R.id.telefono, "924 00-00+00");
		assertEquals("924000000", ((EditText) edicion.findViewById(R.id.telefono)).getText().toString());
		escribir(edicion, R.id.url, "http://casa.example");
		escribir(edicion, R.id.comentario, "Buena");
		((Spinner) edicion.findViewById(R.id.tipo)).setSelection(eTipoLugar.HOTEL.ordinal());
		esperar(0);
		// Picking a type immediately swaps the type icon shown in the editor.
		assertEquals(R.drawable.hotel,
				shadowOf(((ImageView) edicion.findViewById(R.id.logo_tipo)).getDrawable()).getCreatedFromResId());
		((RatingBar) edicion.findViewById(R.id.valoracion)).setRating(4);
		guardar(edicion);
		assertTrue(edicion.isFinishing());
		// Resuming the view must show the edited comment and phone.
		vista.resume();
		assertEquals(View.VISIBLE, vista.get().findViewById(R.id.lay_comentario).getVisibility());
		assertEquals("Buena", ((TextView) vista.get().findViewById(R.id.comentario)).getText().toString());
		assertEquals("924000000", ((TextView) vista.get().findViewById(R.id.telefono)).getText().toString());

		Lugar lugar = Lugares.elemento(id);
		assertEquals("Casa \"la O'Donnell\"", lugar.getNombre());
		assertEquals(eTipoLugar.HOTEL, lugar.getTipo());
		assertEquals("Calle 2", lugar.getDireccion());
		assertEquals(924000000, lugar.getTelefono());
		assertEquals("http://casa.example", lugar.getUrl());
		assertEquals("Buena", lugar.getComentario());
		assertEquals(4, lugar.getValoracion(), 0);
		// lugar() gave longitude 1; editing the other fields leaves the position alone.
		assertEquals(1, lugar.getPosicion().getLongitud(), 0);
	}

	@Test
	public void camaraGuardaEnMisSitiosYLeeLaPosicionExif() throws Exception {
		int id = lugar("Playa", eTipoLugar.NATURALEZA, 0, 0);
		// With the exif preference on, GPS tags in a new photo set the place's position.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("exif", true).commit();
		EdicionLugar edicion = editar(id);
		edicion.tomarFoto(null);
		// Without the camera feature the editor only shows a toast and starts nothing.
		assertEquals(edicion.getString(R.string.toast_no_camera), ShadowToast.getTextOfLatestToast());

		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		instalar("Camara", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
		Medios medios = Robolectric.setupContentProvider(Medios.class, MediaStore.AUTHORITY);
		edicion.tomarFoto(null);
		ShadowActivity.IntentForResult camara = shadowOf(edicion).getNextStartedActivityForResult();
		// EXTRA_OUTPUT is the content uri Medios issued, so the map gives the file the editor
		// created for the shot.
		File fichero = medios.ficheros.get(camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertTrue(fichero.getPath().matches(".*/Pictures/MisSitios/img_missitios_\\d+\\.jpg"));
		Uri salida = Uri.fromFile(fichero);

		// the camera writes its photo, with its position, where it was asked to
		Files.copy(new File(foto("disparo.jpg", 640, 480).getPath()).toPath(), fichero.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ExifInterface exif = new ExifInterface(fichero.getPath());
		// EXIF GPS values are degree, minute, second rationals: 40 + 24/60 = 40.4 N and 3 + 42/60
		// = 3.7 W, which must come back as latitude 40.4 and longitude -3.7.
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "40/1,24/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "3/1,42/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
		exif.saveAttributes();
		shadowOf(edicion).receiveResult(camara.intent, Activity.RESULT_OK, null);
		esperar(4100);
		// The first broadcast asks the media scanner to index the photo's own file uri.
		Intent escaner = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, escaner.getAction());
		assertEquals(salida, escaner.getData());
		// rescaleMedia: the shot shrinks to the photo view's width and keeps its 4:3
		BitmapFactory.Options medidas = medidas(salida.getPath());
		assertTrue(medidas.outWidth < 640);
		assertEquals(medidas.outWidth * 3 / 4, medidas.outHeight);

		guardar(edicion);
		Lugar lugar = Lugares.elemento(id);
		// The place keeps the file uri, not the content uri the camera was given.
		assertEquals(salida.toString(), lugar.getFoto());
		assertEquals(40.4, lugar.getPosicion().getLatitud(), 1e-5);
		assertEquals(-3.7, lugar.getPosicion().getLongitud(), 1e-5);
	}

	@Test
	public void galeriaCopiaLaImagenElegida() throws Exception {
		int id = lugar("Torre", eTipoLugar.OTROS, 1, 1);
		// Rescaling is off, so the copy must be byte-identical to the chosen image.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("rescaleMedia", false).commit();
		EdicionLugar edicion = editar(id);
		IntentFilter abrir = new IntentFilter(Intent.ACTION_GET_CONTENT, "image/*");
		abrir.addCategory(Intent.CATEGORY_OPENABLE);
		instalar("Galeria", abrir);
		edicion.galeria(null);
		ShadowActivity.IntentForResult galeria = shadowOf(edicion).getNextStartedActivityForResult();
		// The gallery is asked with GET_CONTENT, so any app that opens images can answer.
		assertEquals(Intent.ACTION_GET_CONTENT, galeria.intent.getAction());

		Uri elegida = foto("elegida.jpg");
		shadowOf(edicion).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(elegida));
		esperar(4100);
		// back from another app the chosen photo shows again
		control.pause().resume();
		ImageView foto = (ImageView) edicion.findViewById(R.id.foto);
		assertEquals(40, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
		// and after the screen is made again, as when the device turns
		edicion = (EdicionLugar) control.recreate().get();
		foto = (ImageView) edicion.findViewById(R.id.foto);
		assertEquals(40, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
		guardar(edicion);
		String copia = Uri.parse(Lugares.elemento(id).getFoto()).getPath();
		assertTrue(copia.contains("/MisSitios/img_missitios_"));
		// The stored photo is a copy under MisSitios with the same bytes as the chosen image.
		assertTrue(Arrays.equals(Files.readAllBytes(new File(elegida.getPath()).toPath()),
				Files.readAllBytes(new File(copia).toPath())));
	}

	@Test
	public void borrarFotoSegunPreferenciaYGirarla() throws Exception {
		Uri foto = foto("torre.jpg");
		Lugar lugar = new Lugar();
		lugar.setNombre("Torre");
		lugar.setFoto(foto.toString());
		int id = Lugares.add(lugar);
		EdicionLugar edicion = editar(id);

		edicion.rotarImagen(null);
		Intent girar = siguiente();
		assertEquals(EdicionFoto.class.getName(), girar.getComponent().getClassName());
		// The rotate button hands the editor the place's photo uri as uriFoto.
		assertEquals(foto.toString(), girar.getStringExtra("uriFoto"));
		edicion.findViewById(R.id.foto).performLongClick();
		// A long click on the photo starts a screen for this same place id.
		assertEquals(id, siguiente().getIntExtra("id", -1));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("BORRAR_FOTO", false).commit();
		edicion.eliminarFoto(null);
		aceptarDialogo();
		// With BORRAR_FOTO off, the photo is taken off the place but its file is kept.
		assertEquals(edicion.getString(R.string.toast_no_deleted_photo) + " !", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(foto.getPath()).exists());

		// A fresh editor, since accepting the dialog closed the previous one.
		edicion = editar(id);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("BORRAR_FOTO", true).commit();
		edicion.eliminarFoto(null);
		aceptarDialogo();
		assertEquals(edicion.getString(R.string.toast_deleted_photo) + " !", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(foto.getPath()).exists());
		// Once the file is deleted, the view falls back to the no_foto drawable.
		assertEquals(R.drawable.no_foto,
				shadowOf(((ImageView) edicion.findViewById(R.id.foto)).getDrawable()).getCreatedFromResId());
	}
}
