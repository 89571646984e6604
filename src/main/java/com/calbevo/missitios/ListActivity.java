package com.calbevo.missitios;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbevo.missitios.utiles.Lugares;

/**
 * Listado de todos los lugares, en el orden de las preferencias (Lugares.tipoOrden). Una pulsación abre la vista del
 * lugar de esa fila.
 */
public class ListActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "ListActivity.";
	public static boolean DEBUG = false;
	private AdaptadorCursorLugares adaptador;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista);
		adaptador = new AdaptadorCursorLugares(this, null);
		ListView lista = (ListView) findViewById(R.id.lista);
		lista.setAdapter(adaptador);
		lista.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The rows are read again on every resume, so a place viewed, edited or deleted meanwhile
		// shows its current state. changeCursor closes the previous cursor.
		adaptador.changeCursor(Lugares.listado());
		if (DEBUG) Log.i(TAG, "onResume():: lugares=" + adaptador.getCount() + ", orden=" + Lugares.tipoOrden);
	}

	@Override
	protected void onDestroy() {
		adaptador.changeCursor(null);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View vista, int posicion, long id) {
		if (DEBUG) Log.i(TAG, "onItemClick():: posicion=" + posicion + ", id=" + id);
		// The adapter's item id is the row's _id, the same id VistaLugar looks up.
		Intent i = new Intent(this, VistaLugar.class);
		i.putExtra("id", (int) id);
		startActivity(i);
	}
}
