package com.calbevo.missitios;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calbevo.missitios.utiles.Lugar;
import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.Utiles_I;

import java.io.File;
import java.util.Locale;
import java.util.Timer;

/**
 * Screen for turning and flipping the photo of one place, showing its measurements and writing the
 * result back to the photo's path. Size, view and uri fields are static because the static handler
 * and setMedidas read them, so they hold the values of the instance that set them last.
 */
public class EdicionFoto extends ActionBarActivity {
	// ****************************************************************
	// *** ATRIBUTOS INICIALES
	// ****************************************************************
	private static final String TAG = "EdicionFoto.";
	// Variables booleanas
	// activar o desactivar los LOGS de esta clase.
	public static boolean DEBUG = false;
	public static final boolean BANNERS = true;
	// codigos de las actividades
	static final int RESULTADO_EDITAR = 1, RESULTADO_GALERIA = 2;
	static final int RESULTADO_FOTO = 3;

	private TextView nombre;
	private static TextView descripcion;
	private static Uri uriFoto = null;
	private static int fotoW = 0, fotoH = 0;
	private static long fotoSize = 0;
	private static int viewW = 0, viewH = 0;
	private static long viewSize = 0;
	private static ImageView viewFoto;

	// Campos de la actividad-padre
	private int id = -1; // Id del lugar a mostrar
	private SharedPreferences pref = null; // acceso a las preferencias

	// objetos varios propios internos.
	/** Objeto {@link AdView} para el banner AdMob */
	private AdView adView = null;
	/** Objeto {@link Lugar} para interactuar con el arraylist propio */
	private Lugar lugar;
	/** Objeto {@link Timer} para temporizar. */
	private Timer timer = null;

