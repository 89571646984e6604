/*
 * Robolectric tests for the screen that shows one place. They store a fully filled place and check
 * each field on screen, the foto placeholder and its size limits, and the single ad banner. They
 * then check that the address, phone and web rows launch map, dial and browser intents. Further
 * tests cover a place without position or phone, an id that is not stored, and the edit, "llegar",
 * share and delete menu actions. The delete test expects the photo file to go too, because Prueba
 * sets BORRAR_FOTO before each test.
 */
package com.calbevo.missitios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calbevo.missitios.utiles.GeoPunto;
import com.calbevo.missitios.utiles.Lugar;
import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.eTipoLugar;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VistaLugarTest extends Prueba {

	/**
	 * Every field is set and the date is fixed, so the shown date and time can be compared
	 * exactly.
	 */
	private static int museo(String foto) {
		Lugar lugar = new Lugar();
		lugar.setNombre("Museo");
		lugar.setTipo(eTipoLugar.ESPECTACULO);
		lugar.setDireccion("Calle Mayor 1");
		lugar.setPosicion(new GeoPunto(-3.7, 40.4));
		lugar.setTelefono(912345678);
		lugar.setUrl("http://museo.example");
		lugar.setValoracion(3.5f);
		lugar.setFoto(foto);
		lugar.setFecha(1_500_000_000_000L);
		return Lugares.add(lugar);
	}

	private static VistaLugar ver(int id) {
		return abrir(VistaLugar.class, new Intent().putExtra("id", id));
	}

	private static String texto(VistaLugar vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	@Test
	public void muestraElLugarYAbreSuMapaTelefonoYWeb() {
		// An empty foto string makes the view show the no_foto drawable.
		VistaLugar vista = ver(museo(""));
		assertEquals("Museo", texto(vista, R.id.nombre));
		assertEquals("Espectáculo", texto(vista, R.id.tipo));
		assertEquals(R.drawable.espectaculos,
				shadowOf(((ImageView) vista.findViewById(R.id.logo_tipo)).getDrawable()).getCreatedFromResId());
		assertEquals("Calle Mayor 1", texto(vista, R.id.direccion));
		assertEquals("912345678", texto(vista, R.id.telefono));
		assertEquals("http://museo.example", texto(vista, R.id.url));
		// No comment is set, so its row is hidden.
		assertEquals(View.GONE, vista.findViewById(R.id.lay_comentario).getVisibility());
		assertEquals(DateFormat.getDateInstance().format(new Date(1_500_000_000_000L)), texto(vista, R.id.fecha));
		assertEquals(DateFormat.getTimeInstance().format(new Date(1_500_000_000_000L)), texto(vista, R.id.hora));
		RatingBar valoracion = (RatingBar) vista.findViewById(R.id.valoracion);
		assertEquals(3.5f, valoracion.getRating(), 0);
		assertFalse(valoracion.isEnabled());
		ImageView foto = (ImageView) vista.findViewById(R.id.foto);
		assertEquals(R.drawable.no_foto, shadowOf(foto.getDrawable()).getCreatedFromResId());
		assertTrue(foto.getAdjustViewBounds());
		// The photo can grow to the screen's full width and height and no further.
		assertEquals(vista.getResources().getDisplayMetrics().widthPixels, foto.getMaxWidth());
		assertEquals(vista.getResources().getDisplayMetrics().heightPixels, foto.getMaxHeight());
		assertTrue(((LinearLayout) vista.findViewById(R.id.layout_banner)).getChildAt(0) instanceof AdView);
		control.pause().resume();
		// After pause and resume, the banner still holds one ad view and not a second one.
		assertEquals(1, ((LinearLayout) vista.findViewById(R.id.layout_banner)).getChildCount());

		vista.findViewById(R.id.lay_direccion).performClick();
		// GeoPunto takes longitude first, but the geo URI lists latitude first.
		assertEquals(Uri.parse("geo:40.4,-3.7"), siguiente().getData());
		vista.findViewById(R.id.lay_telefono).performClick();
		Intent llamada = siguiente();
		assertEquals(Intent.ACTION_DIAL, llamada.getAction());
		assertEquals("tel:912345678", llamada.getDataString());
		vista.findViewById(R.id.lay_web).performClick();
		assertEquals("http://museo.example", siguiente().getDataString());
	}

	@Test
	public void sinPosicionBuscaLaDireccionYSinLugarAvisa() {
		Lugar lugar = new Lugar();
		lugar.setNombre("Sin sitio");
		lugar.setDireccion("Plaza");
		VistaLugar vista = ver(Lugares.add(lugar));
		// A place with no phone set hides the phone row.
		assertEquals(View.GONE, vista.findViewById(R.id.lay_telefono).getVisibility());
		vista.verMapa(null);
		// Without a position, the map intent searches for the address at 0,0.
		assertEquals("geo:0,0?q=Plaza", siguiente().getDataString());

		// Id 99 is not stored, so opening it only shows a toast.
		ver(99);
		assertEquals(vista.getString(R.string.toast_no_name), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuEditarCompartirLlegarYBorrar() throws Exception {
		Uri foto = foto("museo.jpg");
		int id = museo(foto.toString());
		VistaLugar vista = ver(id);

		shadowOf(vista).clickMenuItem(R.id.accion_editar);
		Intent editar = siguiente();
		assertEquals(EdicionLugar.class.getName(), editar.getComponent().getClassName());
		assertEquals(id, editar.getIntExtra("id", -1));
		// The edit intent passes the foto's URI along with the id.
		assertEquals(foto.toString(), editar.getStringExtra("uriFoto"));

		shadowOf(vista).clickMenuItem(R.id.accion_llegar);
		Intent llegar = siguiente();
		assertEquals(MapasActivity.class.getName(), llegar.getComponent().getClassName());
		assertEquals(-3.7, llegar.getDoubleExtra("lon", 0), 0);
		assertEquals(40.4, llegar.getDoubleExtra("lat", 0), 0);
		// Opened from a place, the map is not told to show the own position first.
		assertFalse(llegar.getBooleanExtra("YO", true));
		assertEquals("Museo", llegar.getStringArrayExtra("toName")[0]);

		shadowOf(vista).clickMenuItem(R.id.accion_compartir);
		// No app in Robolectric handles the chooser, so sharing shows this toast until instalar
		// registers one.
		assertEquals("WITHOUT EMAIL APP", ShadowToast.getTextOfLatestToast());
		instalar("Selector", new IntentFilter(Intent.ACTION_CHOOSER));
		shadowOf(vista).clickMenuItem(R.id.accion_compartir);
		Intent correo = siguiente().getParcelableExtra(Intent.EXTRA_INTENT);
		File ficha = new File(Environment.getExternalStorageDirectory(), "ficha.html");
		// Sharing writes an HTML card to external storage, and the card holds the name and the
		// translated type.
		assertTrue(new String(Files.readAllBytes(ficha.toPath()), "UTF-8").contains("Museo: (<small style=\"font-size:smaller;\">Espectáculo</small>)"));
		ArrayList<Uri> adjuntos = correo.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(foto, adjuntos.get(0));
		// The photo is the first attachment and the HTML card the second.
		assertEquals(Uri.fromFile(ficha), adjuntos.get(1));

		shadowOf(vista).clickMenuItem(R.id.accion_borrar);
		aceptarDialogo();
		assertNull(Lugares.elemento(id));
		// The place and its photo file are both removed, and the view closes.
		assertFalse(new File(foto.getPath()).exists());
		assertTrue(vista.isFinishing());
	}
}
