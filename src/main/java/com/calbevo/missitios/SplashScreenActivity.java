/*
 * Shows a splash image that scales up, then opens MenuActivity and closes itself. onCreate first
 * loads preference defaults and copies the stored "DEBUG" boolean into the static DEBUG flags of
 * the app's classes. When the animation ends, or if setting it up throws, openWithTimmer schedules
 * a one-shot timer task. After SPLASH_TIMMER_DELAY, that task starts the menu and finishes this
 * activity. onDestroy cancels the timer, so leaving early opens nothing.
 */
package com.calbevo.missitios;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.calbevo.missitios.utiles.Filecator;
import com.calbevo.missitios.utiles.GPSconverter;
import com.calbevo.missitios.utiles.GeoPunto;
import com.calbevo.missitios.utiles.Lugar;
import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.LugaresBD;
import com.calbevo.missitios.utiles.Utiles_I;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity {
	
	private static final String TAG = "SplashScreenActivity";
	protected boolean active = true;
	/**
	 * Counted in milliseconds from the end of the animation, so the splash lasts about
	 * IMG_EFFECT_DURATION + SPLASH_TIMMER_DELAY = 2 s.
	 */
	private static final long SPLASH_TIMMER_DELAY = 1000; // 1000 es un segundo
	private static final long IMG_EFFECT_DURATION = 1000;

	public static boolean DEBUG = false;

	/** REFERENCIA A LAS PREFERENCIAS */
	private SharedPreferences pref = null;

	/** TEMPORIZADOR QUE ABRE EL MENÚ */
	private Timer temporizador = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);
		updatePref();
		imgEffect();
	}

	@Override
	protected void onDestroy() {
		// Closed before its time (back, a rotation): this splash no longer opens the menu.
		if (temporizador != null)
			temporizador.cancel();
		super.onDestroy();
	}

	private void updatePref() {
		// With readAgain false, the XML defaults are written only the first time, so values the
		// user has changed are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);
		this.pref = getPreferences(Context.MODE_PRIVATE);
		this.pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Read from default shared preferences, the same store the options screen edits. The flags
		// stay static until the next time this runs.
		boolean debug = pref.getBoolean("DEBUG", false);
		LugaresBD.DEBUG = debug;
		Lugares.DEBUG = debug;
		Lugar.DEBUG = debug;
		GeoPunto.DEBUG = debug;
		GPSconverter.DEBUG = debug;
		Filecator.DEBUG = debug;
		Utiles_I.DEBUG = debug;

		EdicionFoto.DEBUG = debug;
		EdicionLugar.DEBUG = debug;
		VistaLugar.DEBUG = debug;

		ListActivity.DEBUG = debug;

		DEBUG = debug;

		OpcionesActivity.DEBUG = debug;
		MapasActivity.DEBUG = debug;

		Acerca_de.DEBUG = debug;
		AdaptadorCursorLugares.DEBUG = debug;
 	}

	/**
	 * WAIT AND START MENU-ACTIVITY
	 * 
	 */
	private void openWithTimmer() {
		TimerTask tarea = new TimerTask() {
			
			@Override
			public void run() {
				openApp();
				if (DEBUG)
					Log.v(TAG, "FINNISH SPLASH");
				finish();
			}
		};
		
		temporizador = new Timer();
		// Timer runs the task once on its own background thread, so openApp and finish are called
		// from that thread, not the UI thread.
		temporizador.schedule(tarea, SPLASH_TIMMER_DELAY);
		
	}

	/*
	 * EJECUTAR LA ANIMACION DE CARGA!
	 */
	private void imgEffect() {
		
		ImageView iv = (ImageView) findViewById(R.id.img_splash);
		try {
				// Grows the image from zero to full size around a pivot at 10% of its width and
				// height; setFillAfter keeps the final size shown.
				ScaleAnimation animImg = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
																Animation.RELATIVE_TO_SELF, 0.10f, Animation.RELATIVE_TO_SELF, 0.10f);
				animImg.setDuration(IMG_EFFECT_DURATION);
				animImg.setFillAfter(true);
				animImg.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						if (DEBUG)
							Log.v(TAG, "ScaleAnimation.onAnimationStart(): INICIANDO EL EFECTO PARA SPLASH.");
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (DEBUG)
							Log.v(TAG, "ScaleAnimation.onAnimationEnd(): FINALIZANDO SPLASH...");
						// The delay timer starts only after the scale effect completes.
						openWithTimmer();
					}
				});				
				iv.setAnimation(animImg);
				iv.startAnimation(animImg);
		} catch (Exception e) {
			if (DEBUG)
				Log.v(TAG, "Exception SPLASH:: " + e.getMessage());
			openWithTimmer();
		}
	}

	/**
	 * OPEN MENU ACTIVITY
	 */
	private void openApp() {
		if (DEBUG)
			Log.v(TAG, "OPEN APP");
		// OPEN THE APP
		startActivity(new Intent(SplashScreenActivity.this, MenuActivity.class));
	}
}
