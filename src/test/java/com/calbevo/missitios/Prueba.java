package com.calbevo.missitios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.calbevo.missitios.utiles.GeoPunto;
import com.calbevo.missitios.utiles.Lugar;
import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.eTipoLugar;
import com.calbevo.missitios.utiles.eTipoOrden;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Base de las pruebas: BD nueva y estado estático de la app como en un arranque limpio. */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {
	protected Application app;
	private static long fecha = 1_400_000_000_000L;

	@Before
	public void preparar() {
		app = RuntimeEnvironment.getApplication();
		Lugares.closeBD();
		Lugares.inicializaBD(app);
		Lugares.tipoOrden = eTipoOrden.FECHA;
		Lugares.BORRAR_FOTO = true;
		Lugares.posicionActual = new GeoPunto(0, 0);
		// los tipos aún sin traducir, como antes de que nada les dé un contexto
		eTipoLugar.getNombres(null);
		// el aviso de cookies ya se cerró (su prueba lo quita)
		app.getSharedPreferences("localPreferences", 0).edit().putBoolean("isFirstRun", false).commit();
	}

	/** Guarda un lugar como lo hace la app; cada uno con su fecha, por la que Lugares.add lo encuentra. */
	protected static int lugar(String nombre, eTipoLugar tipo, double longitud, double latitud) {
		Lugar lugar = new Lugar();
		lugar.setNombre(nombre);
		lugar.setTipo(tipo);
		lugar.setPosicion(new GeoPunto(longitud, latitud));
		lugar.setFecha(fecha += 1000);
		return Lugares.add(lugar);
	}

	protected static Uri foto(String nombre) throws IOException {
		return foto(nombre, 40, 30);
	}

	/** Una foto JPEG en Pictures/MisSitios, donde la app guarda las suyas. */
	protected static Uri foto(String nombre, int ancho, int alto) throws IOException {
		File carpeta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MisSitios");
		carpeta.mkdirs();
		File fichero = new File(carpeta, nombre);
		Bitmap imagen = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
		imagen.eraseColor(Color.RED);
		try (FileOutputStream os = new FileOutputStream(fichero)) {
			imagen.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		return Uri.fromFile(fichero);
	}

	/** Ancho y alto del JPEG guardado, sin cargarlo. */
	protected static BitmapFactory.Options medidas(String ruta) {
		BitmapFactory.Options medidas = new BitmapFactory.Options();
		medidas.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(ruta, medidas);
		return medidas;
	}

	/** Instala una app que atiende el filtro (en Robolectric no hay ninguna). */
	protected void instalar(String nombre, IntentFilter filtro) {
		ComponentName otra = new ComponentName("otra.app", nombre);
		filtro.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(otra);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(otra, filtro);
	}

	protected static void esperar(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected Intent siguiente() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** La última actividad abierta, para pausarla y volver a ella. */
	protected static ActivityController<? extends Activity> control;

	protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		control = Robolectric.buildActivity(clase, intent).setup();
		esperar(0);
		return clase.cast(control.get());
	}

	/** Abre la actividad del Intent que la app acaba de lanzar. */
	protected <T extends Activity> T abrirSiguiente(Class<T> clase) {
		Intent intent = siguiente();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return abrir(clase, intent);
	}

	protected static void pulsarDialogo(int boton) {
		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialogo.getButton(boton).performClick();
		esperar(0);
	}

	protected static void aceptarDialogo() {
		pulsarDialogo(DialogInterface.BUTTON_POSITIVE);
	}
}
