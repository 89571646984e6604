/*
 * A Robolectric test for the preferences screen. It opens the screen from the menu the way the app
 * does, checks each summary shows its value, and checks that changing a value updates the summary
 * and shows a toast. It also finds the feedback button by its text and checks the mail intent that
 * button builds.
 */
package com.calbevo.missitios;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OpcionesActivityTest extends Prueba {

	private OpcionesActivity opciones() {
		// Going through the menu makes the test get the same intent the app launches.
		abrir(MenuActivity.class, null).lanzarPreferencias(null);
		return abrirSiguiente(OpcionesActivity.class);
	}

	/**
	 * A depth-first search of the view tree that returns the first Button whose text matches
	 * exactly, or null if no Button matches.
	 */
	private static Button boton(View vista, String texto) {
		if (vista instanceof Button && ((Button) vista).getText().toString().equals(texto)) return (Button) vista;
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				Button boton = boton(((ViewGroup) vista).getChildAt(i), texto);
				if (boton != null) return boton;
			}
		}
		return null;
	}

	@Test
	public void resumenesConSuValorAvisoAlCambiarYComentarios() {
		OpcionesActivity opciones = opciones();
		ListPreference orden = (ListPreference) opciones.findPreference("tipoOrden");
		assertEquals("Orden de los lugares:: << Fecha >>", orden.getSummary().toString());
		assertEquals("Calidad JPEG al guardar la foto (0 a 100):: << 50 >>", opciones.findPreference("calidadFoto").getSummary().toString());
		// No distancia value is stored, so the space between the brackets is empty.
		assertEquals("Distancia mínima en metros:: <<  >>", opciones.findPreference("distancia").getSummary().toString());
		assertEquals("Borra el fichero de la foto al borrar el lugar o su foto", opciones.findPreference("BORRAR_FOTO").getSummary().toString());

		orden.setValue("1");
		assertEquals("Orden de los lugares:: << Alfabético >>", orden.getSummary().toString());
		// Setting the value triggers the change listener, which shows a toast naming the key and
		// the new value.
		assertEquals("Guardado -> 'tipoOrden'='1'", ShadowToast.getTextOfLatestToast());
		((EditTextPreference) opciones.findPreference("calidadFoto")).setText("80");
		assertEquals("Calidad JPEG al guardar la foto (0 a 100):: << 80 >>", opciones.findPreference("calidadFoto").getSummary().toString());

		boton(opciones.getWindow().getDecorView(), "feedBack").performClick();
		// The launched intent is a chooser, and the mail intent sits inside it as EXTRA_INTENT.
		Intent correo = siguiente().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@example.com", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		ArrayList<Uri> adjuntos = correo.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The attachment is the app's own drawable, addressed by its resource URI.
		assertEquals("android.resource://com.calbevo.missitios/" + R.drawable.calbevo, adjuntos.get(0).toString());
	}
}
