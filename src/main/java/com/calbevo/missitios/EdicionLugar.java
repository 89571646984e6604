/*
 * Edits one place from Lugares, chosen by the id in the launching intent. onCreate reads the
 * intent extras and the photo preferences, then actualizarVistas loads the place and fills the
 * form. guardarLugar writes the fields back through Lugares.actualizaLugar once the user confirms
 * in a dialog. The photo is tracked in the static uriFoto, which the camera, gallery and
 * photo-editor flows fill in and onActivityResult reads. After a new camera or gallery photo, a
 * message to the static Handler runs optimizarFoto twice, two seconds apart; the second run adds
 * the file to the gallery, rescales it and, with EXIF on, reads a position and writes a rotated
 * JPEG back.
 */
package com.calbevo.missitios;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.calbevo.missitios.utiles.GeoPunto;
import com.calbevo.missitios.utiles.Lugar;
import com.calbevo.missitios.utiles.Lugares;
import com.calbevo.missitios.utiles.Utiles_I;
import com.calbevo.missitios.utiles.eTipoLugar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EdicionLugar extends ActionBarActivity {

	private static final String TAG = "EdicionLugar.";

	/**
	 * Public and static, so it switches the guarded Log calls on for every instance at once; the
	 * two REQUEST_FOTO logs in onActivityResult are not guarded and always run.
	 */
	public static boolean DEBUG = false;

	/**
	 * True when the launcher created the place just for this edit; the cancel action then removes
	 * it with Lugares.borrar(id).
	 */
	private boolean nuevo = false;

	/**
	 * Key passed to Lugares.elemento, actualizaLugar and borrar and on to EdicionFoto; it stays -1
	 * when the intent has no id.
	 */
	private int id = -1;

	/**
	 * The form views are looked up only when actualizarVistas finds a place, so all of them stay
	 * null otherwise; the null checks on nombre in the state methods rely on that.
	 */
	private EditText nombre;
	private Spinner tipo;
	private ImageView logo_tipo;
	private EditText direccion;
	private EditText telefono;
	private EditText url;
	private EditText comentario;
	private RatingBar valoracion;
	/**
	 * Static so the static optimizarFoto and the Handler can reach the photo view; it holds the
	 * view of the last instance whose actualizarVistas found a place.
	 */
	private static ImageView imageView;


	/**
	 * The place being edited, as returned by Lugares.elemento. The rating listener, the date stamp
	 * and the photo flows change this object directly, and guardarLugar hands it back to
	 * Lugares.actualizaLugar.
	 */
	private static Lugar lugar;
	/**
	 * Application context, refreshed in onCreate and onResume, that the Handler passes to
	 * optimizarFoto.
	 */
	static Context ctx = null;

	// FOTOS
	private static Uri uriFoto = null;
	/**
	 * Set by updatePref; onCreate reads the photo settings from it and eliminarFoto reads
	 * BORRAR_FOTO.
	 */
	private static SharedPreferences pref = null;
	/**
	 * JPEG quality, read from the calidadFoto preference as a string with "50" as the default;
	 * used by the rescale and by the EXIF rewrite.
	 */
	private static int calidad = 0;
	/**
	 * When true, optimizarFoto copies a GPS position from the file into the place and writes a
	 * rotated copy of the photo.
	 */
	private static boolean exif = false;
	/**
	 * When true, optimizarFoto passes the file to Utiles_I.galleryAddPic.
	 */
	private static boolean addScannerMedia = true;
	/**
	 * When true, optimizarFoto calls Utiles_I.adjustJpg2View with calidad and a scale of 1.0.
	 */
	private static boolean rescaleMedia = true;

	/**
	 * menuEdicionImagen opens EdicionFoto with this code, so its results land in this branch.
	 */
	static final int REQUEST_EDITAR_FOTO = 1;
	/**
	 * These request codes tell the gallery pick and the camera capture apart in onActivityResult;
	 * on success, both schedule optimizarFoto.
	 */
	static final int REQUEST_GALERIA = 2;
	static final int REQUEST_FOTO = 3;

	// /////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////
	// ACTIVITY
	// /////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DEBUG) {
			Log.i(TAG, "onCreate(" + savedInstanceState + ")");
		}

		super.onCreate(savedInstanceState);
		// Stored in the static ctx so the Handler has a context to pass on.
		ctx = getApplicationContext();

		setContentView(R.layout.edicion_lugar);

		// Recuperamos la información pasada en el intent
		Bundle bundle = this.getIntent().getExtras();
		// Requires the intent to carry extras with nuevo, id and uriFoto; only nuevo and id have
		// defaults.
		nuevo = bundle.getBoolean("nuevo", false);
		id = bundle.getInt("id", -1);
		uriFoto = Uri.parse(bundle.getString("uriFoto"));


		// FOTOS
		updatePref();
		// Read after updatePref, since pref is null until it runs.
		calidad = Integer.parseInt(pref.getString("calidadFoto", "50"));
		exif = pref.getBoolean("exif", false);
		addScannerMedia = pref.getBoolean("addGallery", true);
		rescaleMedia = pref.getBoolean("rescaleMedia", true);


		// Needs id set first. Its ponerFoto call replaces uriFoto with the place's own photo when
		// that photo is a uri rather than a resource number.
		actualizarVistas();
	}

	@Override
	protected void onResume() {
		if (DEBUG) {
			Log.i(TAG, "onResume():: uriFoto:" + uriFoto);
		}

		ctx = getApplicationContext();
		// Puts back the place's photo that onPause swapped for the placeholder.
		if (lugar != null) {
			ponerFoto(imageView, lugar.getFoto());
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (DEBUG) {
			Log.i(TAG, "onPause()");
		}

		// Liberar recursos foto
		if (imageView != null) {
			// Swaps the bitmap for the placeholder and drops the cache to free memory while
			// paused. onResume loads it again.
			ponerFoto(imageView, null);
			imageView.setDrawingCacheEnabled(false);
			imageView.destroyDrawingCache();
		}

		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		if (DEBUG) {
			Log.i(TAG, "onRestoreInstanceState(" + inState + ")");
		}

		// Runs only when actualizarVistas found a place, since the views are null otherwise; each
		// saved value then overrides what was loaded from the place.
		if (inState != null && nombre != null) {
			// The saved nuevo and id win, with the values from the intent as fallbacks.
			nuevo = inState.getBoolean("nuevo", nuevo);
			id = inState.getInt("id", id);

			nombre.setText(inState.getString("nombre"));
			tipo.setSelection(inState.getInt("tipo", 0));
			// The saved spinner position doubles as the type index for the logo, matching the
			// position-to-ordinal rule used in actualizarVistas.
			logo_tipo.setImageResource(eTipoLugar.getRecursoDrawable(inState
					.getInt("tipo", 0)));
			direccion.setText(inState.getString("direccion"));
			telefono.setText(inState.getString("telefono"));
			url.setText(inState.getString("url"));
			comentario.setText(inState.getString("comentario"));
			valoracion.setRating(inState.getFloat("valoracion", 0));

			// A uri that came from the intent wins. The saved one is used, and becomes the place's
			// photo, only when the current uri is empty.
			if (uriFoto == null || uriFoto.toString().length() == 0) {
				// Concatenating with "" turns a missing key into the text "null", so Uri.parse
				// never receives null here.
				uriFoto = Uri.parse("" + inState.get("uriFoto"));
				lugar.setFoto(uriFoto.toString());
			}
			if (imageView != null) {
				ponerFoto(imageView, uriFoto.toString());
			}
		}

		super.onRestoreInstanceState(inState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (DEBUG) {
			Log.i(TAG, "onSaveInstanceState(" + outState + ")");
		}

		// Saved even when there are no views, so a recreated activity keeps the same id and mode.
		outState.putBoolean("nuevo", nuevo);
		outState.putInt("id", id);
		// nombre is null when no place was found, so there are no views to save from.
		if (nombre != null) {
			outState.putString("nombre", nombre.getText().toString());
			outState.putInt("tipo", tipo.getSelectedItemPosition());
			outState.putString("direccion", direccion.getText().toString());
			outState.putString("telefono", telefono.getText().toString());
			outState.putString("url", url.getText().toString());
			outState.putString("comentario", comentario.getText().toString());
			outState.putFloat("valoracion", valoracion.getRating());
		}
		// A null uriFoto is stored as an empty string.
		outState.putString("uriFoto", (uriFoto != null ? uriFoto.toString()
				: ""));

		super.onSaveInstanceState(outState);
	}

	private void updatePref() {
		if (DEBUG) {
			Log.i(TAG, "updatePref()");
		}

		pref = getPreferences(Activity.MODE_PRIVATE);

		// This second assignment replaces the first, so the reads in onCreate and eliminarFoto use
		// the app's default preferences.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
	}

	private void actualizarVistas() {
		if (DEBUG) {
			Log.i(TAG, "actualizarVistas()");
		}

		// Recuperamos el lugar
		lugar = Lugares.elemento(id);
		// Lugares.elemento may return null. Then no view field is bound, the form keeps its layout
		// defaults, and every later check on lugar or nombre skips its work.
		if (DEBUG) {
			Log.i(TAG, "lugar:" + lugar + ", id:" + id);
		}


		if (lugar != null) {
			// Ponemos el nombre
			nombre = (EditText) findViewById(R.id.nombre);
			nombre.setText(lugar.getNombre());


			// Ponemos el tipo
			tipo = (Spinner) findViewById(R.id.tipo);

			// Spinner position and eTipoLugar ordinal are treated as the same index: setSelection
			// uses ordinal(), while the listener and guardarLugar use values()[position].
			ArrayAdapter<?> adaptador = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item,
					eTipoLugar.getNombres(this));

			adaptador
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			tipo.setAdapter(adaptador);

			tipo.setSelection(lugar.getTipo().ordinal());
			// The listener only swaps the logo; the chosen type reaches the place only in
			// guardarLugar.
			tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					logo_tipo.setImageResource(eTipoLugar.values()[position]
							.getRecursoDrawable());

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});

			logo_tipo = (ImageView) findViewById(R.id.logo_tipo);
			logo_tipo.setImageResource(lugar.getTipo().getRecursoDrawable());

			// Ponemos la direccion
			direccion = (EditText) findViewById(R.id.direccion);
			direccion.setText(lugar.getDireccion());

			// Ponemos el telefono
			telefono = (EditText) findViewById(R.id.telefono);
			// The phone is a long, so a stored 0 shows as "0", not as an empty field.
			telefono.setText(Long.toString(lugar.getTelefono()));

			// Ponemos el url
			url = (EditText) findViewById(R.id.url);
			url.setText(lugar.getUrl());

			// Ponemos el comentario
			comentario = (EditText) findViewById(R.id.comentario);
			comentario.setText(lugar.getComentario());

			// The date is stamped on the object when the editor opens, not at save time.
			lugar.setFecha(System.currentTimeMillis());

			// Ponemos el valoracion
			valoracion = (RatingBar) findViewById(R.id.valoracion);
			valoracion.setRating(lugar.getValoracion());


			// un listener en la barra de valoracion (para que se actualice la
			// valoración del lugar)
			valoracion
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							// The rating is written straight to the place on every change, unlike
							// the other fields, which guardarLugar copies only after confirmation.
							lugar.setValoracion(rating);
						}
					});


			// Ponemos la foto o la que por defecto
			imageView = (ImageView)findViewById(R.id.foto);
			// A tap only logs; the photo editor opens on a long press.
			imageView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (DEBUG) {
								Log.i(TAG, "onCreate():: image.onClick()");
							}
						}
					});

			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (DEBUG) {
						Log.i(TAG, "onCreate():: image.onLongClick()");
					}
					// Returning false does not consume the long press, so the view may also report
					// a click when the finger lifts.
					menuEdicionImagen();
					return false;
				}
			});

			// Sets the photo after every listener is in place; this call can also update uriFoto.
			ponerFoto(imageView, lugar.getFoto());
		}

	}

	// /////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////
	// MENU
	// /////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_edicion_lugar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		switch (item.getItemId()) {
		case R.id.accion_guardar:
			guardarLugar();
			res = true;
			break;
		case R.id.accion_cancelar:
			// Only a place created for this edit is removed; an existing place is kept, though the
			// rating and date set on the object stay set.
			if (nuevo)
				Lugares.borrar(id);
			// The cancel result is sent whether or not the place was removed.
			setResult(RESULT_CANCELED);
			finish();
			res = true;
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}

	// /////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////
	// FOTOS
	// /////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////

	// EDICION-IMAGEN
	private void menuEdicionImagen() {
		// Opens EdicionFoto with the current id and photo uri, or shows a toast when there is no
		// uri.
		if (DEBUG) {
			Log.i(TAG, "menuEdicionImagen()");
		}

		// onCreate sets uriFoto from the intent, so it is null here only after borrarTempFile
		// cleared it.
		if (uriFoto != null) {
			Intent i = new Intent(this, EdicionFoto.class);
			// Le pasamos el ID del lugar y la uri de la foto
			i.putExtra("id", id);
			i.putExtra("uriFoto", uriFoto.toString());
			startActivityForResult(i, REQUEST_EDITAR_FOTO);
		} else {
			Toast.makeText(this, getString(R.string.toast_no_photo),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Click handler bound from the layout through its View parameter; it opens the same photo
	 * editor as a long press on the photo.
	 */
	public void rotarImagen(View v) {
		if (DEBUG) {
			Log.i(TAG, "rotarImagen(view)");
		}

		menuEdicionImagen();
	}

	// GUARDAR EL LUGAR
	public void guardarLugar() {
		// Validates the name, asks for confirmation, then copies the form into the place, stores
		// it and closes with RESULT_OK.
		if (DEBUG) {
			Log.i(TAG, "guardarLugar()");
		}

		// Does nothing without a place, because the form views are then unbound. Only an empty
		// name is rejected; a name made of spaces passes.
		if (lugar != null) {
			// Si no ponemos el nombre...
			if (nombre.getText().toString().length() < 1) {
				Toast.makeText(this, R.string.msg_guardar_lugar_need_name, Toast.LENGTH_LONG).show();
			} else {
				// Pedimos confirmación
				new AlertDialog.Builder(this)
						.setTitle(R.string.msg_confirmar_guardar_lugar_title)
						.setMessage(R.string.msg_confirmar_guardar_lugar)
						.setPositiveButton(getString(android.R.string.ok),
								new DialogInterface.OnClickListener() {
									// The fields are copied only on OK. On cancel, the place keeps
									// only the changes made outside this dialog, such as the
									// rating.
									public void onClick(DialogInterface dialog,
											int whichButton) {

										// Actualizamos el lugar con los
										// cambios...
										lugar.setNombre(nombre.getText()
												.toString());
										// Uses the same position-to-ordinal rule the spinner was
										// filled with.
										lugar.setTipo(eTipoLugar.values()[tipo
												.getSelectedItemPosition()]);
										lugar.setDireccion(direccion.getText()
												.toString());
										// An empty field keeps the previous phone. The field
										// takes digits only, so its text is a whole number.
										if (telefono.getText().length() > 0) {
											lugar.setTelefono(Long
													.parseLong(telefono
															.getText()
															.toString()));
										}
										lugar.setUrl(url.getText().toString());
										lugar.setComentario(comentario
												.getText().toString());

										// Almacenamos el lugar
										Lugares.actualizaLugar(id, lugar);

										// Retornar a la actividad principal.
										dialog.dismiss();
										// RESULT_OK tells the caller the place was stored; the
										// cancel menu action returns RESULT_CANCELED instead.
										setResult(RESULT_OK);
										finish();
									}
								})
						.setNegativeButton(getString(android.R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
			}
		}
	}

	// /////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////
	// FOTOS2
	// /////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////

	protected void ponerFoto(ImageView imageView, String uriOrRes) {
		if (DEBUG) {
			Log.i(TAG, "ponerFoto():: uriOrRes:" + uriOrRes);
		}

		// Limpiamos el imageView...
		imageView.setImageResource(R.drawable.no_foto);

		// Ponemos la foto si la hubiere...
		if (uriOrRes != null && uriOrRes.length() > 0) {
			try {
				// A veces el identificador de la foto en res/drawable está en
				// forma de entero.
				int resId = Integer.parseInt(uriOrRes);
				// Any text that parses as an int is taken as a resource id.
				imageView.setImageResource(resId);
			} catch (NumberFormatException nfe) {
				// Pero otras veces el identificado de la foto puede estar en
				// forma URI...
				uriFoto = Uri.parse(uriOrRes);
				// getPath drops the file scheme so decodeFile gets a plain path. decodeFile
				// returns null when it cannot read the file, which leaves the view with no image.
				// Only this branch updates the shared uriFoto.
				imageView.setImageBitmap(BitmapFactory.decodeFile(uriFoto
						.getPath()));
			}
		}
		// Enabled so getDrawingCache, which optimizarFoto reads for rotation, returns what the
		// view shows.
		imageView.setDrawingCacheEnabled(true);
	}

	/**
	 * Asks for confirmation before deleting; with no place or no uri, nothing is shown.
	 */
	public void eliminarFoto(View view) {
		if (DEBUG) {
			Log.i(TAG, "eliminarFoto(view)");
		}

		// Si ha foto...
		if (lugar != null && uriFoto != null) {

			// Pedimos confirmación
			new AlertDialog.Builder(this)
					.setTitle(R.string.msg_confirmar_borrar_foto_title)
					.setMessage(R.string.msg_confirmar_borrar_foto)
					.setPositiveButton(getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									boolean borrado = false;
									// Borramos físicamente la foto...
									boolean delete = pref.getBoolean(
											"BORRAR_FOTO", true);
									// BORRAR_FOTO defaults to true. When it is false, the file
									// stays and borrado stays false, so the toast reports the
									// photo as not deleted even though the view is cleared.
									if (delete)
										borrado = lugar.borrarFoto();

									ponerFoto(imageView, null);
									// Informamos...
									Toast.makeText(
											EdicionLugar.this,
											(borrado ? getString(R.string.toast_deleted_photo)
													: getString(R.string.toast_no_deleted_photo))
													+ " !",
											Toast.LENGTH_LONG).show();

									dialog.dismiss();
								}

							})
					.setNegativeButton(getString(android.R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * Builds a JPEG path in a MisSitios folder under the public Pictures directory, named by the
	 * current time in seconds. For example, 1700000000123 ms gives img_missitios_1700000000.jpg,
	 * so two calls within one second give the same name.
	 */
	public void setUriFoto() {
		if (DEBUG) {
			Log.i(TAG, "setUriFoto()");
		}
		try {
			String dirFile = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					+ File.separator + "MisSitios" + File.separator;
			File f = new File(dirFile);
			// mkdir makes only the last folder, not any missing parents, and leaves an existing
			// folder as it is.
			f.mkdir();
			String rutaFile = dirFile + "img_missitios_"
					+ System.currentTimeMillis() / 1000 + ".jpg";
			uriFoto = Uri.fromFile(new File(rutaFile));
			lugar.setFoto(uriFoto.toString());
		} catch (NullPointerException npe) {
			// A null lugar fails after uriFoto is already set, so uriFoto points to the new file
			// while the place keeps its old photo; failures are logged only in debug.
			if (DEBUG) {
				Log.w(TAG,
						"setUriFoto():: NULL-POINTER-EXCEPTION: "
								+ npe.getMessage());
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.w(TAG,
						"setUriFoto():: EXCEPTION: "
								+ e.getMessage());
			}
		}
	}

	public void tomarFoto(View view) {
		if (DEBUG) {
			Log.i(TAG, "tomarFoto(view)");
		}
		// Without a camera feature, no intent is built and no file path is prepared.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			Toast.makeText(this, getString(R.string.toast_no_camera),
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("<unknown>", "by ExampleDev");
			intent.putExtra("mime_type", "image/jpg");
			// A target file is prepared only when some app can handle the capture intent.
			if (intent.resolveActivity(getPackageManager()) != null) {
				// When a uri is already set, the camera is told to write to that same uri instead
				// of a new file.
				if (uriFoto == null || uriFoto.toString().length() == 0) {
					setUriFoto();
				}

				intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFoto);
				startActivityForResult(intent, REQUEST_FOTO);

			} else {
				Toast.makeText(
						this,
						getString(R.string.toast_no_photo_possible) + " !!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Opens a picker for any openable image; the result is copied into uriFoto in
	 * onActivityResult.
	 */
	public void galeria(View view) {
		if (DEBUG) {
			Log.i(TAG, "galeria(view)");
		}

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		if (intent.resolveActivity(getPackageManager()) != null) {
			// The target file is prepared before picking, because onActivityResult copies the
			// chosen image into uriFoto with Utiles_I.uri2uri.
			if (uriFoto == null || uriFoto.toString().length() == 0) {
				setUriFoto();
			}

			startActivityForResult(intent, REQUEST_GALERIA);
		} else {
			Toast.makeText(
					this,
					getString(R.string.toast_no_load_image_possible) + " !!",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Results are ignored when there is no place or no target uri, for example after
	 * borrarTempFile cleared uriFoto.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (DEBUG) {
			Log.i(TAG, "onActivityResult():: isNull(lugar)=" + (lugar == null)
					+ ", isNull(uriFoto)=" + (uriFoto == null));
		}

		// Si mantenemos información...
		if (lugar != null && uriFoto != null) {
			// Según la actividad...
			if (requestCode == REQUEST_GALERIA) {
				if (resultCode == Activity.RESULT_OK) {
					if (DEBUG) {
						Log.i(TAG,
								"onActivityResult():: REQUEST_GALERIA & RESULT_OK");
					}

					// Copies the picked content into the file at uriFoto; data comes from the
					// picker on RESULT_OK.
					Utiles_I.uri2uri(this, data.getData(), uriFoto);

					lugar.setFoto(uriFoto.toString());
					ponerFoto(imageView, lugar.getFoto());

					// arg1 0 routes the message to optimizarFoto, and arg2 0 starts its counter,
					// so the work runs in two steps at about two and four seconds.
					Message msg = new Message();
					msg.arg1 = 0;
					msg.arg2 = 0;
					handler.sendMessageDelayed(msg, 2000);

				} else if (resultCode == Activity.RESULT_CANCELED) {
					if (DEBUG) {
						Log.i(TAG,
								"onActivityResult():: REQUEST_GALERIA & RESULT_CANCELED");
					}
					// A cancelled pick drops the file that galeria prepared.
					borrarTempFile();
				}
			} else if (requestCode == REQUEST_FOTO) {
				if (resultCode == Activity.RESULT_OK) {

					Log.i(TAG,
							"onActivityResult():: REQUEST_FOTO & RESULT_OK"
									+ "::ANTES DE PONER-FOTO:: Context::" + ctx
									+ ", imageView.getDrawingCache():"
									+ imageView.getDrawingCache());

					// The camera wrote to uriFoto through EXTRA_OUTPUT, so nothing is read from
					// data; only the uri is stored.
					lugar.setFoto(uriFoto.toString());
					ponerFoto(imageView, lugar.getFoto());

					Log.i(TAG,
							"onActivityResult():: REQUEST_FOTO & RESULT_OK"
									+ "::DESPUES DE PONER-FOTO:: Context::"
									+ ctx + ", imageView.getDrawingCache():"
									+ imageView.getDrawingCache());

					Message msg = new Message();
					msg.arg1 = 0;
					msg.arg2 = 0;
					handler.sendMessageDelayed(msg, 2000);
				} else if (resultCode == Activity.RESULT_CANCELED) {
					if (DEBUG) {
						Log.i(TAG,
								"onActivityResult():: REQUEST_FOTO & RESULT_CANCELED");
					}
					borrarTempFile();
				}
			} else if (requestCode == REQUEST_EDITAR_FOTO) {
				if (resultCode == Activity.RESULT_OK) {
					if (DEBUG) {
						Log.i(TAG,
								"onActivityResult():: REQUEST_EDITAR_FOTO & RESULT_OK");
					}

					// The editor may have changed the file, so the photo is reloaded from the
					// place on either result.
					ponerFoto(imageView, lugar.getFoto());

				} else if (resultCode == Activity.RESULT_CANCELED) {
					if (DEBUG) {
						Log.i(TAG,
								"onActivityResult():: REQUEST_EDITAR_FOTO & RESULT_CANCELED");
					}

					ponerFoto(imageView, lugar.getFoto());
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (DEBUG) {
					Log.i(TAG, "onActivityResult():: RESULT_CANCELED");
				}
			}
		}
	}

	/**
	 * Removes the file named by uriFoto and clears uriFoto, but only when that name is an existing
	 * file.
	 */
	private void borrarTempFile() {
		if (DEBUG) {
			Log.i(TAG, "borrarTempFile()");
		}

		if (uriFoto != null) {
			// The File is built from the full text of the uri; when no file exists under that
			// name, nothing is deleted and uriFoto stays set.
			File f = new File(uriFoto.toString());
			if (f.isFile()) {
				f.delete();
				uriFoto = null;
			}
		}
	}

	// /////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////
	// HILOS
	// /////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////
	// PARA QUE SE RECUPERE EL DRAWABLE DE LA FOTO OPTIMIZADA...
	static private void optimizarFoto(final Context ctx, int contador) {
		// Static so the static Handler can call it; it works on the static imageView, uriFoto,
		// lugar and settings. With contador 0 it only re-posts itself with contador 1 two seconds
		// later; with 1 or more it does the work.
		imageView.setDrawingCacheEnabled(true);

		if (DEBUG) {
			Log.i(TAG, "optimizarFoto():: Context::" + ctx
					+ ", imageView.getDrawingCache():"
					+ imageView.getDrawingCache());
		}

		// Esperamos que realize su trabajo...
		if (contador < 1) {
			Message msg = new Message();
			msg.arg1 = 0;
			msg.arg2 = contador + 1;
			handler.sendMessageDelayed(msg, 2000);
		} else {
			// Each step below works on the file at uriFoto and runs only if its preference allows
			// it.
			if (addScannerMedia) {
				Utiles_I.galleryAddPic(ctx, uriFoto);
			}
			if (rescaleMedia) {
				Utiles_I.adjustJpg2View(ctx, imageView, uriFoto, calidad, 1.0f,
						exif);
			}
			imageView.setImageURI(uriFoto);

			imageView.setDrawingCacheEnabled(true);

			if (DEBUG) {
				Log.i(TAG, "optimizarFoto():: CALIDAD=" + calidad + ", EXIF="
						+ exif);
			}

			// With EXIF on, the position and the rotation both come from the file's EXIF data.
			if (exif) {

				ExifInterface exifMedia = Utiles_I.readExif(uriFoto);
				// getLatLong escribe latitud y longitud en las dos primeras
				// posiciones
				float[] latLong = new float[2];
				// getLatLong puts latitude at index 0 and longitude at index 1, and returns false
				// when the file has no GPS tags, which leaves the place's position unchanged.
				boolean hayPosicion = exifMedia.getLatLong(latLong);

				if (hayPosicion && latLong.length > 1) {
					// The indices are passed swapped, so GeoPunto's first argument gets the
					// longitude and its second the latitude.
					lugar.setPosicion(new GeoPunto(latLong[1], latLong[0]));
				}

				// Rotates the view's drawing cache rather than the file, so the saved JPEG has the
				// size the view drew.
				Bitmap bitmap = Utiles_I.rotateBitmap(
						imageView.getDrawingCache(), exifMedia);
				if (bitmap != null) {
					// Ponemos el bitmap rotado en el imageView
					imageView.setImageBitmap(bitmap);
					imageView.setDrawingCacheEnabled(true);

					try {
						File img = new File(uriFoto.getPath());
						// The rotated bitmap overwrites the photo file at quality calidad, and
						// saveExif then writes back the tags read earlier, since compress does not
						// carry them over.
						FileOutputStream os = new FileOutputStream(img);
						bitmap.compress(Bitmap.CompressFormat.JPEG, calidad,
								os);
						os.flush();
						os.close();
						Utiles_I.saveExif(uriFoto, exifMedia);
					} catch (FileNotFoundException fnfe) {
						// A failed write is logged only in debug; the view still shows the rotated
						// bitmap.
						if (DEBUG) {
							Log.w(TAG,
									"optimizarFoto():: FileNotFoundException: "
											+ fnfe.getMessage());
						}
					} catch (IOException ioe) {
						if (DEBUG) {
							Log.w(TAG, "optimizarFoto():: IOException: "
									+ ioe.getMessage());
						}
					}
				}
			}
		}
	}

	/**
	 * Created when the class loads, so it is bound to the looper of the thread that first uses
	 * EdicionLugar.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (DEBUG) {
				Log.i(TAG, "Handler.handleMessage(" + msg.arg1 + ")");
			}

			// Only arg1 0 is acted on; arg2 carries the optimizarFoto counter.
			switch (msg.arg1) {
			case 0:
				if (DEBUG) {
					Log.i(TAG, "Handler.handleMessage():: to optimizarFoto()");
				}

				optimizarFoto(ctx, msg.arg2);

				break;

			default:
				break;
			}
		}
	};
}