	// ****************************************************************
	// *** METODOS
	// ****************************************************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DEBUG)
			Log.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edicion_foto);

		// Obtenemos los parametros de la actividad-padre
		Bundle extras = getIntent().getExtras();
		// -1 marks a missing id. If no place is found for it, actualizarVistas wires no views, and
		// the save and reset dialogs do nothing.
		id = extras.getInt("id", -1);
		// String concatenation turns a missing extra into the text "null" instead of throwing, so
		// uriFoto is never null after this line.
		uriFoto = Uri.parse("" + extras.get("uriFoto"));
		// obtenemos las preferencias
		updatePref();

	}

	@Override
	protected void onResume() {
		if (DEBUG)
			Log.i(TAG, "onResume()");
		super.onResume();
		// The banner made by the first setup is resumed; it is not made again.
		if (adView != null)
			adView.resume();
		// Runs on every resume, after onPause has cleared the image, so views and the photo are
		// set up again each time.
		actualizarVistas();
	}

	@Override
	protected void onPause() {
		if (DEBUG)
			Log.i(TAG, "onPause()");

		// Dropped after cancel because a cancelled Timer cannot be scheduled again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// la vista solo existe si se encontro el lugar
		if (viewFoto != null) {
			// Releases the decoded photo and its drawing cache while paused. actualizarVistas
			// loads it again on resume.
			ponerFoto(viewFoto, null);
			viewFoto.setDrawingCacheEnabled(false);
			viewFoto.destroyDrawingCache();
		}

		// Pausar el banner
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Eliminar el banner
		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}

	/**
	 * Metodo para reacer el objeto SharedPreferences.
	 */
	private void updatePref() {
		if (DEBUG)
			Log.i(TAG, "updatePref()");
		/** Objeto {@link SharedPreferences} para leer las preferencias */
		pref = getPreferences(Context.MODE_PRIVATE);
		// savePhoto reads calidadFoto from these default preferences.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Metodo para actualizar las vistas (los campos en la activity).
	 */
	private void actualizarVistas() {
		if (DEBUG)
			Log.i(TAG, "actualizarVistas()");
		// Looked up again on each resume. A null place skips all view setup.
		lugar = Lugares.elemento(id);
		if (DEBUG)
			Log.i(TAG, "lugar:" + lugar + ", id:" + id);
		if (lugar != null) {
			// Obtenemos la foto del lugar.
			uriFoto = getUriFoto();

			// ponemos el nombre en el textview
			nombre = (TextView) findViewById(R.id.nombre);
			nombre.setText(lugar.getNombre());

			viewFoto = (ImageView) findViewById(R.id.foto);
			viewFoto.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (DEBUG)
						Log.i(TAG, "onCreate():: image.onLongClick()");

					// Opens the panel only while it is hidden. The text is built once and kept,
					// and message 1 hides it again after 7 seconds.
					if (descripcion.getVisibility() == View.GONE) {
						if (descripcion.getText().length() == 0)
							descripcion.setText(getDescripcionFoto());
						descripcion.setVisibility(View.VISIBLE);
						Message msg = new Message();
						msg.arg1 = 1;
						handler.sendMessageDelayed(msg, 7000);

					}
					return false;
				}
			});
			// The place's photo is resolved before drawing. ponerFoto also stores a file path back
			// into uriFoto.
			ponerFoto(viewFoto, uriFoto.toString());

			// Assigned and hidden before any long press can fire, so the first long press builds
			// the text.
			descripcion = (TextView) findViewById(R.id.txt_descripcion);
			descripcion.setVisibility(View.GONE);

			// Cargar las medidas
			Message msg = new Message();
			msg.arg1 = 0;
			// Delayed 2 seconds because the ImageView has no width or height until layout has run.
			// Measuring earlier gives 0 x 0.
			handler.sendMessageDelayed(msg, 2000);

			/* AdMob */
			if (adView == null) {
				adView = new AdView(this);
				adView.setAdUnitId(getString(R.string.MI_ID_ADMOB));
				adView.setAdSize(AdSize.SMART_BANNER);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest); // cargar el anuncio

				// Agregar el view principal el banner
				LinearLayout layout = (LinearLayout) findViewById(R.id.layout_banner);
				layout.addView(adView);
			}
		}
	}

	/**
	 * Metodo que carga el menu.
	 * 
	 * @param menu
	 *            El objeto-menu contenedor de las acciones.
	 * 
	 * @return {@link Boolean} True or False para mostrar o no el menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edicion_lugar, menu);
		return true;
	}

	/**
	 * Metodo que captura eventos del menu y los desarrolla.
	 * 
	 * @param item
	 *            El item del menu contenedor que se presiono.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;

		switch (item.getItemId()) {
		case R.id.accion_guardar:
			dialogGuardarFoto();
			break;

		case R.id.accion_cancelar:
			// Leaves without saving, so the photo file is not touched.
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			res = super.onOptionsItemSelected(item);
			break;
		}

		return res;
	}

	/**
	 * Handler interno y privado para realizar tareas diferidas.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (DEBUG)
				Log.i(TAG, "Handler.handleMessage(" + msg.arg1 + ")");
			switch (msg.arg1) {
			case 0:
				// Poner medidas
				if (DEBUG)
					Log.i(TAG, "Handler.handleMessage():: to setMedidas()");
				setMedidas();
				break;
			case 1:
				// Cerrar panel emergente
				if (DEBUG)
					Log.i(TAG, "Handler.handleMessage():: to View.GONE");
				descripcion.setVisibility(View.GONE);
				break;
			}
		}

	};

	/**
	 * Metodo que restaura la imagen a sus medidas originales sin rotar.
	 * 
	 * @param v
	 *            Objeto {@link View} padre que lo invoco (puede ser un button).
	 */
	public void imgRestablecer(View v) {
		if (lugar != null) {
			// Mostrar mensaje
			new AlertDialog.Builder(this)
					.setTitle(
							getString(R.string.msg_confirmar_restablecer_foto_title))
					.setMessage(
							getString(R.string.msg_confirmar_restablecer_foto))
					.setPositiveButton(getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// A null matrix resets to identity, dropping every turn and
									// flip applied so far. The scale type stays MATRIX.
									viewFoto.setAdjustViewBounds(true);
									viewFoto.setImageMatrix(null);
									if (DEBUG)
										Log.i(TAG,
												"imgRestablecer():: 0 grados");
								}
							})
					.setNegativeButton(getString(android.R.string.cancel),

					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * Metodo que gira la imagen en diagonal a la izquierda.
	 * 
	 * @param v
	 *            Objeto {@link View} padre que lo invoco (puede ser un button).
	 */
	public void girarLeft(View v) {
		// setConcat(current, step) applies the step in the image's own coordinates, so turns and
		// flips accumulate. The pivot is the centre of the file's pixels: 1600 x 1200 turns about
		// (800, 600). Before setMedidas has run, fotoW and fotoH are 0 and the turn is about the
		// top-left corner.
		Matrix matrix = new Matrix();
		// Without MATRIX the view ignores setImageMatrix.
		viewFoto.setScaleType(ImageView.ScaleType.MATRIX); // requerido
		matrix.postRotate(-15, fotoW / 2, fotoH / 2);
		matrix.setConcat(viewFoto.getImageMatrix(), matrix);
		viewFoto.setImageMatrix(matrix);
		if (DEBUG)
			Log.i(TAG, "girarLeft():: -15 grados");
	}

	/**
	 * Metodo que gira la imagen en diagonal a la derecha.
	 * 
	 * @param v
	 *            Objeto {@link View} padre que lo invoco (puede ser un button).
	 */
	public void girarRight(View v) {
		// Same as girarLeft, turning +15 degrees.
		Matrix matrix = new Matrix();
		viewFoto.setScaleType(ImageView.ScaleType.MATRIX); // requerido
		matrix.postRotate(15, fotoW / 2, fotoH / 2);
		matrix.setConcat(viewFoto.getImageMatrix(), matrix);
		viewFoto.setImageMatrix(matrix);
		if (DEBUG)
			Log.i(TAG, "girarRight():: 15 grados");
	}

	/**
	 * Metodo que gira la imagen en recto a la izquierda.
	 * 
	 * @param v
	 *            Objeto {@link View} padre que lo invoco (puede ser un button).
	 */
	public void rectoLeft(View v) {
		// Same as girarLeft, turning -90 degrees.
		Matrix matrix = new Matrix();
		viewFoto.setScaleType(ImageView.ScaleType.MATRIX); // requerido
		matrix.postRotate(-90, fotoW / 2, fotoH / 2);
		matrix.setConcat(viewFoto.getImageMatrix(), matrix);
		viewFoto.setImageMatrix(matrix);
		if (DEBUG)
			Log.i(TAG, "rectoLeft():: -90 grados");
	}

	/**
	 * Metodo que gira la imagen en recto a la derecha.
	 * 
	 * @param v
	 *            Objeto {@link View} padre que lo invoco (puede ser un button).
	 */
	public void rectoRight(View v) {
		// Same as girarLeft, turning +90 degrees.
		Matrix matrix = new Matrix();
		viewFoto.setScaleType(ImageView.ScaleType.MATRIX); // requerido
		matrix.postRotate(90, fotoW / 2, fotoH / 2);
		matrix.setConcat(viewFoto.getImageMatrix(), matrix);
		viewFoto.setImageMatrix(matrix);
		if (DEBUG)
			Log.i(TAG, "rectoRight():: 90 grados");
	}

	/**
	 * Metodo que voltea la imagen horizontalmente (duplicar).
	 * 
	 * @param v
	 *            Objeto {@link View} padre que lo invoco (puede ser un button).
	 */
	public void flipHorz(View v) {
		Matrix matrix = new Matrix();
		viewFoto.setScaleType(ImageView.ScaleType.MATRIX); // requerido
		// An x scale of -1 mirrors across the vertical line through the pivot.
		matrix.postScale(-1, 1, fotoW / 2, fotoH / 2);
		matrix.setConcat(viewFoto.getImageMatrix(), matrix);
		viewFoto.setImageMatrix(matrix);
		if (DEBUG)
			Log.i(TAG, "flipHorz()::");
	}

	/**
	 * Metodo que voltea la imagen verticalmente (duplicar).
	 * 
	 * @param v
	 *            Objeto {@link View} padre que lo invoco (puede ser un button).
	 */
	public void flipVert(View v) {
		Matrix matrix = new Matrix();
		viewFoto.setScaleType(ImageView.ScaleType.MATRIX); // requerido
		// A y scale of -1 mirrors across the horizontal line through the pivot.
		matrix.postScale(1, -1, fotoW / 2, fotoH / 2);
		matrix.setConcat(viewFoto.getImageMatrix(), matrix);
		viewFoto.setImageMatrix(matrix);
		if (DEBUG)
			Log.i(TAG, "flipVert()::");
	}

	/**
	 * Metodo que devuelve la foto seleccionada. Extrae la foto desde el lugar
	 * actual, si no tiene ninguna usa la uri recibida; ante un error devuelve
	 * null.
	 */
	public Uri getUriFoto() {
		Uri res = null;
		String rutaFoto;
		try {
			if (DEBUG)
				Log.i(TAG, "getUriFoto():: lugar.getFoto()="
						+ lugar.getFoto() + ", uriFoto=" + uriFoto.toString());
			// The place's own photo wins. The uri from the extras is used only when the place has
			// none. Any exception, including a null lugar or uriFoto, returns null.
			rutaFoto = lugar.getFoto();

			// SI EL LUGAR NO TIENE NINGUNA FOTO PUESTA.
			if (rutaFoto == null || rutaFoto.length() == 0)
				rutaFoto = uriFoto.toString();

			res = Uri.parse(rutaFoto);

		} catch (NullPointerException e) {
			if (DEBUG)
				Log.w(TAG,
						"getUriFoto():: NULL-POINTER-EXCEPTION: "
								+ e.getMessage());
		} catch (Exception e) {
			if (DEBUG)
				Log.w(TAG, "getUriFoto():: EXCEPTION: " + e.getMessage());
		}

		return res;
	}

	/**
	 * Metodo que muestra una ventana dialogo para confirmar el guardado de la
	 * foto editada. Usa los textos sugeridos del Strings IDs. No hace nada si
	 * el Lugar es nulo.
	 */
	public void dialogGuardarFoto() {
		if (lugar != null) {
			new AlertDialog.Builder(this)
					.setTitle(
							getString(R.string.msg_confirmar_guardar_foto_title))
					.setMessage(getString(R.string.msg_confirmar_guardar_foto))
					.setPositiveButton(getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The photo is saved before RESULT_OK is set and the activity
									// finishes.
									savePhoto();
									dialog.dismiss();

									setResult(RESULT_OK);
									finish();
								}
							})
					.setNegativeButton(getString(android.R.string.cancel),

					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * Metodo para cargar una foto o imagen por defecto. Utiliza la clase
	 * {@link BitmapFactory} para crear el objeto {@link Bitmap} y poder pasarlo
	 * al contenedor.
	 * 
	 * @param imageView
	 *            {@link ImageView} contenedor donde poner la foto.
	 * @param uriOrRes
	 *            La ruta del archivo o recurso imagen a procesar.
	 */
	protected void ponerFoto(ImageView imageView, String uriOrRes) {
		if (DEBUG)
			Log.i(TAG,
					"ponerFoto(" + imageView.getDrawingCache() + ", "
							+ uriOrRes + ")");
		if (DEBUG)
			Log.i(TAG,
					"getDrawindCacheEnabled()::"
							+ imageView.isDrawingCacheEnabled());

		// The placeholder goes first, so a null or empty path leaves it showing.
		imageView.setImageResource(R.drawable.no_foto);

		if (uriOrRes != null && uriOrRes.length() > 0) {
			try {
				// A purely numeric string is taken as a drawable resource id. Anything else is
				// parsed as a uri and its path decoded, which also updates the static uriFoto used
				// for measuring and saving.
				int resId = Integer.parseInt(uriOrRes);
				// es un recurso
				imageView.setImageResource(resId);
			} catch (NumberFormatException e) {
				// es un URI de la foto del dispositivo
				uriFoto = Uri.parse(uriOrRes);
				imageView.setImageBitmap(BitmapFactory.decodeFile(uriFoto
						.getPath()));
			}

		}
		// onPause turns the cache off and destroys it again.
		imageView.setDrawingCacheEnabled(true);
	}

	/**
	 * Metodo que guarda la nueva imagen a traves del Bitmap del
	 * {@link ImageView} en la ruta de la foto actual.
	 */
	public void savePhoto() {
		if (DEBUG)
			Log.i(TAG, "savePhoto()::");
		// calidadFoto is stored as a string and defaults to "50". A non-numeric value makes
		// parseInt throw.
		int calidad = Integer.parseInt(pref.getString("calidadFoto", "50"));
		// pasar la ruta, el objeto imageview con la bitmap y usamos el objeto
		// bitmap original.
		Utiles_I.adjustJpg2View(this, viewFoto, uriFoto, calidad, 1.0F, true);
		if (DEBUG)
			Log.i(TAG, "savePhoto():: OPERACIONES REALIZADAS.");

	}

	/**
	 * Metodo que carga los datos de peso, anchos, alto de la foto de donde
	 * proviene y de la nueva foto o preview.
	 * 
	 * @return Las medidas de la foto en un texto.
	 */
	public StringBuilder getDescripcionFoto() {
		if (DEBUG)
			Log.i(TAG, "getDescripcionFoto()::");
		StringBuilder sb = new StringBuilder();
		if (uriFoto != null) {
			File f = new File(uriFoto.getPath());

			sb.append(new StringBuilder(
					getString(R.string.nombre).toUpperCase(Locale.getDefault()))
					.append(": \t").append(f.getName()).toString()).append(
					"\n");
			sb.append(new StringBuilder(getString(R.string.ruta).toUpperCase(
					Locale.getDefault())).append(": \t")
					.append(f.getAbsolutePath()).toString()).append("\n");
			sb.append(new StringBuilder(getString(R.string.uri).toUpperCase(
					Locale.getDefault())).append(": \t").append(f.toURI())
					.toString()).append("\n");

			// Measures on demand when the delayed message has not yet run, so a long press in the
			// first 2 seconds still gets sizes. The view may still be 0 x 0 then.
			if (fotoW == 0 || fotoH == 0 || viewW == 0 || viewH == 0)
				EdicionFoto.setMedidas();

			// Kilobytes come from integer division: 1500000 bytes shows as 1464 Kb.
			sb.append(new StringBuilder(getString(R.string.original)
					.toUpperCase(Locale.getDefault())).append(":: ").toString())
					.append(
							new StringBuilder(getString(R.string.ancho))
									.append(": \t").append(fotoW).append(" px")
									.toString()).append(", ")
					.append(
							new StringBuilder(getString(R.string.alto))
									.append(": \t").append(fotoH).append(" px")
									.toString()).append(
							", " + getString(R.string.peso) + ": \t"
									+ (fotoSize / 1024) + " Kb.").append(
							"\t " + getString(R.string.oculto) + ": \t"
									+ f.isHidden()).append("\n");
			// This weight is the pixel count, not bytes: a 480 x 640 view gives 307200, shown as
			// 300 Kb.
			sb.append(new StringBuilder(getString(R.string.contenedor)
					.toUpperCase(Locale.getDefault())).append(":: ").toString())
					.append(
							new StringBuilder(getString(R.string.ancho))
									.append(":").append(viewW).toString())
							.append(" px, ")
					.append(
							new StringBuilder(getString(R.string.alto))
									.append(":").append(viewH).append(" px")
									.toString()).append(
							", " + getString(R.string.peso) + " (W*H): \t"
									+ (viewSize / 1024) + " Kb.");

			if (DEBUG)
				Log.i(TAG, "getDescripcionFoto():: OK");
		} else {
			if (DEBUG)
				Log.i(TAG, "getDescripcionFoto():: FALLO. URI-FOTO = NULL");
		}

		return sb;
	}

	/**
	 * Rellenar {@link fotoW}, {@link fotoH}, {@link fotoSize}, {@link viewW},
	 * {@link viewH}, {@link viewSize} con los datos anchos y altos de la foto
	 * del contenedor y del origen.
	 */
	public static void setMedidas() {
		if (DEBUG)
			Log.i(TAG, "setMedidas():: uriFoto=" + uriFoto);
		if (uriFoto != null) {
			File f = new File(uriFoto.getPath());

			// java.io.File.length gives 0 for a missing file.
			fotoSize = f.length();

			// Get the dimensions of the bitmap
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// Only the header is decoded, so no full bitmap is allocated. If decoding fails,
			// outWidth and outHeight come back as -1.
			bmOptions.inJustDecodeBounds = true;

			// Only the bounds are decoded, no Bitmap is created
			BitmapFactory.decodeFile(uriFoto.getPath(), bmOptions);

			fotoW = bmOptions.outWidth;
			fotoH = bmOptions.outHeight;

			// viewFoto must already be laid out, or both values are 0.
			viewW = viewFoto.getWidth();
			viewH = viewFoto.getHeight();
			viewSize = viewW * viewH;

		}

		if (DEBUG)
			Log.i(TAG, "setMedidas():: "
					+ "FOTO: Ancho: \t" + fotoW + " px, Alto: \t" + fotoH
					+ " px, Peso: \t" + fotoSize + "\n"

					+ "CONTENEDOR:: Ancho:\t" + viewW + " px, Alto: \t"
					+ viewH + " px, Peso: \t" + viewSize);

	}

}
