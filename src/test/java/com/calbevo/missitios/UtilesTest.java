/*
 * Robolectric tests for the helper utilities. They cover converting decimal degrees to
 * degree/minute/second rationals with the N/S/E/W reference and the JSON dump, building a mail
 * intent when values are empty, reading a list preference's label by index, rotating a bitmap by
 * its EXIF orientation, and copying when the source is missing. The JPEG the rotation test uses
 * comes from Prueba.foto, at 40 × 30 pixels.
 */
package com.calbevo.missitios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.calbevo.missitios.utiles.Filecator;
import com.calbevo.missitios.utiles.GPSconverter;
import com.calbevo.missitios.utiles.Utiles_I;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes bitmaps really encode, decode and rotate, so the sizes they report
 * are real.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilesTest extends Prueba {

	@Test
	public void gpsEnGradosMinutosYSegundosConSuReferencia() {
		// 1.515625° is 1°, then 0.515625 × 60 = 30.9375′, which is 30′, then 0.9375 × 60 = 56.25″,
		// written in thousandths as 56250/1000.
		assertEquals("1/1,30/1,56250/1000,", GPSconverter.convert(1.515625));
		// the remainder is what this conversion leaves below a thousandth of a second
		assertFalse(GPSconverter.getInexact());
		assertEquals(0, GPSconverter.getOverSecond(), 0);
		// 1e-7° is 0.00036″, which rounds to 0/1000 and leaves 0.36 thousandths of a second below
		// the last digit, so the result is marked inexact.
		assertEquals("0/1,0/1,0/1000,", GPSconverter.convert(1e-7));
		assertTrue(GPSconverter.getInexact());
		assertEquals(0.36, GPSconverter.getOverSecond(), 1e-6);
		// A negative value gives the same DMS string, because the sign is carried only by the
		// reference letter.
		assertEquals("1/1,30/1,56250/1000,", GPSconverter.convert(-1.515625));
		assertEquals("S", GPSconverter.latitudeRef(-0.1));
		// Zero counts as north and east.
		assertEquals("N", GPSconverter.latitudeRef(0));
		assertEquals("W", GPSconverter.longitudeRef(-3.7));
		assertEquals("E", GPSconverter.longitudeRef(0));
		GPSconverter.setLatitude(-1.515625);
		GPSconverter.setLongitude(1.515625);
		// toJSON reports the latitude and longitude stored by the two setters just above.
		assertEquals("\"GPSconverter\":{\"latitud\":[\"number\":\"-1.515625\",\"DMS\":\"1/1,30/1,56250/1000,\",\"REF\":\"S\"],"
				+ "\"longitud\":[\"number\":\"1.515625\",\"DMS\":\"1/1,30/1,56250/1000,\",\"REF\":\"E\"]}", GPSconverter.toJSON());
	}

	@Test
	public void correoSinDestinatariosNoSeEnviaYSinTituloNiCuerpoLosPone() {
		// With no recipients, no intent is built and null comes back.
		assertNull(Utiles_I.sendMail(app, new String[0], "t", "c", null, "x"));
		Intent correo = Utiles_I.sendMail(app, new String[] { "a@b.example" }, "", "", new ArrayList<Uri>(), "")
				.getParcelableExtra(Intent.EXTRA_INTENT);
		// An empty subject and body are replaced by placeholder texts, and an empty attachment
		// list adds no EXTRA_STREAM.
		assertEquals("NON_TITLE", correo.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("NON_BODY", correo.getStringExtra(Intent.EXTRA_HTML_TEXT));
		assertNull(correo.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void textoDeUnaListaPorSuIndiceYVacioFueraDeRango() {
		abrir(MenuActivity.class, null).lanzarPreferencias(null);
		OpcionesActivity opciones = abrirSiguiente(OpcionesActivity.class);
		Preference orden = opciones.findPreference("tipoOrden");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tipoOrden", "2").commit();
		// The stored value "2" is used as an index into the preference's labels, which gives
		// "Tipo".
		assertEquals("Tipo", Utiles_I.getStringFromArray(opciones, orden));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tipoOrden", "7").commit();
		// An index outside the list, or a preference that is not a list, gives an empty string.
		assertEquals("", Utiles_I.getStringFromArray(opciones, orden));
		assertEquals("", Utiles_I.getStringFromArray(opciones, opciones.findPreference("calidadFoto")));
	}

	@Test
	public void rotaSegunLaOrientacionExif() throws Exception {
		Uri foto = foto("orientada.jpg");
		Bitmap imagen = BitmapFactory.decodeFile(foto.getPath());
		ExifInterface exif = new ExifInterface(foto.getPath());
		// A file with no orientation tag returns the same bitmap object.
		assertSame(imagen, Utiles_I.rotateBitmap(imagen, exif));
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		Bitmap girada = Utiles_I.rotateBitmap(imagen, exif);
		// A 90° turn swaps the 40 × 30 image to 30 × 40, while 180° keeps the width at 40.
		assertEquals(30, girada.getWidth());
		assertEquals(40, girada.getHeight());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
		assertEquals(40, Utiles_I.rotateBitmap(imagen, exif).getWidth());
		// With no EXIF data, the result is null.
		assertNull(Utiles_I.rotateBitmap(imagen, null));
	}

	@Test
	public void copiarSinOrigenFalla() throws Exception {
		Uri destino = foto("destino.jpg");
		// A missing source file makes the copy return false.
		assertFalse(Utiles_I.uri2uri(app, Uri.parse("file:///no/existe.jpg"), destino));
		assertFalse(Filecator.copiaStream(null, new ByteArrayOutputStream(), "prueba"));
	}
}
