/*
 * Robolectric tests for the map screen that stores sample places, opens the map either from the
 * menu or from a place's "llegar" action, and checks where the camera ends up. The helpers work
 * together: mapa finds the map inside the fragment, marcadores reads the markers it holds, and
 * camaraEn compares the camera with exact values. The menu test walks through the spinner, the "my
 * position" and "nearest" buttons, adding a marker and clicking info windows, in that order. Each
 * call is followed by esperar(0) so the main looper finishes the camera move before it is checked.
 */
package com.calbevo.missitios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.calbevo.missitios.utiles.GeoPunto;
import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.eTipoLugar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class MapasActivityTest extends Prueba {

	private static GoogleMap mapa(MapasActivity mapas) {
		// The map comes from the fragment with id mapa, so it only exists once the activity has
		// inflated its layout.
		return ((SupportMapFragment) mapas.getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap();
	}

	@SuppressWarnings("unchecked")
	private static List<Marker> marcadores(GoogleMap mapa) throws Exception {
		// The markers list is read through reflection because the map exposes no getter for it;
		// this shows every marker, including ones added later by addMarker.
		Field campo = GoogleMap.class.getDeclaredField("markers");
		campo.setAccessible(true);
		return (List<Marker>) campo.get(mapa);
	}

	private static void camaraEn(MapasActivity mapas, double latitud, double longitud, float zoom) {
		CameraPosition camara = mapa(mapas).getCameraPosition();
		// A delta of 0 asks for an exact match, so the expected coordinates must be the same
		// doubles the activity passes to the camera.
		assertEquals(latitud, camara.target.latitude, 0);
		assertEquals(longitud, camara.target.longitude, 0);
		assertEquals(zoom, camara.zoom, 0);
	}

	@Test
	public void mapaDesdeElMenuMueveLaCamaraYAbreLugares() throws Exception {
		// un lugar sin nombre (Nuevo y Atrás) y otro que comparte la latitud de la posición propia
		Lugares.nuevo(0, 0);
		int gamma = lugar("Gamma", eTipoLugar.BAR, 4, 20);
		lugar("Alfa", eTipoLugar.BAR, 1, 10);
		lugar("Beta", eTipoLugar.HOTEL, 5, 50);
		lugar("Sin posición", eTipoLugar.OTROS, 0, 0);
		Lugares.posicionActual = new GeoPunto(2, 20);
		MenuActivity menu = abrir(MenuActivity.class, null);
		menu.lanzarMapa(null);
		MapasActivity mapas = abrirSiguiente(MapasActivity.class);
		// YO is the spinner's first item, whose selection on the first layout shows the own position at zoom 12
		camaraEn(mapas, 20, 2, 12);
		// Five places are stored, but the map is expected to hold four markers.
		assertEquals(4, marcadores(mapa(mapas)).size());

		Spinner lugar = (Spinner) mapas.findViewById(R.id.lugar);
		assertEquals("YO", lugar.getItemAtPosition(0));
		assertEquals("Sin posición", lugar.getItemAtPosition(1));
		assertEquals("Alfa", lugar.getItemAtPosition(3));
		lugar.performClick();
		esperar(0);
		lugar.setSelection(2);
		esperar(0);
		// Position 2 is Beta, at longitude 5 and latitude 50, and choosing a place zooms to 15
		// instead of the 12 used for the own position.
		camaraEn(mapas, 50, 5, 15);
		mapas.animateCameraToMyPosition(null);
		esperar(0);
		camaraEn(mapas, 20, 2, 12);
		mapas.animateCameraToNearest(null);
		esperar(0);
		// From the own position at (lon 2, lat 20), Gamma at (4, 20) is 2 degrees away, while Alfa
		// at (1, 10) is about 10.05 away, so Gamma is the nearest.
		camaraEn(mapas, 20, 4, 15);
		mapas.addMarker(null);
		List<Marker> marcas = marcadores(mapa(mapas));
		LatLng marca = marcas.get(marcas.size() - 1).getPosition();
		assertEquals(20, marca.latitude, 0);
		assertEquals(4, marca.longitude, 0);

		// An info window titled "YO" starts nothing, because it is the user's own position and not
		// a stored place.
		mapas.onInfoWindowClick(mapa(mapas).addMarker(new MarkerOptions().title("YO")));
		assertNull(siguiente());
		// The first marker belongs to Gamma, so clicking it opens VistaLugar with Gamma's id and
		// finishes the map.
		mapas.onInfoWindowClick(marcas.get(0));
		Intent vista = siguiente();
		assertEquals(VistaLugar.class.getName(), vista.getComponent().getClassName());
		assertEquals(gamma, vista.getIntExtra("id", -1));
		assertTrue(mapas.isFinishing());
	}

	@Test
	public void mapaDesdeUnLugarLoEnfoca() {
		int beta = lugar("Beta", eTipoLugar.HOTEL, 5, 50);
		lugar("Alfa", eTipoLugar.BAR, 1, 10);
		Lugares.nuevo(0, 0);
		VistaLugar vista = abrir(VistaLugar.class, new Intent().putExtra("id", beta));
		shadowOf(vista).clickMenuItem(R.id.accion_llegar);
		// The map is started with the very intent the place view launched for a result.
		MapasActivity mapas = abrir(MapasActivity.class, shadowOf(vista).getNextStartedActivityForResult().intent);
		camaraEn(mapas, 50, 5, 15);
		assertFalse(mapas.isFinishing());
	}
}
