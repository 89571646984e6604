package com.calbevo.missitios;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Arranque de la app en su host (Robolectric): la actividad MAIN/LAUNCHER del manifiesto, su paso a la siguiente, y
 * un PNG de cada pantalla en target/pantallas/. Se lanza con: mvn -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(lanzador, 0);
		lanzador.setClassName(app, info.activityInfo.name);

		Activity primera = mostrar(lanzador);
		// El splash anima el logo 1 s y su temporizador espera otro segundo en su propio hilo.
		Intent siguiente = null;
		// y, en ese hilo, lanza la siguiente antes de cerrarse.
		for (int i = 0; i < 100 && (siguiente == null || !primera.isFinishing()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			if (siguiente == null)
				siguiente = shadowOf(app).getNextStartedActivity();
		}
		guardar(primera);
		System.out.println(primera.getClass().getSimpleName() + (primera.isFinishing() ? " se cierra" : " sigue abierta")
				+ " y abre " + siguiente.getComponent().getShortClassName());
		guardar(mostrar(siguiente));
	}

	private static Activity mostrar(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity actividad = Robolectric.buildActivity(clase, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Pantalla: " + clase.getSimpleName() + " (" + actividad.getTitle() + ")");
		return actividad;
	}

	private static void guardar(Activity actividad) throws IOException {
		View vista = actividad.getWindow().getDecorView();
		Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
		vista.draw(new Canvas(imagen));
		File carpeta = new File("target/pantallas");
		carpeta.mkdirs();
		File png = new File(carpeta, actividad.getClass().getSimpleName() + ".png");
		try (FileOutputStream os = new FileOutputStream(png)) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("PNG: " + png.getPath());
	}
}
