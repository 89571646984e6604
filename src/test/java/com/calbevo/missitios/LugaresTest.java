/*
 * Checks the data rules the screens rely on. new and add return their row's id, and text columns
 * left NULL read back as "". Deleting a place keeps its photo file unless BORRAR_FOTO is set, and
 * names are listed in each tipoOrden. Out-of-range type ordinals fall back to OTROS, and distances
 * are haversine arcs combined with altitude.
 */
package com.calbevo.missitios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.calbevo.missitios.utiles.GeoPunto;
import com.calbevo.missitios.utiles.Lugar;
import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.eTipoLugar;
import com.calbevo.missitios.utiles.eTipoOrden;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** Las reglas de los datos en que descansan las pantallas. */
public class LugaresTest extends Prueba {

	@Test
	public void nuevoYAddDanElIdDeSuFilaYLosTextosVaciosNoSonNulos() {
		Lugares.posicionActual = new GeoPunto(-6.0, 36.5);
		int id = Lugares.nuevo();
		Lugar nuevo = Lugares.elemento(id);
		// nuevo leaves the name null; only the text columns read back as "".
		assertNull(nuevo.getNombre());
		assertEquals(eTipoLugar.OTROS, nuevo.getTipo());
		assertEquals(-6.0, nuevo.getPosicion().getLongitud(), 0);
		assertEquals(36.5, nuevo.getPosicion().getLatitud(), 0);
		assertEquals("", nuevo.getDireccion());
		assertEquals("", nuevo.getFoto());
		assertEquals("", nuevo.getUrl());
		assertEquals("", nuevo.getComentario());

		// Ids are consecutive: the next nuevo gives id + 1 and the next add gives id + 2.
		assertEquals(id + 1, Lugares.nuevo());
		int otro = lugar("Otro", eTipoLugar.BAR, 1, 1);
		assertEquals(id + 2, otro);
		assertEquals("Otro", Lugares.elemento(otro).getNombre());
		// a place added with another's date, and with no name, is its own row and stays nameless
		Lugar copia = new Lugar();
		copia.setFecha(Lugares.elemento(otro).getFecha());
		// Sharing another place's date still yields a new row with its own id, and its name stays
		// null.
		assertEquals(otro + 1, Lugares.add(copia));
		assertNull(Lugares.elemento(otro + 1).getNombre());
		// A null place gives -1 and adds no row: four rows in all, two from nuevo plus Otro and
		// copia.
		assertEquals(-1, Lugares.add(null));
		assertNull(Lugares.elemento(otro + 2));
		assertEquals(4, Lugares.size());
	}

	@Test
	public void borrarQuitaLaFotoSoloConBorrarFoto() throws Exception {
		Uri foto = foto("fuente.jpg");
		Lugar lugar = new Lugar();
		lugar.setFoto(foto.toString());
		lugar.setFecha(1);
		int id = Lugares.add(lugar);
		Lugares.BORRAR_FOTO = false;
		Lugares.borrar(id);
		assertNull(Lugares.elemento(id));
		// With BORRAR_FOTO off, the row goes but the photo file stays.
		assertTrue(new File(foto.getPath()).exists());

		// a drawable id names no file
		Lugar ejemplo = new Lugar();
		ejemplo.setFoto(Integer.toString(R.drawable.otros));
		assertFalse(ejemplo.borrarFoto());
		assertEquals("", ejemplo.getFoto());
	}

	@Test
	public void nombresEnElOrdenElegidoYBusquedaPorNombre() {
		int casa = lugar("Casa", eTipoLugar.HOTEL, 1, 1);
		lugar("Arco", eTipoLugar.NATURALEZA, 1, 1);
		lugar("Bar", eTipoLugar.BAR, 1, 1);
		lugar("Casa", eTipoLugar.OTROS, 1, 1);
		// Default FECHA order is insertion order here, because each place is added later than the
		// previous one.
		assertEquals(Arrays.asList("Casa", "Arco", "Bar", "Casa"), Lugares.listaNombres());
		Lugares.tipoOrden = eTipoOrden.ALFABETICO;
		assertEquals(Arrays.asList("Arco", "Bar", "Casa", "Casa"), Lugares.listaNombres());
		Lugares.tipoOrden = eTipoOrden.TIPO;
		// TIPO order sorts by type ordinal: HOTEL, BAR, OTROS, then NATURALEZA.
		assertEquals(Arrays.asList("Casa", "Bar", "Casa", "Arco"), Lugares.listaNombres());
		// getLugares follows the same order as listaNombres.
		assertEquals("Arco", Lugares.getLugares().get(3).getNombre());

		// With two places named Casa, the id returned is casa, the one added first.
		assertEquals(casa, Lugares.buscarNombre("Casa"));
		assertEquals(-1, Lugares.buscarNombre("Nada"));
	}

	@Test
	public void tipoFueraDeRangoEsOtros() {
		// Ordinals -1 and 11 fall outside the types and give the otros icon and name; 10 is still
		// valid (gasolinera).
		assertEquals(R.drawable.otros, eTipoLugar.getRecursoDrawable(-1));
		assertEquals(R.drawable.otros, eTipoLugar.getRecursoDrawable(11));
		assertEquals(R.drawable.gasolinera, eTipoLugar.getRecursoDrawable(10));
		assertEquals("Otros", eTipoLugar.toString(app, 11));
		assertEquals("Gasolinera", eTipoLugar.toString(app, 10));
	}

	@Test
	public void distanciaDeHaversineConAltura() {
		GeoPunto origen = new GeoPunto(0, 0);
		double arco = new GeoPunto(0, 1).distancia(origen);
		// On the equator one degree of longitude is 2π × 6 371 000 / 360 ≈ 111194.93 m, which
		// fixes the Earth radius used.
		assertEquals(111194.93, arco, 0.01);
		// Altitude adds as the other leg of a right triangle: sqrt(arco² + 100²).
		assertEquals(Math.hypot(arco, 100), new GeoPunto(0.0, 1.0, 100.0).distancia(origen), 1e-6);
		assertEquals(0, origen.distancia(new GeoPunto(0, 0)), 0);
		// whole millionths of a degree
		assertEquals(arco, new GeoPunto(0, 1_000_000, 0).distancia(origen), 1e-6);
	}
}
