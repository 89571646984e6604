/*
 * Shows one stored place, chosen by the integer id in the launching intent, and offers editing,
 * sharing by mail, maps, dialing, browsing and deletion. onResume reloads the place from Lugares
 * through actualizarVistas on every return, so changes made on other screens appear without extra
 * wiring. The fields lugar and imageView are filled by that refill and read by the menu and button
 * handlers, which skip their work while lugar is null. The photo is swapped for a placeholder on
 * pause and decoded again on resume, and the banner is built once, then paused, resumed and
 * destroyed along with the activity.
 */
package com.calbevo.missitios;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calbevo.missitios.utiles.Filecator;
import com.calbevo.missitios.utiles.Lugar;
import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.Utiles_I;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VistaLugar extends ActionBarActivity {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell a return
	 * from the edit screen from a return from the map screen.
	 */
	static final int REQUEST_EDITAR = 1;
	static final int REQUEST_MAPA = 4;
	private static final String TAG = "VistaLugar.";
	/**
	 * Constant flag; every banner call checks it, so setting it false turns off all ad work.
	 */
	public static final boolean BANNERS = true;
	/**
	 * Gates the Log.i calls, except the one in lanzarEmail, which always logs.
	 */
	public static boolean DEBUG = false;
	/**
	 * Key for Lugares.elemento and Lugares.borrar; it is also forwarded to the edit screen.
	 */
	private int id = 0;
	/**
	 * Null until the first refill, and whenever the lookup for id finds nothing.
	 */
	private Lugar lugar;
	private ImageView imageView;
	private ImageView logo_tipo = null;
	/**
	 * Stays null until a refill finds a place with a name; only then is the banner built.
	 */
	private AdView adView = null;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vista_lugar);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Falls back to -1 when the intent carries no "id" extra; what the lookup then returns is
		// up to Lugares.
		this.id = extras.getInt("id", -1);
	}

	@Override
	protected void onResume () {
		super.onResume();
		// The banner is made once, by the first refill, and resumed on every later return.
		if (BANNERS && adView != null) adView.resume();
		// Refilling here, not in onCreate, is what shows edits after EdicionLugar closes, because
		// onResume runs again on return.
		actualizarVistas();
	}

	@Override
	protected void onPause () {
		// imageView is still null if no refill has found a named place. ponerFoto with null puts
		// the placeholder in place of the decoded photo while the screen is hidden, and onResume
		// decodes the photo again.
		if (imageView != null) {
			ponerFoto(imageView, null);
			imageView.setDrawingCacheEnabled(false);
			imageView.destroyDrawingCache();
		}
		// The banner is paused before super.onPause, in the reverse order of onResume.
		if (BANNERS && adView != null) adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy () {
		if (BANNERS && adView != null) adView.destroy();
		super.onDestroy();
	}

	/**
	 * Loads the place for id and fills every view. If the place is missing or its name is null or
	 * empty, only a toast is shown and the views keep whatever they held before. Safe to call
	 * repeatedly: each run sets every view again.
	 */
	public void actualizarVistas () {
		lugar = Lugares.elemento(this.id);
		if (DEBUG) Log.i( TAG ,"lugar:"+ lugar +", id:"+ id);
		if (lugar == null || lugar.getNombre() == null || lugar.getNombre().length() == 0) {
			Toast.makeText(this, getString(R.string.toast_no_name), Toast.LENGTH_LONG).show();
		} else {
			TextView nombre = (TextView) findViewById(R.id.nombre);
			nombre.setText(lugar.getNombre());
			logo_tipo = (ImageView) findViewById(R.id.logo_tipo);
			logo_tipo.setImageResource(lugar.getTipo().getRecursoDrawable());
			TextView tipo = (TextView) findViewById(R.id.tipo);
			tipo.setText(lugar.getTipo().toString(this));
			// Each optional row is set VISIBLE again in its else branch because this method runs
			// on every resume. Without that, a row hidden for an earlier empty value would stay
			// hidden after the field was filled in.
			if (lugar.getDireccion().equals(""))
				findViewById(R.id.lay_direccion).setVisibility(View.GONE);
			else {
				findViewById(R.id.lay_direccion).setVisibility(View.VISIBLE);
				TextView direccion = (TextView) findViewById(R.id.direccion);
				direccion.setText(lugar.getDireccion());
			}
			// A phone value of 0 means no number, so the row is hidden; any other value is shown
			// as its decimal digits.
			if (lugar.getTelefono() == 0)
				findViewById(R.id.lay_telefono).setVisibility(View.GONE);
			else {
				findViewById(R.id.lay_telefono).setVisibility(View.VISIBLE);
				TextView telefono = (TextView) findViewById(R.id.telefono);
				telefono.setText(Long.toString(lugar.getTelefono()));
			}
			if (lugar.getUrl().equals(""))
				findViewById(R.id.lay_web).setVisibility(View.GONE);
			else {
				findViewById(R.id.lay_web).setVisibility(View.VISIBLE);
				TextView url = (TextView) findViewById(R.id.url);
				url.setText(lugar.getUrl());
			}
			if (lugar.getComentario().equals(""))
				findViewById(R.id.lay_comentario).setVisibility(View.GONE);
			else {
				findViewById(R.id.lay_comentario).setVisibility(View.VISIBLE);
				TextView comentario = (TextView) findViewById(R.id.comentario);
				comentario.setText(lugar.getComentario());
			}
			TextView fecha = (TextView) findViewById(R.id.fecha);
			// getFecha is read as epoch milliseconds. The same instant is formatted twice, as a
			// date and then as a time, both in the default locale.
			fecha.setText(DateFormat.getDateInstance().format(new Date(lugar.getFecha())));
			TextView hora = (TextView) findViewById(R.id.hora);
			hora.setText(DateFormat.getTimeInstance().format(new Date(lugar.getFecha())));
			RatingBar valoracion = (RatingBar) findViewById(R.id.valoracion);
			valoracion.setRating(lugar.getValoracion());
			// Disabled so the stars only display the stored rating and cannot be changed on this
			// screen.
			valoracion.setEnabled(false);
			imageView = (ImageView) findViewById(R.id.foto);
			// The photo string may be a drawable resource id or a file URI; ponerFoto tells them
			// apart.
			ponerFoto(imageView, lugar.getFoto());
			// Only the first successful refill builds the banner. Later refills see adView set and
			// skip this block, so the layout never gets a second banner.
			if (BANNERS && adView == null) {
				adView = new AdView(this);
				adView.setAdUnitId(getString(R.string.MI_ID_ADMOB));
				adView.setAdSize(AdSize.SMART_BANNER);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				LinearLayout layout = (LinearLayout) findViewById(R.id.layout_banner);
				layout.addView(adView);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (DEBUG) Log.i( TAG ,"onActivityResult():: isNull(lugar)="+ (lugar == null ));
		// After a saved edit, this only invalidates the scroll view. The new data comes from the
		// onResume refill, which Android runs after onActivityResult.
		if (requestCode == REQUEST_EDITAR) {
			if (resultCode == RESULT_OK) {
				if (DEBUG) Log.i( TAG ,"onActivityResult():: REQUEST_EDITAR & RESULT_OK");
				findViewById(R.id.scrollView1).invalidate();
			}
		} else if (requestCode == REQUEST_MAPA) {
			if (DEBUG) Log.i( TAG ,"onActivityResult():: REQUEST_MAPA");
			actualizarVistas();
		}
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		getMenuInflater().inflate(R.menu.menu_lugar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// true tells the framework the item was handled; unknown items go to super instead.
		boolean resultado = true;
		switch (item.getItemId()) {
			case R.id.accion_editar:
				// Editing needs a loaded place; otherwise the item goes to super and is reported
				// with its return value.
				if (lugar != null) {
					Intent i = new Intent(this, EdicionLugar.class);
					i.putExtra("id", id);
					// Sends the current photo string with the id.
					i.putExtra("uriFoto", ""+ ((lugar != null ) ? lugar.getFoto() : "" ));
					startActivityForResult(i, REQUEST_EDITAR);
				} else
					resultado = super.onOptionsItemSelected(item);
				break;
			case R.id.accion_compartir:
				// The same methods back on-screen buttons. Their View parameter is never read, so
				// null is passed.
				lanzarEmail(null);
				break;
			case R.id.accion_llegar:
				lanzarMapa(null);
				break;
			case R.id.accion_borrar:
				borrarLugar();
				break;
			default:
				resultado = super.onOptionsItemSelected(item);
				break;
		}
		return resultado;
	}

	protected void ponerFoto (ImageView imageView, String uriOrRes) {
		if (DEBUG) Log.i( TAG ,"uriOrRes:"+ uriOrRes);
		imageView.setImageResource(R.drawable.no_foto);
		maxPhotoSize();
		if (uriOrRes != null && uriOrRes.length() > 0) {
			try {
				int resId = Integer.parseInt(uriOrRes);
				imageView.setImageResource(resId);
			} catch (NumberFormatException nfe) {
				// Si no es un id de recurso, se trata como URI de fichero
				imageView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(uriOrRes).getPath()));
			}
		}
		// onPause later turns the drawing cache off and destroys it.
		imageView.setDrawingCacheEnabled(true);
	}

	/**
	 * Caps the view at the screen's pixel size, and adjustViewBounds keeps the aspect ratio. For
	 * example, on a 1080×1920 screen a 3000×2000 photo is shown at most 1080 wide, and so 720
	 * tall.
	 */
	public void maxPhotoSize(){
		// La foto no pasa del tamaño de la pantalla y conserva sus proporciones.
		DisplayMetrics pantalla = getResources().getDisplayMetrics();
		imageView.setAdjustViewBounds(true);
		imageView.setMaxWidth(pantalla.widthPixels);
		imageView.setMaxHeight(pantalla.heightPixels);
	}
	
	/**
	 * Hands the place to any app that handles geo URIs. A position of exactly 0,0 counts as
	 * unknown, so the search falls back to the address: "Calle Mayor 1" becomes
	 * geo:0,0?q=Calle%20Mayor%201.
	 */
	public void verMapa (View v) {
		double lat, lon;
		if (lugar != null) {
			lat = lugar.getPosicion().getLatitud();
			lon = lugar.getPosicion().getLongitud();
			Uri uri;
			if (lat == 0 && lon == 0) uri = Uri.parse("geo:0,0?q=" + Uri.encode(lugar.getDireccion()));
			else uri = Uri.parse("geo:" + lat + "," + lon);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Opens the in-app map with the place's coordinates, YO set to false and the name in a
	 * one-element array, using "" when the name is null. The result comes back as REQUEST_MAPA and
	 * triggers a refill.
	 */
	public void lanzarMapa (View v) {
		if (lugar == null) return;
		Intent i = new Intent(this, MapasActivity.class);
		i.putExtra("lon", lugar.getPosicion().getLongitud());
		i.putExtra("lat", lugar.getPosicion().getLatitud());
		i.putExtra("YO", false);
		i.putExtra("toName"
				, new String[] {lugar.getNombre() != null ? lugar.getNombre() : ""});
		
		startActivityForResult(i, REQUEST_MAPA);
	}

	/**
	 * Builds an HTML card of the place, writes it as ficha.html, and opens a mail chooser with the
	 * card as the body and the photo and card file as attachments.
	 */
	public void lanzarEmail (View v) {
		if (lugar != null) {
			String logoBase64 = "";
			String cuerpoTXT = "NO BODY";
			int width = 100;
			int height = 100;

			Locale quePais = Locale.getDefault();
			String textoBase64 = "";
			// getFoto must not be null here. With a photo, its pixel size is read through
			// inJustDecodeBounds so the embedded block matches the image; without one, the block
			// stays at 100×100.
			if (lugar.getFoto().length() > 0) {
				Bitmap foto = BitmapFactory.decodeFile(Uri.parse(lugar.getFoto()).getPath());
				textoBase64 = Utiles_I.bitmap2base64(foto);
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(Uri.parse(lugar.getFoto()).getPath(), bmOptions);
				width = bmOptions.outWidth;
				height = bmOptions.outHeight;

				logoBase64 = Utiles_I.bitmap2base64(BitmapFactory.decodeFile(Uri.parse(lugar.getFoto()).getPath()));
			}
			Log.i( TAG ,"onOptionsItemSelected():: LOGO-BASE64:: " + logoBase64);
			// Turns the encoded photo into a data URI. With no photo, only the prefix is left and
			// the payload is empty.
			textoBase64 = "data:image/jpg;base64," + textoBase64;
			// A calendar in the default locale, set to the stored instant, supplies the date
			// printed in the card.
			Calendar dia = Calendar.getInstance(quePais);
			dia.setTimeInMillis(lugar.getFecha());

			// The card has a heading with the app name, place name and type, then the photo as a
			// block background, the link and comment, and finally the rating, date, coordinates to
			// nine decimals, address and phone.
			StringBuilder cuerpo = new StringBuilder("<!DOCTYPE html><html><head>")
					.append("<meta charset=\"UTF-8\" />")
					.append("<title>FROM " + getString(R.string.app_name).toUpperCase(quePais) + "</title>")
					.append("</head><body style=\"text-align:center;\">")
					.append("<h1 style=\"background: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAACACAYAAADK+QP0AAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsRAAALEQF/ZF+RAAAAB3RJTUUH3wgDESEgp2wcGQAAAFFJREFUKM+dkEsSwDAIQp/Y4+T+x+t0l27QMdnhDwRY7xIQAp6NJICNwiBVPUxvQEC18pdZXfTMR/+VVLQ+0gwGjs6F4i72bBPXUHKan+OzaXyGqwMZH2y3lAAAAABJRU5ErkJggg==); margin:4px 20px; padding:4px 20px; box-shadow:6px; border:4px ridge maroon; border-radius:6px;\">")
					.append("<div alt=\"" + getString(R.string.app_name) + "\" title=\"" + getString(R.string.app_name) + "\" "
							+ "style=\"float:left; width:36px; height:36px; background: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACQAAAAkCAMAAADW3miqAAAAM1BMVEXhg/MuLikcPz8ZbLNlZloreXhtm72Xn5pasKqopo25p3xVzkOhwTuU1oa3zpGt3s/h5N6/lyjxAAAAAXRSTlMAQObYZgAAAAFiS0dEAIgFHUgAAAAJcEhZcwAACxIAAAsSAdLdfvwAAAAHdElNRQffCAMRKQPN0udjAAABYUlEQVQ4y8XT0ZKDIAwF0FUDSUBC/v9r9wbaHdSHvuxMmT5UPV5igJ+f74zz/EjM3P0jgvFPWRCn/Qsyx4RGnDWuBENVH98WRdFGXGrrPe17SvpgmMzODaPU2iUl/PiZZedJpKFaEvecfWQ9CidXpZ26dM/HkSXJHXXF65yzSup9JImkG+rNu+UoQ9IgHqjUO2oNiANhssM7UKu3moCMWcd0UJEkelVAZqY60TtJtV4NlOos3IFgJEXyDaEDULwgXRFAn1FgKcV0aAEVq7yi1qJ0vFiiie7svu90WT5rE+FekYqVE6zfvm0XhK+fNeUj14rFTdgHsdzbokYOEB+51WoLogXZRLmgM7W3PxNZ61EZs2kgt2GYXlnLUXkhA0LUThwbJxQvrcQNyiCsYxmdR0FFX1UNwyMam5fRIms2QrDlMd6I3mUSdst6jbRSJsIxofgXzwLFQ9wgujZhGdN/c/wCUkcX6EjxHEwAAAAASUVORK5CYII=);\">")
					.append("&nbsp;</div>")
					.append(lugar.getNombre() + ": (<small style=\"font-size:smaller;\">" + lugar.getTipo().toString(this) + "</small>)</h1>")
					.append("<div style=\"background: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAEACAYAAAByPhyYAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsRAAALEQF/ZF+RAAAAB3RJTUUH3wgDEwoE7pvRzwAAAGZJREFUOMu1kUESwCAIA1fsc/pUv9zSmyeGIWpvzBIgRsYYtwEY0GZ1BcxmRcBakZmso6g74wB5S9Tt8o0dz//lp7ti4z96cYKUvSnzgD0Byyc8vVHdoncp6vyIK+TU9FdyxPNqfh8QxDXmwRk/qgAAAABJRU5ErkJggg==); margin:4px 20px; padding:4px 20px; box-shadow:6px; border:4px ridge maroon; border-radius:6px;\">")
					.append(" <div style=\"background: url(" + textoBase64 + "); width:" + width + "px; height:" + height + "px; margin:auto;\" "
							+ "alt=\""+lugar.getNombre()+"\" title=\"" + lugar.getComentario() + "\">&nbsp;</div>")
					.append("</div>")
					.append("<div style=\"background: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAEACAYAAAByPhyYAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsRAAALEQF/ZF+RAAAAB3RJTUUH3wgDEwkZprDu1QAAAGlJREFUOMu1kcENwDAIAy+kS3SH7i9luJb+8kIIN+kPHQYcBx/nZQAGtFkdAbNZEbBWZCbrKOr2OEDeEnW7fGPF83/56a5Y+I9enCBlT8o8YHfA8glPb1S36F2KOt/iCjk1/ZVs8fw1vxfyUDYTz4NPZQAAAABJRU5ErkJggg==); margin:4px 20px; padding:4px 20px; box-shadow:6px; border:4px ridge maroon; border-radius:6px;\">")
					.append("<p style=\"background:lightYellow; padding:10px; width:90%; margin:4px auto;\">")
					.append(" <a href=\"" + lugar.getUrl() + "\">" + lugar.getNombre() + "</a> : " + lugar.getComentario())
					.append("</p>")
					.append("<div style=\"background: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAEACAYAAAByPhyYAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsRAAALEQF/ZF+RAAAAB3RJTUUH3wgDEwoE7pvRzwAAAGZJREFUOMu1kUESwCAIA1fsc/pUv9zSmyeGIWpvzBIgRsYYtwEY0GZ1BcxmRcBakZmso6g74wB5S9Tt8o0dz//lp7ti4z96cYKUvSnzgD0Byyc8vVHdoncp6vyIK+TU9FdyxPNqfh8QxDXmwRk/qgAAAABJRU5ErkJggg==); padding:10px; text-align:left; margin:4px auto; width:90%;  box-shadow:6px; border:1px solid gray; border-radius:6px;\">")
					.append("<small><span>")
					.append(" <i>&emsp;</i> <b>" + getString(R.string.valoracion).toUpperCase(quePais) + ":</b> " + lugar.getValoracion())
					.append(" <i>&emsp;</i> <b>" + getString(R.string.fecha).toUpperCase(quePais) + ":</b> " + dia.getTime().toString())
					.append(" <i>&emsp;</i> <b>" + getString(R.string.coordenadas).toUpperCase(quePais) + "</b>(lat, lon) : ")
					.append(String.format(quePais, "[%.9f ; %.9f]"
							, lugar.getPosicion().getLatitud(), lugar.getPosicion().getLongitud()))
					.append("</span><hr />")
					.append("<address>" + lugar.getDireccion()+ "</address><br /> ")
					.append("<b>"+getString(R.string.telefono_abr).toUpperCase(quePais)+"</b>: <i>" + lugar.getTelefono()+ "</i>")
					.append("</small></div>")
					.append("</div>")
					.append("<p style=\"text-align:right; margin-right:20px;\">")
					.append("<div alt=\"logo sitioSoft\" title=\"logo SitioSoft\" "
							+ "style=\"background: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABYAAAAWCAMAAADzapwJAAAAM1BMVEUYTngaFxqBIh9lNRpGQiOMLUrfIRbOMjEEcMErbJ1RiTBsjZ/ejHRewhf1nC2MxGfYxn7IhdnNAAAAAXRSTlMAQObYZgAAAAFiS0dEAIgFHUgAAAAJcEhZcwAACxIAAAsSAdLdfvwAAAAHdElNRQffCAMRFAw3hbJMAAAAIWlUWHRDb21tZW50AAAAAABjcmVhZG8gcG9yIEd1ZXJyYXRyb27+ll+BAAAAlklEQVQY063Q6wrDIAwF4CR2xlzUvf/TLlosrWz/dhCEz4OBAIDByAHP9BN63ziivVfd63VEcWP9zqv+nX98XrW19o5cXruYKlKeD77YSilyEHObvoaXGXmNdkr+5CIcnsjXHmQiEmcm4ovtLFPOmZk9rZkSOevh7cYYB4GY0Nu1BsPBAE6Inm4MJnHHt+a4c5TBGf6VD37UB5URBrQIAAAAAElFTkSuQmCC); width:22px; height:22px; float:right;\">&nbsp;</div>")
					.append("<small>2015&copy;SitioSoft &trade; <a href=\"mailto:contacto@sitiosoft.example\" title=\"contact\">by SitioSoft</a></small>")
					.append("</p>")
					.append("</body></html>");
			// The file is then looked up under the same name at the root of external storage, and
			// is attached only if a file exists there.
			Filecator.grabarTXT(this, cuerpo.toString(), "ficha.html");
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ficha.html");
			// Attachments go in order: the photo URI when there is one, then the card file.
			ArrayList<Uri> archivos = new ArrayList<Uri>();
			if( lugar.getFoto().length() > 0 )
				archivos.add(Uri.parse(lugar.getFoto()));
			if (file.exists())archivos.add(Uri.fromFile(file));

			String[] destinatarios = new String[] {"XXX@gmail.com"};
			// The same HTML goes both as the body and as an attachment. The chooser is started
			// only when sendMail returned an intent and some activity can handle it; otherwise a
			// toast is shown.
			Intent intentChooser = Utiles_I.sendMail(this, destinatarios, getString(R.string.sitio_interesante_title).toUpperCase(Locale.getDefault())
					, cuerpo.toString(), archivos, getString(R.string.enviar_sitio_title).toUpperCase(Locale.getDefault()));
			if(intentChooser != null)
				if(intentChooser.resolveActivity(getPackageManager()) != null)
					startActivity(intentChooser);
				else
					Toast.makeText(this, "WITHOUT EMAIL APP", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 * A stored 0 gives "tel:0".
	 */
	public void llamadaTelefono (View v) {
		if (lugar != null) startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + lugar.getTelefono())));
	}
	/**
	 * The stored URL is passed to ACTION_VIEW unchanged, so the app that opens depends on its
	 * scheme.
	 */
	public void pgWeb (View v) {
		if (lugar != null) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lugar.getUrl())));
	}

	/**
	 * Deletes only after the user confirms. Cancel has a null listener, so it just closes the
	 * dialog.
	 */
	public void borrarLugar () {
		if (lugar != null) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.msg_confirmar_borrar_lugar_title))
					.setMessage(getString(R.string.msg_confirmar_borrar_lugar))
					.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick (DialogInterface dialog, int which) {
							// After the delete, finish closes this screen, so it is never refilled
							// for an id that no longer exists.
							Lugares.borrar(id);
							VistaLugar.this.finish();
						}
					}).setNegativeButton(getString(android.R.string.cancel), null).show();
		}
	}

}
