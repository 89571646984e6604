package com.calbevo.missitios;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the acerca_de layout and nothing else. The screen holds no state of its own, so there is
 * nothing to save or restore when it is recreated.
 */
public class Acerca_de extends Activity {
	// ****************************************************************
	// *** ATRIBUTOS INICIALES
	// ****************************************************************
	private static final String TAG = "Acerca_de.";
	// Variables booleanas
	// activar o desactivar los LOGS de esta clase.
	public static boolean DEBUG = false;

	// ****************************************************************
	// *** M E T O D O S
	// ****************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acerca_de);
	}

}
