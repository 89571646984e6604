/*
 * Runs the app's main menu screen. Five animated image buttons each pick a destination, and the
 * fade-out animation they share calls lanzadera when it ends to open that destination. The screen
 * also keeps the device's best known position from the GPS and network providers and copies it
 * into Lugares.posicionActual, which lanzarMapa reads later. onResume reloads preferences into the
 * static Lugares settings, starts location updates and shows the ad banner; onPause stops the
 * updates and hides the banner, and onDestroy closes the places database. A static Handler,
 * reached through the static myRequestHandler, changes the banner's visibility when it receives a
 * message.
 */
package com.calbevo.missitios;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.eTipoOrden;

/**
 * Listens for location updates from the providers it registers for, and implements
 * IActivityRequestHandler so other code can ask, through myRequestHandler, for the banner to be
 * shown or hidden.
 */
public class MenuActivity extends ActionBarActivity 
	implements LocationListener, IActivityRequestHandler {
		
	/**
	 * 				::::	VARIABLES/CONSTANTES::
	 *	####################################################################
	 */
	
	/**
	 * CONSTANTES: USO PRIVADO Y ESTATICO
	 */
	private static final String TAG = "MenuActivity.";
	/**
	 * Two minutes in milliseconds (2 × 60 × 1000 = 120000), the age gap after which a newer fix
	 * replaces the best one whatever its accuracy.
	 */
	private static final long DOS_MINUTOS = 2 * 60 * 1000;
	
	/**
	 * Privacy policy page that lanzarCookiesPolicies opens from the first-run cookies dialog.
	 */
	protected static final String URL_COOKIES_POLICIES = "http://www.google.com/intl/es/policies/privacy/partners/";

	/**
	 * Request code that onActivityResult answers by reloading preferences.
	 */
	private static final int REQUEST_CODE_PREFS = 10;
	private static final int REQUEST_CODE_VISTA = 20;
	/**
	 * Request code given by lanzarNuevo when it opens the editor for a new place.
	 */
	private static final int REQUEST_CODE_NUEVO = 30;
	
	/**
	 * CONSTANTES:: USO PUBLICO ESTATICO
	 */
	public static final boolean PRUEBAS = false;
	public static final boolean BANNERS = true;
	
	public static final String DEVICE_ID_1 = "samsung-gt_s7560-a7660a23";
	
	/**
	 * VARIABLES: PRIVADAS
	 */
	private LocationManager manejador;
	/**
	 * Best fix so far, chosen by actualizaMejorLocaliz; it stays null until a provider supplies a
	 * fix.
	 */
	private Location mejorLocaliz;
	
	//preferencias
	private boolean BORRAR_FOTO = false;
	
	/**
	 * Order of the places list, read from the "tipoOrden" preference in onResume and copied into
	 * Lugares.tipoOrden.
	 */
	private eTipoOrden tipoOrden = eTipoOrden.FECHA;
	
	protected MediaPlayer mp = null;
	
	/**
	 * Default shared preferences, loaded by updatePref; null until the first onResume, which
	 * mostrarPreferencias checks for.
	 */
	protected SharedPreferences pref;
	
	/**
	 * VARIABLES:: ESTATICAS Y PULBLICAS
	 */
	public static boolean DEBUG = false;
	
	/**
	 * Static so that the static handler can reach the banner; onDestroy clears it after destroying
	 * the view.
	 */
	private static AdView adView = null;

	/**
	 * Set to this activity in onCreate and cleared in onDestroy; onResume and onPause go through
	 * it to show or hide the banner.
	 */
	public static IActivityRequestHandler myRequestHandler;
	
	/**
	 * Message codes that handler reads from msg.what.
	 */
	private static final int SHOW_ADS = 1;
	private static final int HIDE_ADS = 0;
	/**
	 * 				::::	MÉTODOS::
	 *	####################################################################
	 */

	/**
	 * OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		
		//------ inicializamos BBDD de lugares
		Lugares.inicializaBD(getApplicationContext());
		
		// With false the defaults are applied only if they were never applied before; in either
		// case values already stored are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);

	    // Obtiene el servicio de localización
	    manejador = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	    // Da la última localización conocida (si la hubiere) para el proveedor
	    // seleccionado
	    if (manejador.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
	    	// Seeds the best fix with the last known GPS fix, then lets the network fix replace it
	    	// if it passes the same test; a provider with no stored fix hands in null.
	    	actualizaMejorLocaliz(manejador.getLastKnownLocation(LocationManager.GPS_PROVIDER));
	    }
	    if (manejador.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
	    	actualizaMejorLocaliz(manejador.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
	    }	    
		
		// Must come after setContentView, because it looks up the switchers by id.
		inflateImageSwitchers();
		
		/**
		 * ADMOB
		 */
		//inicializamos admob
        adView = new AdView(this);
        // The ad unit id comes from a string resource, and SMART_BANNER fits the banner to the
        // screen width.
        adView.setAdUnitId(getString(R.string.MI_ID_ADMOB));
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_banner);
        // The banner is built in code and placed in the layout_banner container.
        layout.addView(adView);
        
        // From this point other code can reach showAds through the static field.
        myRequestHandler = this;
	}
	
	/**
	 * Returns this activity as a Context, for code where this would mean an inner class.
	 */
	private Context manejadorContexto() { return this; }
	    
	    // Muestra u oculta el banner según el mensaje recibido
	    protected static Handler handler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            // Messages that arrive after onDestroy has cleared adView are dropped by this
	            // check.
	            if (adView != null) {
		            if (DEBUG) 
		            	Log.i(TAG,"Handler Banner:: SHOW=" + msg.what);
	                // Any msg.what other than SHOW_ADS or HIDE_ADS leaves the banner as it is.
	                switch (msg.what) {
	                    case SHOW_ADS: {
	                    	adView.setVisibility(View.VISIBLE);
	                        break;
	                    }
	                    case HIDE_ADS: {
	                    	// GONE, unlike INVISIBLE, also gives up the banner's space in the
	                    	// layout.
	                    	adView.setVisibility(View.GONE);
	                        break;
	                    }
	                }
	            }
	        }
	    };

	@Override
	public void showAds(boolean show) {
		// Sends a message instead of touching the view, so the visibility change runs on the
		// handler's thread.
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);	
	}

	/**
	 * OnResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		//preferencias
		 updatePref();
		 
		 // A missing key defaults to true; the value is also copied into the static
		 // Lugares.BORRAR_FOTO.
		 BORRAR_FOTO = pref.getBoolean("BORRAR_FOTO", true);
		 Lugares.BORRAR_FOTO = BORRAR_FOTO;
		 
		 // The stored string is an index into eTipoOrden's constants: "1" picks values()[1], the
		 // second one; a non-numeric string throws NumberFormatException, and an index past the
		 // last constant throws ArrayIndexOutOfBoundsException.
		 tipoOrden = eTipoOrden.values() [ Integer.parseInt(pref.getString("tipoOrden", "0"))];
		  
		 if ( DEBUG ) Log.i(TAG, "onResume():: " +
		 		"PREFS:"+
		 		"tipoOrden: "+ Integer.parseInt(pref.getString("tipoOrden", "0"))
		 		+", eTipoOrden: "+ tipoOrden);
		 
		/**
		 * Orden de la lista de lugares
		 */
		Lugares.tipoOrden = tipoOrden;
		
		// Registers for updates each time the screen returns; onPause removes them, so no updates
		// arrive while the screen is in the background.
		activarProveedores();
		
		if (mp!=null) {
			mp.start();
		}
		
		if (adView != null) {
			adView.resume();
			// Shown again here because onPause hid it.
			myRequestHandler.showAds(true);
		}
	}
	
	
	/**
	 * OnPause
	 */
	@Override
	protected void onPause() {
		// Removes this listener from every provider that activarProveedores registered it with in
		// onResume.
		manejador.removeUpdates(MenuActivity.this);
		
		if (mp!=null) {
			mp.pause();
		}
		
		if (adView!=null) {
			adView.pause();
			myRequestHandler.showAds(false);
		}
		
		// super is called last, after updates, playback and the banner have been stopped.
		super.onPause();
	}
	
	/**
	 * onStart
	 */
	@Override
	 public void onStart()
	{
	    super.onStart();
	    
	    SharedPreferences settings = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
	    // The flag is kept in its own private "localPreferences" file, apart from the default
	    // preferences that updatePref and resetPref use.
	    if (settings.getBoolean("isFirstRun", true))
	    {
	    	new AlertDialog.Builder(this)
		    	.setTitle( getString(R.string.msg_cookies_title) )
		    	.setMessage( getString(R.string.msg_cookies) )
		    	.setIcon(R.drawable.cookie_mini)
		    	.setNeutralButton( getString(R.string.btn_see_more), new DialogInterface.OnClickListener() 
		    	{
		    		public void onClick(DialogInterface dialog, int whichButton)
		    		{
		    			if (DEBUG) Log.i(TAG, "DIALOG COOKIE:: SEE-MORE::" );
		    			dialog.dismiss();
		    			// "See more" leaves isFirstRun unchanged, so the dialog appears again at
		    			// the next onStart until the user closes it with the positive button.
		    			lanzarCookiesPolicies(null);
		    		}
		    	} )
		    	.setPositiveButton(  getString(R.string.msg_cookies_close_message), new DialogInterface.OnClickListener() 
		    	{  
		    		
		    		public void onClick(DialogInterface dialog, int whichButton)
		    		{
		    			
		    			if (DEBUG) Log.i(TAG, "DIALOG COOKIE:: CLOSE-MESSAGE::" );
		    			
		    			SharedPreferences settings = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		    			// commit writes synchronously, so the flag is stored before the dialog
		    			// closes.
		    			settings.edit()
		    				.putBoolean("isFirstRun", false)
		    				.commit();
		    			
		    			dialog.dismiss();
		    		}  
		    	} )
		    	.show();
	    }

	}

	/**
	 * onStop
	 */
	@Override
	protected void onStop() {
		
		if (mp!=null) {
			mp.stop();
		}
		
		super.onStop();
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		// Closes the places database that onCreate opened.
		Lugares.closeBD();
		if (adView != null) {
			// The banner is hidden through the handler before destroy releases it.
			myRequestHandler.showAds(false);
			adView.destroy();
			// Neither static field keeps this closed screen.
			adView = null;
			myRequestHandler = null;
		}
		super.onDestroy();
	}

	/**
	 * onSaveInstanceState
	 */
	@Override
	protected void onSaveInstanceState(Bundle guardarEstado) {
		super.onSaveInstanceState(guardarEstado);
		if (mp!=null) {
			// Saves the playback position in milliseconds under "pos", the key
			// onRestoreInstanceState reads.
			guardarEstado.putInt("pos", mp.getCurrentPosition());
		}
	}

	/**
	 * onRestoreInstanceState
	 */
	@Override
	protected void onRestoreInstanceState(Bundle recEstado) {
		super.onRestoreInstanceState(recEstado);
		
		// Seeks only when both a saved bundle and a player exist; a bundle without "pos" gives 0,
		// the start.
		if ( recEstado != null )
			if ( mp != null ) 
				mp.seekTo( recEstado.getInt("pos") );
	}

	/**
	 * INFLATES::: IMAGESWITCHERS
	 */
	
	private ImageSwitcher imgSwListar, 
			imgSwMas, 
			imgSwMapa, 
			imgSwBuscar,
			imgSwConfig;
	
	/**
	 * Destination chosen by the last tapped button: 0 list, 1 new place, 2 map, 3 place view, 4
	 * preferences. It starts at -1, so an out animation that ends before any tap makes lanzadera
	 * open nothing.
	 */
	private int CODIGO_EXE = -1;
	
	/**
	 * Sets up all five ImageSwitchers in the same way: an ImageView factory, the shared fade
	 * animations, a click handler that shows the enabled image and records a code, and a disabled
	 * image to start with.
	 */
	public void inflateImageSwitchers()
	{
		/**
		 * imgSwListar:
		 */
		imgSwListar = (ImageSwitcher)findViewById(R.id.imgSwListar);
		
		if ( DEBUG ) Log.i(TAG, "inflateImageSwitchers():: " +
				"imgSwListar="+imgSwListar+", " + 
				"recurso ic_launcher="+ R.drawable.ic_launcher);
			
		// The factory supplies the ImageViews that the switcher alternates between;
		// setImageResource needs them.
		imgSwListar.setFactory(new ViewSwitcher.ViewFactory() 
		{
			
			@Override
			public View makeView() {
				ImageView myView = new ImageView(getApplicationContext());
				return myView;
			}
		});

		// All five switchers share these two Animation objects, so the single listener set on out
		// further down fires for whichever button is switching.
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		
		imgSwListar.setInAnimation(in);
		imgSwListar.setOutAnimation(out);
		
		imgSwListar.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Shows the enabled image, which swaps views and plays the out fade; the code set
				// next is read when that fade ends.
				imgSwListar.setImageResource(R.drawable.btn_eye );
				CODIGO_EXE = 0;
			}
		});
		
		// The button shows its disabled image until it is tapped.
		imgSwListar.setImageResource(R.drawable.btn_eye_disabled );
		
		/**
		 * imgSwMas
		 */
		imgSwMas = (ImageSwitcher)findViewById(R.id.imgSwMas);
		
		imgSwMas.setFactory(new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() {
				ImageView myView = new ImageView(getApplicationContext());
				return myView;
			}
		});

		imgSwMas.setInAnimation(in);
		imgSwMas.setOutAnimation(out);
			
		imgSwMas.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				
				imgSwMas.setImageResource(R.drawable.btn_plus);
				
				CODIGO_EXE = 1;
			}
		});
		
		imgSwMas.setImageResource(R.drawable.btn_plus_disabled);
		
		/**
		 * imgSwMapa
		 */
		imgSwMapa = (ImageSwitcher)findViewById(R.id.imgSwMapa);
		
		imgSwMapa.setFactory(new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() {
				ImageView myView = new ImageView(getApplicationContext());
				return myView;
			}
		});
		
		imgSwMapa.setInAnimation(in);
		imgSwMapa.setOutAnimation(out);
		
		imgSwMapa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgSwMapa.setImageResource(R.drawable.btn_map);
				
				CODIGO_EXE = 2;
			}
		});
		
		imgSwMapa.setImageResource(R.drawable.btn_map_disabled);
		
		/**
		 * imgSwBuscar
		 */
		imgSwBuscar = (ImageSwitcher)findViewById(R.id.imgSwBuscar);
		
		imgSwBuscar.setFactory(new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() {
				ImageView myView = new ImageView(getApplicationContext());
				return myView;
			}
		});
		
		imgSwBuscar.setInAnimation(in);
		imgSwBuscar.setOutAnimation(out);
		
		imgSwBuscar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgSwBuscar.setImageResource(R.drawable.btn_magnifier);
				
				CODIGO_EXE = 3;
			}
		});

		imgSwBuscar.setImageResource(R.drawable.btn_magnifier_disabled);
		
		/**
		 * imgSwConfig
		 */
		imgSwConfig = (ImageSwitcher)findViewById(R.id.imgSwConfig);
		
		imgSwConfig.setFactory(new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() {
				ImageView myView = new ImageView(getApplicationContext());
				return myView;
			}
		});
		
		imgSwConfig.setInAnimation(in);
		imgSwConfig.setOutAnimation(out);
		
		imgSwConfig.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgSwConfig.setImageResource(R.drawable.btn_config_mini);
				
				CODIGO_EXE = 4;
			}
		});
		
		imgSwConfig.setImageResource(R.drawable.btn_config_disabled_mini);
		
		/**
		 * LANZAMOS DEPENDIENDO DEL RESULTADO DE LA ANIMACION:: CODIGO_EXE
		 */
		out.setAnimationListener(new Animation.AnimationListener() 
		{
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The launch waits for the fade to finish, so the tapped button's image change is
				// visible before the next screen opens.
				boolean resultado = lanzadera();
				
				if ( DEBUG ) Log.i(TAG, "inflateImageSwitchers():: " +
						"out.setAnimationListener() {onAnimationEnd()}:: " +
						"RESULTADO: "+ resultado);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});	
		
		
		
	}

	/**
	 * LANZADERA:: metodo privado que mira cual es el codigo que debe ser lanzado
	 */
	private boolean lanzadera() 
	{
		boolean resultado = true;
		
		// Example: a tap on imgSwMapa sets 2, so lanzarMapa runs; null is passed as the View,
		// which none of the five methods reads.
		switch(CODIGO_EXE)
		{
			case 0: lanzarListado(null);    		break;
			
			case 1: lanzarNuevo(null);      		break;
			
			case 2: lanzarMapa(null);       		break;
			
			case 3: lanzarVistaLugar(null); 		break;
			
			case 4: lanzarPreferencias(null);			break;
			
			default: 
				// false reports that no destination was set, as with the initial -1.
				resultado = false;
				break;
		}
		
		if ( DEBUG ) Log.i(TAG, "lanzadera():: " +
				"CODIGO_EXE: " + CODIGO_EXE + ", " + 
				"RESULTADO: " + resultado + "");
		
		return resultado;
	} 
	
	/**
	 * MEDOTOS PUBLICOS
	 */
	public void lanzarAcercaDe(View view) {
		startActivity(new Intent(this, Acerca_de.class));
	}
	
	/**
	 * ACTION_VIEW with an http URI lets the system choose an app to open the policy page.
	 */
	public void lanzarCookiesPolicies(View view) {
		// Open URL using an intent view
		Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse(URL_COOKIES_POLICIES ) );
		startActivity(i);
	}
	
	public void lanzarPreferencias(View view) {
		startActivity(new Intent(this, OpcionesActivity.class));
	}
	
	public void mostrarPreferencias(View v) {
		// pref stays null until the first updatePref, so nothing is shown before onResume.
		if (pref != null) {
			String s = "notificaciones: "
					+ pref.getBoolean("notificaciones", true)
					+ ", distancia mínima: " + pref.getString("distancia", "?");
			Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * UPDATE PREFERENCIAS:: Lee las preferencias de usuario y actualiza app
	 */
	private void updatePref() {
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// DEBUG is static, so the flag read here also controls logging in the static handler.
		DEBUG = pref.getBoolean("DEBUG", false);
	}

	/**
	 * UDATE PREFERENCIAS POR DEFECTO
	 */
	private void resetPref() {
		// With true the defaults are read from the XML again even if they were applied before;
		// keys that already hold values keep them.
		PreferenceManager.setDefaultValues(this, R.xml.preferencias, true);
	}
	
	/**
	 * 	CLICKS NAVEGACION		****--------------------------------------------------------------
	 * 
	 */
	//--	LISTADO DE LUGARES
	public void lanzarListado(View view) {
		Intent i = new Intent(this, ListActivity.class);
		startActivity(i);
	}
	//	--	VISTA DE LUGAR

	public void lanzarVistaLugar(View view) {
		
		// An empty store shows a toast instead of the dialog.
		if (Lugares.size()==0) 
		{
			Toast.makeText(this, getString(R.string.toast_no_items), Toast.LENGTH_LONG).show();
		}
		else
		{
			final EditText entrada = new EditText(this);
			// Prefilled with 1, the lowest id accepted below.
			entrada.setText("1");
			
			new AlertDialog.Builder(this)
				.setTitle( getString(R.string.msg_seleccion_lugar_title) )
				.setMessage( getString(R.string.msg_seleccion_lugar) )
				.setView(entrada)
				.setPositiveButton( getString(android.R.string.ok), 
						new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							int id;
							try {
								// Examples: "3" opens place 3; "abc" becomes 0 and "-2" stays -2,
								// both below 1, so a toast is shown instead.
								id = Integer.parseInt(entrada.getText().toString());
							} catch (NumberFormatException e) {
								// entrada no numérica: se trata como id no válido
								id = 0;
							}
							if (id < 1) {
								Toast.makeText(MenuActivity.this, 
										getString(R.string.toast_no_items_negativos), Toast.LENGTH_LONG).show();
								dialog.dismiss();
							} else {
								Intent i = new Intent(MenuActivity.this, VistaLugar.class);
								// The id is passed as an int extra under "id".
								i.putExtra("id", id);
								startActivity(i);
								
								dialog.dismiss();
					
							}
						}
					})
				.setNegativeButton( getString(android.R.string.cancel), null )
				.show();
		}
	}

	// --	AÑADIR NUEVO
	public void lanzarNuevo(View view) {
		// Lugares.nuevo returns the new place's id, or -1 when it could not create one, which is
		// checked next.
		int id = Lugares.nuevo();

		if ( DEBUG ) Log.i(TAG, "lanzarNuevo():: id:" + id);
		
		if (id == -1) {
			Toast.makeText(this, getString( R.string.msg_problem_onnew ), Toast.LENGTH_LONG).show();
		} else {
			
			Intent i = new Intent(this, EdicionLugar.class);
			// The editor receives the "nuevo" flag, the new id and an empty photo URI.
			i.putExtra( "nuevo", true);
			i.putExtra("id", id);
			i.putExtra("uriFoto", "");
			// The result returns to onActivityResult with REQUEST_CODE_NUEVO.
			startActivityForResult(i, REQUEST_CODE_NUEVO);
			 
		}

	}
	
	//--	MAPA
	public void lanzarMapa(View v) {
		Intent i = new Intent(this, MapasActivity.class);

		// The coordinates come from Lugares.posicionActual, which actualizaMejorLocaliz updates,
		// so the map shows the last accepted fix.
		i.putExtra("lon", Lugares.posicionActual.getLongitud());
		i.putExtra("lat", Lugares.posicionActual.getLatitud());
		i.putExtra("YO", true);
		// toName holds one label, the yo string, for the single position passed.
		i.putExtra("toName", new String[] { getString(R.string.yo) });
		startActivity(i);
	}
	
	/**
	 *  	SOBREESCRIBIR	****--------------------------------------------------------------
	 * 
	 */
	
	//		 ACTIVITY RESULT
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the preferences request code reloads settings; every other code reaches only super.
		if (requestCode == REQUEST_CODE_PREFS) {
			updatePref();
		}
	}
	
	// CREAR MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	//	OPCIONES MENU
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumido = true;

		int id = item.getItemId();
		// Items other than settings and about go to super, and its return value is passed back.
		if (id == R.id.action_settings) {
			lanzarPreferencias(null);
		} else if (id == R.id.acercaDe) {
			lanzarAcercaDe(null);
		} else {
			consumido = super.onOptionsItemSelected(item);
		}

		return consumido;
	}
	
	/**
	 * 	LOCATION LISTENER	____****-------------------------------------------____****
	 */
	@Override
	public void onLocationChanged(Location location) {
		if ( DEBUG ) Log.d(TAG, "Nueva localización: " + location);

		 actualizaMejorLocaliz(location);
	}
	
	private void actualizaMejorLocaliz(Location localiz) {
	    
		// Accepts a fix when none is stored yet, or when the new one is non-null and either its
		// accuracy radius is under twice the stored one or it is more than two minutes newer.
		// Example: stored 10 m; a 15 m fix passes (15 < 20), while a 25 m fix passes only if its
		// time is over 120000 ms later.
		if (mejorLocaliz == null
		        || (localiz != null
		        && (localiz.getAccuracy() < 2 * mejorLocaliz.getAccuracy()
		        || localiz.getTime() - mejorLocaliz.getTime() > DOS_MINUTOS))) {
			  
		      if ( DEBUG ) Log.d(TAG, "Nueva mejor localización::" +
		      		" LOCALIZ:"+localiz ); 
		      
			  // If mejorLocaliz was null and null comes in, it stays null and the toast branch
			  // below runs.
			  mejorLocaliz = localiz;
		      
			  if ( mejorLocaliz != null )
			  {
				  // Copied into the shared Lugares position that lanzarMapa reads.
				  Lugares.posicionActual.setLatitud( localiz.getLatitude() );
				  Lugares.posicionActual.setLongitud( localiz.getLongitude() );
			  }
			  else 
			  {
				  // posicionActual keeps its earlier value in this branch; the toast tells the
				  // user that no location was detected.
				  String msg = getString(R.string.toast_location_no_detect) + ":: " +
						  localiz + ", " +
						  getString(R.string.toast_location_default);
				  
				  if ( DEBUG ) Log.d(TAG, "actualizaMejorLocaliz():: "+ msg );
				  
				  Toast.makeText(this, 
						  msg, 
						  Toast.LENGTH_LONG).show();
				  
			  }
		 }
	}
	
	/**
	 * GPS updates come at least 20000 ms and 5 m apart, network updates at least 10000 ms and 10 m
	 * apart; a provider that is disabled at this moment is skipped.
	 */
	private void activarProveedores() {
	    if (manejador.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
	      manejador.requestLocationUpdates(LocationManager.GPS_PROVIDER,
	          20000, 5, this);
	    }
	 
	    if (manejador.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
	      manejador.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
	          10000, 10, this);
	    }
	  }

	@Override
	public void onProviderDisabled(String proveedor) {
		if ( DEBUG ) Log.d(TAG, "Se deshabilita: " + proveedor);
		 // Every provider callback calls activarProveedores again, registering for whichever
		 // providers are enabled at that moment.
		 activarProveedores();

	}

	@Override
	public void onProviderEnabled(String proveedor) {
		if ( DEBUG ) Log.d(TAG, "Se habilita: " + proveedor);   
	
  	activarProveedores();
		
	}

	@Override
	public void onStatusChanged(String proveedor, int estado, Bundle extras) {
		if ( DEBUG ) Log.d(TAG, "Cambia estado: " + proveedor);
		activarProveedores();
		
	}

}
