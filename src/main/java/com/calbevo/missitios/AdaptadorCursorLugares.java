/*
 * Fills the place list's rows from a cursor. newView inflates an empty elemento_lista row, and
 * bindView writes the current row's tipo icon, nombre, direccion and valoracion into it, finding
 * each column by name. The cursor must carry those four columns. The adapter never requeries on
 * its own: its owner replaces the cursor with changeCursor.
 */
package com.calbevo.missitios;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calbevo.missitios.utiles.eTipoLugar;

/**
 * Adapta el cursor de Lugares.listado() a las filas del listado: icono del tipo, nombre, dirección y valoración.
 */
public class AdaptadorCursorLugares extends CursorAdapter {
	private static final String TAG = "AdaptadorCursorLugares.";
	public static boolean DEBUG = false;

	public AdaptadorCursorLugares(Context contexto, Cursor cursor) {
		// autoRequery is false, so the rows change only when the owner hands in a new cursor, as
		// ListActivity does on each resume.
		super(contexto, cursor, false);
	}

	@Override
	public View newView(Context contexto, Cursor cursor, ViewGroup padre) {
		// attachToRoot is false because the ListView adds the row itself; passing padre still
		// applies the row's layout params.
		return LayoutInflater.from(contexto).inflate(R.layout.elemento_lista, padre, false);
	}

	@Override
	public void bindView(View vista, Context contexto, Cursor cursor) {
		String nombre = cursor.getString(cursor.getColumnIndex("nombre"));
		if (DEBUG) Log.i(TAG, "bindView():: posicion=" + cursor.getPosition() + ", nombre=" + nombre);
		// tipo is the stored eTipoLugar ordinal; an unknown one shows the otros icon.
		((ImageView) vista.findViewById(R.id.logo_tipo)).setImageResource(
				eTipoLugar.getRecursoDrawable(cursor.getInt(cursor.getColumnIndex("tipo"))));
		((TextView) vista.findViewById(R.id.nombre)).setText(nombre);
		((TextView) vista.findViewById(R.id.direccion)).setText(cursor.getString(cursor.getColumnIndex("direccion")));
		((RatingBar) vista.findViewById(R.id.valoracion)).setRating(cursor.getFloat(cursor.getColumnIndex("valoracion")));
	}
}
