/*
 * Shows the places kept by Lugares as markers on a Google map, with one more marker for the device
 * position, and a spinner of place names to move the camera between them. The field p holds the
 * current working position. It is overwritten as markers are built, then set from the device
 * position, from intent extras and from restored state, and is read by setUpMap and
 * animateCameraToNearest. Choosing a spinner entry, including the entry YO, animates the camera.
 * Tapping a marker's info window opens VistaLugar for that place and closes this activity.
 */
package com.calbevo.missitios;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calbevo.missitios.utiles.GeoPunto;
import com.calbevo.missitios.utiles.Lugar;
import com.calbevo.missitios.utiles.Lugares;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class MapasActivity extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener{

	private static final String TAG = "MapasActivity";
	/**
	 * Holds the spinner's entries in display order, with YO at index 0, so its indexes match
	 * spinner positions.
	 */
	private ArrayAdapter<?> adaptador;
	private Spinner elLugar;
	private GoogleMap mapa;
	/**
	 * Shared working position that many callbacks overwrite, so its value depends on which of them
	 * ran last.
	 */
	private GeoPunto p = new GeoPunto(0.0,0.0);
	private List<Lugar> lugs = Lugares.getLugares();
	private GeoPunto miPosicion = Lugares.posicionActual;
	private String YO = "YO";
	/**
	 * Takes the value YO has when the object is built, the literal "YO"; reassigning YO in
	 * onCreate does not change it.
	 */
	private String toName = YO;
	public static boolean DEBUG = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mapa);
        
        mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap();
        
        mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapa.setMyLocationEnabled(true);
        mapa.getUiSettings().setMyLocationButtonEnabled(true);
        mapa.getUiSettings().setZoomControlsEnabled(true);
        mapa.getUiSettings().setCompassEnabled(true);
        YO = this.getString(R.string.yo).toUpperCase(Locale.getDefault());
        
        for(Lugar lugar:lugs){        	
            p = lugar.getPosicion();        	
            
        	// Places with no position, or a latitude of exactly 0.0, get no marker.
        	if (p==null || p.getLatitud()==0.0) {
        		//No dibujar
        	} else {
    			BitmapDrawable iconoDrawable = (BitmapDrawable) this.getResources().getDrawable(lugar.getTipo().getRecursoDrawable());
    			Bitmap icono = iconoDrawable.getBitmap();
    			// Integer division shrinks each side to a seventh, e.g. a 140x140 icon becomes
    			// 20x20.
    			Bitmap ic = Bitmap.createScaledBitmap(icono, icono.getWidth()/7, icono.getHeight()/7, false);
	            mapa.addMarker(new MarkerOptions()
	                            .position(new LatLng(p.getLatitud(),p.getLongitud()))
	                            .title(lugar.getNombre())
	                            .snippet(lugar.getDireccion())
	                            .icon(BitmapDescriptorFactory.fromBitmap(ic))
	            );
        }
        }
        elLugar = (Spinner) findViewById(R.id.lugar);
    	// The returned list is edited in place, so listaNombres must hand back a modifiable list.
    	List<String> listLugares = Lugares.listaNombres();
    	// Nameless places are left out, as everywhere else in the map.
    	listLugares.removeAll(Collections.singleton(null));
    	listLugares.add(YO);
    	// Adding YO last and then reversing puts it first, e.g. [A, B] becomes [A, B, YO] and then
    	// [YO, B, A]; setSelection(0) and animateCameraToMyPosition rely on index 0 being YO.
    	Collections.reverse(listLugares);
    	adaptador = new ArrayAdapter<Object>(this,android.R.layout.simple_spinner_item,listLugares.toArray());
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        elLugar.setAdapter(adaptador);
        elLugar.setSelection(0);
        elLugar.setBackgroundColor(this.getResources().getColor(R.color.WhiteSmoke));
        elLugar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(
					AdapterView<?> parentView,
					View selectedItemView, 
					int position,
					long id
			) {
				// The spinner rows use simple_spinner_item, so the view is a TextView whose text
				// is the entry's name.
				TextView v = (TextView) selectedItemView;
				String texto = v.getText().toString();
				if (!texto.equals(YO)) {
					// The first place whose name matches is chosen, at zoom 15; YO uses zoom 12
					// instead.
					for (Lugar lugar:lugs) {
						if (lugar.getNombre()!=null) {
							if (lugar.getNombre().equals(texto)) {
								animateCameraToPosition(lugar.getPosicion(),15f);								
								break;
							}
						}
					}
				} else {
					animateCameraToPositionYO(12f);
				}
			}

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                
            }
        }); 
        // From here p is the device position, unless intent extras or restored state replace it.
        p=miPosicion;
        mapa.addMarker(new MarkerOptions()
        	.position(new LatLng(p.getLatitud(),p.getLongitud()))
        	.title(YO)
        	.snippet(this.getString(R.string.my_position))
            .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_compass))
            .anchor(0.5f, 0.5f)       			
         );
        	
        Bundle extras = getIntent().getExtras();
        if (extras!=null) {
        	// A missing key falls back to the device position, and arguments go longitude first,
        	// the same order onRestoreInstanceState uses.
        	p = new GeoPunto(
	    		extras.getDouble("lon", miPosicion.getLongitud()),
	    		extras.getDouble("lat", miPosicion.getLatitud())
	    	);
        	if (MapasActivity.DEBUG) Log.i(TAG,"POSICION-PASADA:: long:"+p.getLongitud()+", lat:"+p.getLatitud());
        	if (extras.containsKey("toName")) {
        		// Only the first element of the array is read.
        		toName = (extras.getStringArray("toName"))[0];
        	}
        }
        
        // Selecting the matching entry lets the spinner listener animate the camera; if no entry
        // matches, the camera is not moved here.
        if (!toName.equals(YO)) {
        	for(int i = 0;i<adaptador.getCount();i++) {
        		if (MapasActivity.DEBUG) Log.i(TAG,"onCreate():: NAME:"+adaptador.getItem(i));
        		if (adaptador.getItem(i).equals(toName)) {
        			elLugar.setSelection(i);     			
        			break;
        		}
        	}        	
        } else {
        	animateCameraToPositionYO(15f);
        }
        mapa.setOnInfoWindowClickListener(this);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		elLugar.invalidate();
        setUpMapIfNeeded();
    }
	
	@Override
	protected void onPause() {
		onSaveInstanceState(new Bundle());
	    super.onPause();
	}
		
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle guardarEstado) {
		// Uses the same "lon" and "lat" keys as the intent extras.
		if (p!=null && guardarEstado!=null) {			
			guardarEstado.putDouble("lon", p.getLongitud());
			guardarEstado.putDouble("lat", p.getLatitud());
        }
		super.onSaveInstanceState(guardarEstado);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle recEstado) {
		super.onRestoreInstanceState(recEstado);
		if (recEstado!=null) {
			// A missing key gives 0.0.
			p = new GeoPunto(recEstado.getDouble("lon", 0.0),recEstado.getDouble("lat", 0.0));
		}	
	}
		
	/**
	 * Jumps the camera with no animation, unlike the two animate methods below.
	 */
	public void moveCamera(GeoPunto p, float zoom) {
		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p.getLatitud(),p.getLongitud()), zoom));
	}
	
	public void animateCameraToPosition(GeoPunto p, float zoom) {
		mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p.getLatitud(),p.getLongitud()), zoom));
	}
	
	public void animateCameraToPositionYO(float zoom) {
		mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(miPosicion.getLatitud(),miPosicion.getLongitud()), zoom));
	}
	
	public void animateCameraToMyPosition(View view) {
		// Re-selecting the position that is already selected does not fire onItemSelected, so when
		// YO is already chosen the camera is moved directly; otherwise selecting 0 lets the
		// listener move it.
		if (elLugar.getSelectedItemPosition()==0) {
			animateCameraToPositionYO(12f);
			
		} else {
			elLugar.setSelection(0);
		}
		
	}
	
	public void animateCameraToNearest(View view) {
		if (MapasActivity.DEBUG) Log.i(TAG, "mapa:"+ mapa +", myLocation:"+mapa.getMyLocation()+", p.lon:"+p.getLongitud()+", p.lat:"+p.getLatitud());
		ArrayList<Double> distancias = new ArrayList<Double>();
		// Keys are distances, so places at equal distance overwrite each other and the later index
		// wins.
		Hashtable<Double,Integer> destinos = new Hashtable<Double,Integer>();
		for (int i = 0;i<lugs.size();i++) {
        	Lugar lugar = lugs.get(i);
        	// Only a place whose longitude and latitude both equal p's is passed over, which
        	// keeps the place p stands on out of the candidates.
        	if(
        		p.getLongitud()!=lugar.getPosicion().getLongitud()
        		|| p.getLatitud()!=lugar.getPosicion().getLatitud()
        	){
        		double distancia = p.distancia(lugar.getPosicion());
            	distancias.add(distancia);
            	destinos.put(distancia, i);
        	}
        }
		if (distancias.size()>0) {
			// After an ascending sort the first entry is the smallest distance, e.g. 3.2 (index 0)
			// and 1.5 (index 2) give [1.5, 3.2], so lugs.get(2) is the target.
			Collections.sort(distancias);
			GeoPunto toP = lugs.get(destinos.get(distancias.get(0))).getPosicion();
			for(int i = 0;i<adaptador.getCount();i++) {
        		Lugar l = lugs.get(destinos.get(distancias.get(0)));
        		if (l!=null) {
	        		String nombre = l.getNombre();
	        		if (nombre!=null) {
		        		if (adaptador.getItem(i).equals(nombre)) {
		        			// As in animateCameraToMyPosition, an entry that is already selected
		        			// would not fire the listener, so the camera is animated here instead.
		        			if (elLugar.getSelectedItemPosition()==i) {
		        				animateCameraToPosition(toP, 15f);
		        				break;
		        			} else {
		        				elLugar.setSelection(i);
		        				break;
		        			}
		        		}
	        		}
        		}
        	}
		}
	}
	
	public void addMarker(View view) {
		// Drops a plain marker at the point the camera is currently centred on.
		mapa.addMarker(new MarkerOptions().position(new LatLng(
    		mapa.getCameraPosition().target.latitude,
    		mapa.getCameraPosition().target.longitude
        )));
	}

	private void setUpMapIfNeeded() {
	    // Only runs when onCreate got no map; once a map is obtained, it jumps to p at zoom 12.
	    if (mapa == null) {
        	mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap();
	        if (mapa != null) {
	            setUpMap();
	        }
	    }
	}

	private void setUpMap() {
	    moveCamera(p,12f);
	}

	@Override
	public void onInfoWindowClick(Marker mark) {
		// Matches by marker title, so the lookup is by place name.
		int id = Lugares.buscarNombre(mark.getTitle());
		
		// A result of -1 opens nothing.
		if (id!=-1) {
			if (MapasActivity.DEBUG) Log.i(TAG, "onInfoWindowClick:: id=" +id);			
			Intent i = new Intent(this, VistaLugar.class);
			i.putExtra("id", id);
			startActivity(i);
			finish();
		}
	}
}
