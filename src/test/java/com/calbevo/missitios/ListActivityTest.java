/*
 * Checks the list screen opened from the menu. Its rows follow the tipoOrden preference, and a tap
 * opens that place. A resume after a delete or an order change shows the new rows. filas reads the
 * names of the rows currently laid out. orden writes the preference as the eTipoOrden index
 * string.
 */
package com.calbevo.missitios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevo.missitios.utiles.eTipoLugar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ListActivityTest extends Prueba {

	private static List<String> filas(ListActivity lista) {
		esperar(0);
		ListView vista = (ListView) lista.findViewById(R.id.lista);
		List<String> nombres = new ArrayList<String>();
		for (int i = 0; i < vista.getChildCount(); i++) {
			nombres.add(((TextView) vista.getChildAt(i).findViewById(R.id.nombre)).getText().toString());
		}
		return nombres;
	}

	private void orden(String valor) {
		// "1" is ALFABETICO and "2" is TIPO, by eTipoOrden's declaration order.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tipoOrden", valor).commit();
	}

	@Test
	public void listaEnElOrdenElegidoAbreCadaLugarYSeActualiza() {
		lugar("Casa Pepe", eTipoLugar.RESTAURANTE, 1, 1);
		int bar = lugar("Bar Sol", eTipoLugar.NATURALEZA, 2, 2);
		lugar("Atalaya", eTipoLugar.BAR, 3, 3);
		orden("1");
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		menu.get().lanzarListado(null);
		ActivityController<ListActivity> control = Robolectric.buildActivity(ListActivity.class, siguiente()).setup();
		ListActivity lista = control.get();
		// Alphabetical order, whatever the insertion order.
		assertEquals(Arrays.asList("Atalaya", "Bar Sol", "Casa Pepe"), filas(lista));

		// Row 1 in alphabetical order is Bar Sol, so the intent must carry its id.
		shadowOf((ListView) lista.findViewById(R.id.lista)).performItemClick(1);
		Intent abrir = siguiente();
		assertEquals(bar, abrir.getIntExtra("id", -1));
		VistaLugar vista = abrir(VistaLugar.class, abrir);
		assertEquals("Bar Sol", ((TextView) vista.findViewById(R.id.nombre)).getText().toString());
		shadowOf(vista).clickMenuItem(R.id.accion_borrar);
		aceptarDialogo();
		assertTrue(vista.isFinishing());
		// Resuming re-reads the rows, so the deleted place disappears.
		control.pause().resume();
		assertEquals(Arrays.asList("Atalaya", "Casa Pepe"), filas(lista));

		// by type ordinal: RESTAURANTE (1) before BAR (2)
		orden("2");
		// The menu is resumed before the list so that the new order is in effect when the list
		// reloads.
		menu.pause().resume();
		control.pause().resume();
		assertEquals(Arrays.asList("Casa Pepe", "Atalaya"), filas(lista));
	}
}
