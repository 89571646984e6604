/*
 * Robolectric tests for the main menu. They cover the cookie notice, the fade-delayed buttons that
 * launch each screen, the options menu, the request for a place by its number, the preferences
 * toast, the choice of the best location fix and the ad banner across pause and resume. The pulsar
 * helper clicks an image switcher, finishes its fade by hand and then advances the clock 1000 ms,
 * because the launch only happens after the fade. fijo builds fixes whose longitude is the negated
 * latitude, so one number identifies each fix in the assertions.
 */
package com.calbevo.missitios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.eTipoLugar;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuActivityTest extends Prueba {

	private MenuActivity menu() {
		return abrir(MenuActivity.class, null);
	}

	/**
	 * Pulsa un botón del menú y deja acabar el fundido; devuelve lo que lanza. Robolectric's ViewAnimator swaps the
	 * images without animating, so the fade-out the real switcher starts on the outgoing image is started here.
	 */
	private Intent pulsar(MenuActivity menu, int boton) {
		ImageSwitcher selector = (ImageSwitcher) menu.findViewById(boton);
		selector.performClick();
		// Between the two children of the switcher, 1 minus the displayed index is the one that
		// was just swapped out.
		selector.getChildAt(1 - selector.getDisplayedChild()).startAnimation(selector.getOutAnimation());
		// Nothing may be launched before the fade ends, so this proves the start is delayed.
		assertNull(siguiente());
		esperar(1000);
		return siguiente();
	}

	@Test
	public void avisoDeCookiesHastaQueSeCierra() {
		// This sets the flag that Prueba clears, so the cookie notice shows on this launch.
		app.getSharedPreferences("localPreferences", 0).edit().putBoolean("isFirstRun", true).commit();
		ActivityController<MenuActivity> control = Robolectric.buildActivity(MenuActivity.class).setup();
		AlertDialog aviso = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(aviso.isShowing());

		pulsarDialogo(DialogInterface.BUTTON_NEUTRAL);
		Intent web = siguiente();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The neutral button opens the cookie policy in a browser but leaves isFirstRun set.
		assertEquals(MenuActivity.URL_COOKIES_POLICIES, web.getDataString());

		// "ver más" no lo cierra para siempre: vuelve en el siguiente onStart
		control.pause().stop().restart().start().resume();
		aviso = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(aviso.isShowing());
		aceptarDialogo();
		assertFalse(app.getSharedPreferences("localPreferences", 0).getBoolean("isFirstRun", true));

		control.pause().stop().restart().start().resume();
		// The same dialog object means no new notice was built after it was accepted.
		assertSame(aviso, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void cadaBotonAbreSuPantallaAlAcabarElFundido() {
		MenuActivity menu = menu();
		assertEquals(ListActivity.class.getName(), pulsar(menu, R.id.imgSwListar).getComponent().getClassName());

		Intent nuevo = pulsar(menu, R.id.imgSwMas);
		assertEquals(EdicionLugar.class.getName(), nuevo.getComponent().getClassName());
		assertTrue(nuevo.getBooleanExtra("nuevo", false));
		// Pressing the "más" button stores an empty place before opening the editor, so the count
		// goes from 0 to 1.
		assertEquals(1, Lugares.size());

		Intent mapa = pulsar(menu, R.id.imgSwMapa);
		assertEquals(MapasActivity.class.getName(), mapa.getComponent().getClassName());
		assertEquals("YO", mapa.getStringArrayExtra("toName")[0]);

		// The search button launches no activity and asks through a dialog instead.
		assertNull(pulsar(menu, R.id.imgSwBuscar));
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

		assertEquals(OpcionesActivity.class.getName(), pulsar(menu, R.id.imgSwConfig).getComponent().getClassName());
	}

	@Test
	public void menuDeOpcionesAbrePreferenciasYAcercaDe() {
		MenuActivity menu = menu();
		shadowOf(menu).clickMenuItem(R.id.action_settings);
		assertEquals(OpcionesActivity.class.getName(), siguiente().getComponent().getClassName());
		shadowOf(menu).clickMenuItem(R.id.acercaDe);
		Acerca_de acerca = abrirSiguiente(Acerca_de.class);
		assertTrue(acerca.findViewById(android.R.id.content).isShown());
	}

	@Test
	public void nuevoLugarFallaSinBaseDeDatos() throws Exception {
		MenuActivity menu = menu();
		// Closing the database and clearing the static context through reflection makes
		// lanzarNuevo fail, so the failure toast can be checked.
		Lugares.closeBD();
		Field ctx = Lugares.class.getDeclaredField("ctx");
		ctx.setAccessible(true);
		ctx.set(null, null);
		menu.lanzarNuevo(null);
		assertEquals(menu.getString(R.string.msg_problem_onnew), ShadowToast.getTextOfLatestToast());
		assertNull(siguiente());
	}

	private void pedirNumero(MenuActivity menu, String numero) {
		menu.lanzarVistaLugar(null);
		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog's custom view is the text field where the number is typed.
		EditText entrada = (EditText) shadowOf(dialogo).getView();
		entrada.setText(numero);
		aceptarDialogo();
	}

	@Test
	public void lugarPorNumero() {
		MenuActivity menu = menu();
		menu.lanzarVistaLugar(null);
		// With no places stored, the request shows a toast and no dialog.
		assertEquals(menu.getString(R.string.toast_no_items), ShadowToast.getTextOfLatestToast());

		lugar("Uno", eTipoLugar.BAR, 1, 1);
		lugar("Dos", eTipoLugar.BAR, 2, 2);
		// Both "0" and a word that is not a number get the same warning and start nothing.
		pedirNumero(menu, "0");
		assertEquals(menu.getString(R.string.toast_no_items_negativos), ShadowToast.getTextOfLatestToast());
		pedirNumero(menu, "uno");
		assertEquals(menu.getString(R.string.toast_no_items_negativos), ShadowToast.getTextOfLatestToast());
		assertNull(siguiente());
		pedirNumero(menu, "2");
		VistaLugar vista = abrirSiguiente(VistaLugar.class);
		assertEquals("Dos", ((TextView) vista.findViewById(R.id.nombre)).getText().toString());
	}

	@Test
	public void mostrarPreferenciasEnseñaNotificacionesYDistancia() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("distancia", "250").commit();
		MenuActivity menu = menu();
		// the "Preferencias" button sits just above the banner
		((LinearLayout) menu.findViewById(R.id.layout_banner).getParent()).getChildAt(2).performClick();
		// The toast joins the notifications flag with the distancia preference written above.
		assertEquals("notificaciones: true, distancia mínima: 250", ShadowToast.getTextOfLatestToast());
	}

	private static Location fijo(String proveedor, double latitud, float precision, long hora) {
		Location l = new Location(proveedor);
		l.setLatitude(latitud);
		// Longitude is the negated latitude, so one number identifies the fix in both coordinates.
		l.setLongitude(-latitud);
		l.setAccuracy(precision);
		l.setTime(hora);
		return l;
	}

	@Test
	public void tomaLaMejorPosicion() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(fijo(LocationManager.GPS_PROVIDER, 40, 10, 1_000_000));
		shadowOf(lm).simulateLocation(fijo(LocationManager.NETWORK_PROVIDER, 41, 25, 1_000_000));
		MenuActivity menu = menu();
		// the network fix is over twice as inaccurate and no newer: the GPS fix stays
		assertEquals(40, Lugares.posicionActual.getLatitud(), 0);
		assertEquals(-40, Lugares.posicionActual.getLongitud(), 0);

		// Accuracy 19 is less than twice the kept fix's 10 at the same time, so this fix replaces
		// it.
		menu.onLocationChanged(fijo(LocationManager.NETWORK_PROVIDER, 42, 19, 1_000_000));
		assertEquals(42, Lugares.posicionActual.getLatitud(), 0);
		// This fix is 60 s newer but has accuracy 500, so 42 is kept.
		menu.onLocationChanged(fijo(LocationManager.NETWORK_PROVIDER, 43, 500, 1_060_000));
		assertEquals(42, Lugares.posicionActual.getLatitud(), 0);
		// This one is 130 s newer than the kept fix, which makes it win despite accuracy 500.
		menu.onLocationChanged(fijo(LocationManager.NETWORK_PROVIDER, 44, 500, 1_130_000));
		assertEquals(44, Lugares.posicionActual.getLatitud(), 0);
		// A null fix leaves the position unchanged.
		menu.onLocationChanged((Location) null);
		assertEquals(44, Lugares.posicionActual.getLatitud(), 0);

		Intent mapa = pulsar(menu, R.id.imgSwMapa);
		// The map intent carries the current position as its lat and lon extras.
		assertEquals(44, mapa.getDoubleExtra("lat", 0), 0);
		assertEquals(-44, mapa.getDoubleExtra("lon", 0), 0);
	}

	@Test
	public void bannerEnElMenuVisibleSoloMientrasSeMuestra() {
		ActivityController<MenuActivity> control = Robolectric.buildActivity(MenuActivity.class).setup();
		// esperar(0) lets queued work, such as loading the ad, run before the banner is checked.
		esperar(0);
		LinearLayout banner = (LinearLayout) control.get().findViewById(R.id.layout_banner);
		View anuncio = banner.getChildAt(0);
		assertTrue(anuncio instanceof AdView);
		assertEquals(View.VISIBLE, anuncio.getVisibility());
		control.pause();
		esperar(0);
		// On pause the ad view is hidden with GONE, and on resume it shows again.
		assertEquals(View.GONE, anuncio.getVisibility());
		control.resume();
		esperar(0);
		assertEquals(View.VISIBLE, anuncio.getVisibility());
	}
}
