/*
 * A Robolectric test for the splash screen. It checks that turning on the DEBUG preference is
 * copied into every static DEBUG flag. It also checks that the menu opens only after the
 * one-second logo animation plus one more second counted on a timer's own thread. The finally
 * block turns the preference off and creates another splash, so the flags go back to false for
 * later tests.
 */
package com.calbevo.missitios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.calbevo.missitios.utiles.Filecator;
import com.calbevo.missitios.utiles.Lugar;
import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.Utiles_I;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenActivityTest extends Prueba {

	private void debug(boolean valor) {
		// The splash reads this preference on create, so it must be written before the activity is
		// built.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("DEBUG", valor).commit();
	}

	@Test
	public void copiaDebugAnimaYAbreElMenuUnosDosSegundosDespues() throws Exception {
		debug(true);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		try {
			assertTrue(Lugares.DEBUG && Lugar.DEBUG && Filecator.DEBUG && Utiles_I.DEBUG && VistaLugar.DEBUG
					&& ListActivity.DEBUG && AdaptadorCursorLugares.DEBUG && MapasActivity.DEBUG && OpcionesActivity.DEBUG);
			// the logo animation lasts 1 s; the menu waits a further second on the timer's thread
			esperar(1100);
			assertNull(siguiente());
			Intent menu = null;
			// the timer's thread starts the menu, then finishes the splash
			for (int i = 0; i < 100 && (menu == null || !splash.isFinishing()); i++) {
				Thread.sleep(50);
				if (menu == null)
					menu = siguiente();
			}
			assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
			assertTrue(splash.isFinishing());
		} finally {
			debug(false);
			// A new splash created with the preference off copies false back into the static
			// flags, which the final assertion checks.
			Robolectric.buildActivity(SplashScreenActivity.class).create();
		}
		assertFalse(Lugares.DEBUG || MapasActivity.DEBUG);
	}
}
