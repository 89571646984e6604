package com.calbevo.missitios.utiles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

/**
* Utiles. 
* Funciones Utiles para Interfaz de Usuario. 
*/
public class Utiles_I {
	/** Constante para el debug en Logcat. */
	public static boolean DEBUG = false;
	/** Constante para el debug en Logcat. */
	private static final String TAG = "Utiles_I.";

	/**
	 * Método para Enviar un email con archivos adjuntos. <br>
	 * @param ctx Contexto de la Activity.
	 * @param arrayDestinatarios Array de direcciones de correos.
	 * @param titulo Cadena String del Título del citado correo.
	 * @param cuerpo Cadena String con el cuerpo del mensaje.
	 * @param archivos Lista de archivos a adjuntar.
	 * @param titleChooser Título del diálogo.
	 * @return Intent El Intent usado para llamar la activación.
	 */
	@SuppressLint("InlinedApi") 
	public static Intent sendMail(Context ctx, String[] arrayDestinatarios, String titulo, String cuerpo, ArrayList<Uri> archivos, String titleChooser) {
		// A null array or null title or body throws. An empty recipient list returns null rather
		// than an Intent.
		if (arrayDestinatarios.length==0) return null; 
		if (titulo.length()==0) titulo="NON_TITLE"; 
		if (cuerpo.length()==0) cuerpo="NON_BODY"; 
		//Forma de enviar, según el cliente de correo, de permitir archivos adjuntos o no. 
		Intent sendIntent=new Intent();
		sendIntent.setAction("android.intent.action.SEND_MULTIPLE");
		sendIntent.setData(Uri.parse("mailto:"));
		sendIntent.setType("text/html");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayDestinatarios);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, titulo);
		// A styled Spanned goes into EXTRA_TEXT for clients that ignore HTML, and the raw markup
		// goes into EXTRA_HTML_TEXT.
		sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(cuerpo));
		sendIntent.putExtra(Intent.EXTRA_HTML_TEXT, cuerpo);
		// Attachments are added only when the list is non-null and non-empty. The action stays
		// SEND_MULTIPLE either way.
		if (archivos!=null && archivos.size()>0) sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, archivos);
		//Intent para usar en el Activity de Llamada. 
		Intent i=Intent.createChooser(sendIntent, (titleChooser==null||titleChooser.length()==0)?"SEND EMAIL":titleChooser);
		return i; 
	}

	/**
	 * Obtener la cadena (del array.xml) de un Preference. <br>
	 * getKey() del Preference es el nombre del array string.
	 * @param ctx Contexto de la Activity.
	 * @param p Preference del que se quiere obtener su cadena equivalente. 
	 */
	public static String getStringFromArray(Context ctx, Preference p) {
		//Sólo de las ListPreference
		if (p.getClass().toString().contains("ListPreference")) {
			// The class-name test also matches any subclass whose name contains ListPreference.
			// The stored value must be a decimal index, e.g. "2" selects the third array entry.
			// Missing arrays, non-numeric values and out-of-range indexes all end in "".
			try {
				String clave = p.getKey();
				String valor = p.getSharedPreferences().getString(clave,	"");
				// The array resource must be named exactly like the preference key. If it is not,
				// the id is 0 and getStringArray throws NotFoundException.
				int recursoArray = ctx.getResources().getIdentifier(
						p.getKey(), "array", "com.calbevo.missitios");
				String[] testArray = ctx.getResources().getStringArray(recursoArray);
				return testArray[Integer.parseInt(valor)];
			} catch (Resources.NotFoundException e) {
				if (DEBUG) Log.w(TAG, "getStringArray()::NotFoundException:: " + e.getMessage());
			} catch (ClassCastException e) {
				if (DEBUG) Log.w(TAG, "getStringArray()::CLASS-CAST-EXCEPTION IN SET-SUMMARY():: " + e.getMessage());
			} catch (Exception e) {
				if (DEBUG) Log.w(TAG, "getStringArray()::EXCEPTION:: " + e.getMessage());
			}
		} else return "";
		return "";
	}

	/**
	 * Insert the soundFile into the Android Ringtone DB (Sqlite)
	 */
	@SuppressWarnings("unused")
	private static Uri installSoundFile(Context ctx, File soundFile, String name) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
		values.put(MediaStore.Audio.Media.ARTIST, "AlarmApp");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
	    // Insert it into the database
	    ContentResolver mCr = ctx.getContentResolver();
	    Uri contentUri = mCr.insert(uri, values);
	    if (Utiles_I.DEBUG) Log.v(TAG, "Installed Ringtone uri is " + contentUri);
	    // The returned Uri is built from the file path. The MediaStore Uri from the insert is only
	    // logged.
	    return Uri.parse(soundFile.getAbsolutePath());
	}

	/**
	 * Llamada al Intent para realizar una captura con la Cámara.
	 * El valor RESULT_CODE_CAPTURE se recoge en el onActivityResult().
	 * @return Uri donde la cámara guarda la foto, o null si no se pudo lanzar.
	 */
	public Uri startCameraIntent(Activity act, int RESULT_CODE_CAPTURE) {
	    // A random UUID name keeps repeated captures from colliding on the same title.
	    String imageFileName = UUID.randomUUID().toString()+".jpg";
	    ContentValues contentValues = new ContentValues();
	    contentValues.put(MediaStore.Images.Media.TITLE, imageFileName);
	    // Creates the MediaStore row the camera app writes into through EXTRA_OUTPUT.
	    Uri mImageURI=act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    i.putExtra(MediaStore.EXTRA_OUTPUT, mImageURI);
	    try {
	        act.startActivityForResult(i, RESULT_CODE_CAPTURE);
	    } catch(ActivityNotFoundException e) {
	        if (DEBUG) Log.w(TAG, "Could not start a Camera Intent");
	        // Sin cámara no queda la fila vacía en el MediaStore.
	        if (mImageURI != null) act.getContentResolver().delete(mImageURI, null, null);
	        mImageURI = null;
	    }
	    return mImageURI;
	}

	/**
	 * Método para convertir un array de byte a Bitmap.
	 * @return Bitmap
	 */
	public static Bitmap byteArray2bitmap(byte[] imageBytes) {
		return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
	}

	/**
	 * Método para convertir un Bitmap a array de bytes.
	 * @return BYTE[]
	 */
	public static byte[] bitmap2byteArray(Bitmap image) {
		// A null bitmap yields an empty array, so bitmap2base64 then returns "".
		byte[] bytes = {};
		if (image != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Lossless quality setting, but JPEG still drops any alpha channel, so transparent
				// pixels come back opaque.
				image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				bytes = baos.toByteArray();
				baos.close();
			} catch (IOException e) {
				if (DEBUG) Log.e(TAG, "IOException" + e.getMessage());
			}
		}
		return bytes;
	}

	/**
	 * Método para convertir un Bitmap a array de bytes.
	 * @return BYTE[]
	 */
	public static byte[] bitmap2byteArray2(Bitmap bmp) {
		// calculate how many bytes our image consists of
		int size = Utiles_I.byteSizeOf(bmp);
		ByteBuffer buffer = ByteBuffer.allocate(size); // Create a new buffer
		// copyPixelsToBuffer leaves the position at the end of the data. rewind() is needed so the
		// next get() reads from byte 0. The result is raw pixels with no width, height or config,
		// so BitmapFactory cannot decode it.
		bmp.copyPixelsToBuffer(buffer); // Move the byte data to the buffer
		buffer.rewind();
		byte[] array = new byte[size];
		try {
			buffer.get(array, 0, array.length);
		} catch (BufferUnderflowException bue) {
			buffer.clear();
		}
		return array;
	}

	/**
	 * Método para saber cuantos bytes ocupa un Bitmap
	 * @return int La cantidad de bytes ocupados por el Bitmap.
	 */
	@SuppressLint("NewApi") 
	public static int byteSizeOf(Bitmap data) {
		// Byte count depends on the platform level. Below HONEYCOMB_MR1 it is rowBytes × height.
		// Up to level 18 it is getByteCount(). From level 19 it is getAllocationByteCount(), which
		// can exceed the pixel bytes when a bitmap reuses a larger allocation. Example: a 100×50
		// ARGB_8888 bitmap has rowBytes 400, so 400 × 50 = 20000.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 ? data.getRowBytes() * data.getHeight()	: Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? data.getByteCount() : data.getAllocationByteCount();
	}

	/**
	 * Método para transformar una cadena Base64 en BITMAP. 
	 * @param image64 Cadena con datos en Base64.
	 * @return BITMAP
	 */
	public static Bitmap base64ToBitmap(String image64) {
		// decodeByteArray returns null when the bytes are not an image.
		byte[] decodedByte = Base64.decode(Uri.parse(image64).getPath(), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * Codificar un Bitmap a base64. 
	 * @return Cadena con datos en base64. 
	 */
	public static String bitmap2base64(Bitmap image) {
		return Base64.encodeToString(bitmap2byteArray(image), Base64.NO_WRAP);
	}

	/**
	 * Método para copiar un recurso en otro. 
	 * @param ctx Contexto de la Activity.
	 * @param uriIn Uri del recurso de entrada. 
	 * @param uriOut Uri del recurso de salida. 
	 */
	public static boolean uri2uri(Context ctx, Uri uriIn, Uri uriOut) {
		boolean retornar = false;
		// Both streams are closed however the copy ends.
		try (InputStream is = ctx.getContentResolver().openInputStream(uriIn);
				OutputStream os = ctx.getContentResolver().openOutputStream(uriOut)) {
			// Returns false when either stream cannot be opened.
			retornar = Filecator.copiaStream(is, os, TAG);
		} catch (FileNotFoundException e) {
			if (DEBUG)  Log.w(TAG, "imgCopyTo():: FileNotFoundException: " + e.getMessage());
		} catch (IOException e) {
			if (DEBUG)  Log.w(TAG, "imgCopyTo():: IOException: " + e.getMessage());
		}
		return (retornar);
	}

	/**
	 * Método para escalar un BITMAP. 
	 * @param src Bitmap a escalar
	 * @param xScale Valor de X (todo 1 o nada 0). 
	 * @param yScale Valor de Y (todo 1 o nada 0). 
	 * @return El Bitmap ya escalado. 
	 */
	public static Bitmap scaleBitmap(Bitmap src, float xScale, float yScale) {
		Matrix matrix = new Matrix();
		matrix.postScale(xScale, yScale);
		Bitmap scaledBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		return scaledBitmap;
	}

	/**
	 * Método para escalar un BITMAP con pivote en cierto punto. 
	 * @param src Bitmap a escalar
	 * @param xScale Valor de X (todo 1 o nada 0). 
	 * @param yScale Valor de Y (todo 1 o nada 0). 
	 * @param px Coordenada "X" del pivote de la escala. 
	 * @param py Coordenada "Y" del pivote de la escala. 
	 * @return El Bitmap ya escalado. 
	 */
	public static Bitmap scaleBitmap(Bitmap src, float xScale, float yScale, float px, float py) {
		Matrix matrix = new Matrix();
		matrix.postScale(xScale, yScale, px, py);
		Bitmap scaledBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		return scaledBitmap;
	}

	/**
	 * Escalar una imagen jpg al tamaño del ImageView (marco).
	 * @param ctx Contexto de la Activity llamante.
	 * @param imageView ImageView para ajustar el tamaño.
	 * @param uriFoto Uri del archivo de la foto.
	 * @param calidad Del 0 al 100. Calidad de guardado. 
	 * @param adjustScala Valor por el que se multiplicará, todo 1 por cien (100%) y todo 0 por cero (0%).
	 */
	public static void adjustJpg2View2(Context ctx, ImageView imageView, Uri uriFoto, int calidad, float adjustScala) {
		if (DEBUG) 	Log.i(TAG, "adjustJpg2View():: DENTRO:: ");
		imageView.setDrawingCacheEnabled(true);
		// Size fallback chain: measured width, then a positive layout width, then the
		// drawing-cache width, then 100. MATCH_PARENT and WRAP_CONTENT are negative, so they fall
		// through. Enabling the drawing cache on the line above is what makes getDrawingCache()
		// usable here.
		int targetW = imageView.getWidth()>0? imageView.getWidth(): imageView.getLayoutParams().width>0? imageView.getLayoutParams().width: imageView.getDrawingCache().getWidth()>0?imageView.getDrawingCache().getWidth():100;
		int targetH = imageView.getHeight()>0? imageView.getHeight(): imageView.getLayoutParams().height>0? imageView.getLayoutParams().height: imageView.getDrawingCache().getHeight()>0?imageView.getDrawingCache().getHeight():100;
		//Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uriFoto.getPath(), bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		if (DEBUG) 	Log.i(TAG, "adjustJpg2View():: targetW: " +targetW+ ", targetH: " +targetH+ ", photoW: " +photoW+ ", photoH: "+photoH);
		// Determino el factor de escala.
		int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
		if (DEBUG) 	Log.i(TAG, "adjustJpg2View():: FACTOR DE ESCALA:: "+scaleFactor);
		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		// The decoder turns the sample size into a power of two, so the 3 from the example decodes
		// at 1/2 (2000×1500).
		bmOptions.inSampleSize = scaleFactor;
		Bitmap bitmap1 = BitmapFactory.decodeFile(uriFoto.getPath(), bmOptions);
		// A file that cannot be decoded is left as it is.
		if (bitmap1 == null) return;
		try {
			// EXIF has to be read before the file is reopened for writing. The re-encoded JPEG
			// carries no EXIF, so saveAttributes() below can only restore what was kept in memory
			// here.
			ExifInterface exifMedia = readExif(uriFoto);
			//Guardar el archivo ya recortado: 
			File img = new File(uriFoto.getPath());
			// Opening the stream truncates the original file. This is only safe because bitmap1
			// was already decoded from it.
			FileOutputStream os = new FileOutputStream(img);
			if (DEBUG) 	Log.i(TAG, "adjustJpg2View():: FILE ANTES DE COMPRIMIR: "+img.length());
			bitmap1.compress(Bitmap.CompressFormat.JPEG, calidad, os);
			if (DEBUG) 	Log.i(TAG, "adjustJpg2View():: FILE TRAS COMPRIMIR: "+img.length());
			os.flush();
			os.close();
			//guardar Exif
			exifMedia.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(bitmap1.getWidth()));
			exifMedia.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(bitmap1.getHeight()));
			exifMedia.saveAttributes();
			if (DEBUG) 	Log.i(TAG, "adjustJpg2View():: TODO OK ");
		} catch (FileNotFoundException e) {
			if (DEBUG)  	Log.w(TAG, "adjustJpg2View():: FileNotFoundException: "+ e.getMessage());
		} catch (IOException e) {
			if (DEBUG)  	Log.w(TAG, "adjustJpg2View():: IOException: "+ e.getMessage());
		}
		imageView.setImageBitmap(bitmap1);
		if (DEBUG) 	Log.i(TAG, "adjustJpg2View():: OPERACIONES REALIZADAS.");
	}

	/**
	 * Escalar una imagen jpg al tamaño del ImageView (marco).
	 * @param ctx Contexto de la Activity llamante.
	 * @param imageView ImageView para ajustar el tamaño.
	 * @param uriFoto Uri del archivo de la foto.
	 * @param calidad Del 0 al 100. Calidad de guardado. 
	 * @param adjustScale Valor por el que se multiplicará, todo 1 por cien (100%) y todo 0 por cero (0%).
	 * @param exif Marcar con TRUE si desea guardar información Exif, o FALSE en cado contrario.
	 */
	@SuppressWarnings("deprecation")
	public static void adjustJpg2View(Context ctx, ImageView imageView, Uri uriFoto, int calidad, float adjustScale, boolean exif) {
		if (DEBUG) Log.i(TAG, "adjustJpg2View():: DENTRO:: ");
		//1. Tomar la imagen de drawingCache del imageView original. 
		imageView.setDrawingCacheEnabled(true);
		Bitmap bitmap=imageView.getDrawingCache();
		//Operación realizada, cuando haya imagen. 
		if (bitmap!=null) {
			try {
				//Leer la información EXIF del fichero original. 
				ExifInterface exifMedia = new ExifInterface(uriFoto.getPath());
				//Datos del bitmap para volcar. 
				int targetW = bitmap!=null?bitmap.getWidth():0;
				int targetH = bitmap!=null?bitmap.getHeight():0;
				//Alternativas para controlar las dimensiones. 
				targetW = targetW>0?targetW: imageView.getWidth()>0? imageView.getWidth(): imageView.getLayoutParams().width>0? imageView.getLayoutParams().width: 100;
				targetH = targetH>0?targetH: imageView.getHeight()>0? imageView.getHeight(): imageView.getLayoutParams().height>0? imageView.getLayoutParams().height: 100;
				//Get the dimensions of the bitmap
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(uriFoto.getPath(), bmOptions);
				// 100 stands in when bounds decoding fails (out sizes 0 or -1), so the divisions
				// below never divide by zero.
				int photoW = bmOptions.outWidth>0?bmOptions.outWidth:100;
				int photoH = bmOptions.outHeight>0?bmOptions.outHeight:100;
				if (DEBUG) Log.i(TAG, "adjustJpg2View():: targetW: " +targetW+ ", targetH: " +targetH+ ", photoW: " +photoW+ ", photoH: "+photoH);
				// Determinar el factor de escala.
				int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
				// Establecer los factores de escala por componentes. 
				float sx = (float) targetW / photoW;
				float sy = (float) targetH / photoH;
				if (DEBUG) Log.i(TAG, "adjustJpg2View():: FACTOR DE ESCALA:: "+scaleFactor+", POR COMPONENTES:: x:"+sx+", y:"+sy);
				if (DEBUG) Log.i(TAG, "adjustJpg2View():: DIMENSIONES (ANTES):: W:"+bitmap.getWidth()+", H:"+bitmap.getHeight());
				//Guardar el archivo ya recortado: 
				File img = new File(uriFoto.getPath());
				FileOutputStream os = new FileOutputStream(img);
				if (DEBUG) Log.i(TAG, "adjustJpg2View():: FILE ANTES DE COMPRIMIR: "+img.length());
				// What gets written is the view's drawing cache, i.e. the image as rendered at the
				// view's size, not a re-decode of the file. scaleFactor, sx and sy are only
				// logged.
				bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, os);
				if (DEBUG) Log.i(TAG, "adjustJpg2View():: FILE TRAS COMPRIMIR: "+img.length());
				os.flush();
				os.close();
				//guardar Exif
				if (exif) {
					exifMedia.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(bitmap.getWidth()));
					exifMedia.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(bitmap.getHeight()));
					exifMedia.saveAttributes();
				}
				if (DEBUG) Log.i(TAG, "adjustJpg2View():: TODO OK ");
			} catch (FileNotFoundException e) {
				if (DEBUG)  	Log.w(TAG, "adjustJpg2View():: FileNotFoundException: "+ e.getMessage());
			} catch (IOException e) {
				if (DEBUG)  	Log.w(TAG, "adjustJpg2View():: IOException: "+ e.getMessage());
			}
			//Asignar el Bitmap al ImageView, una copia: la caché de dibujo se reutiliza o se libera.
			imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
			imageView.setDrawingCacheEnabled(true);
			if (DEBUG) Log.i(TAG, "adjustJpg2View():: OPERACIONES REALIZADAS.");
		}
	}

	/**
	 * Agregar la imagen al álbum de Android, por media.
	 * @param ctx Contexto de la Activity llamante.
	 * @param uriFoto Uri del archivo de la foto.
	 */
	public static void galleryAddPic (Context ctx, Uri uriFoto) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The scanner broadcast takes the file Uri as given.
		mediaScanIntent.setData(uriFoto);
		ctx.sendBroadcast(mediaScanIntent);
		if (DEBUG) 	Log.i(TAG, "galleryAddPic():: "+mediaScanIntent);
	}

	/**
	 * Leer las propiedades Exif de un Uri.
	 * @param uriFoto Uri de una imagen jpg.
	 * @return Devuelve cierta información EXIF.
	 */
	public static ExifInterface readExif(Uri uriFoto) {
		ExifInterface exifMedia = null;
		try {
			exifMedia = new ExifInterface(uriFoto.getPath());
			float[] latLongAlt = new float[2];
			// The if has no braces. Its body is only the DEBUG log, so getLatLong() just gates
			// logging. Slots 0 and 1 hold latitude and longitude.
			if (exifMedia.getLatLong(latLongAlt))
			if (DEBUG) 	Log.i(TAG, "leerExif():: latitud:" + latLongAlt[0] + ", longitud:" + latLongAlt[1]);
			int orientation = exifMedia.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			if (DEBUG) 	Log.i(TAG, "leerExif():: orientation:"+orientation);
		} catch (IOException e) {
			if (DEBUG) Log.w(TAG, "leerExif():: IOException: " + e.getMessage());
		}
		// Null when the file cannot be read. Callers must check before using it.
		return (exifMedia);
	}

	/**
	 * Salvar las propiedades Exif.
	 * @param uriFoto Uri de una imagen jpg.
	 * @param ex ExifInterface desde donde coger los datos Exif.
	 * @return Devuelve un ejemplar con la información EXIF del destino.
	 */
	public static ExifInterface saveExif(Uri uriFoto, ExifInterface ex) {
		ExifInterface exifMedia = null;
		try {
			exifMedia = new ExifInterface(uriFoto.getPath());
			float[] latLong = new float[2];
			// GPS tags are copied only when the source has coordinates. Orientation is always
			// written, as "0" when the source has none.
			if (ex.getLatLong(latLong)) {
				exifMedia.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSconverter.convert(latLong[0]));
				exifMedia.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSconverter.latitudeRef(latLong[0]));
				exifMedia.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,  GPSconverter.convert(latLong[1]));
				exifMedia.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSconverter.longitudeRef(latLong[1]));
				if (DEBUG) 	Log.i(TAG, "saveExif():: latitud:" + latLong[0] + ", longitud:" + latLong[1]);
			}
			//fijado con angulo de rotación. 
			int orientation = ex.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			exifMedia.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			// This rewrites the file at uriFoto.
			exifMedia.saveAttributes();
			if (DEBUG) 	Log.i(TAG, "saveExif():: orientation:" + orientation);
		} catch (IOException e) {
			if (DEBUG) 	Log.w(TAG, "saveExif():: IOException: " + e.getMessage());
		}
		return (exifMedia);
	}

	/**
	 * Método para rotar un BITMAP según la orientación.<br>
	 * @param bitmap Bitmap a rotar.
	 * @param exif Objeto EXIF (debe contener parámetro orientación). <br>
	 * @return Bitmap rotado.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, ExifInterface exif) {
		if (DEBUG) 	Log.i(TAG, "rotateBitmap():: (Bitmap != NULL) = "+(bitmap!=null)+", (exif != NULL)="+(exif!=null));
		if (bitmap!=null && exif!=null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			if (DEBUG) 	Log.i(TAG, "rotateBitmap():: Orientation = "+ orientation);
			try {
				Matrix matrix = new Matrix();
				// EXIF orientation to matrix. The flip and transpose cases combine a rotation with
				// a horizontal mirror applied after it.
				switch (orientation) {
					case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
						//Do the rotation
						matrix.setScale(-1f, 1f);
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						matrix.setRotate(90f); //90 grados. 
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						//Do the rotation
						matrix.setRotate(180f); //180 grados. 
						break;
					case ExifInterface.ORIENTATION_FLIP_VERTICAL:
						//Do the rotation
						matrix.setRotate(180f); //180 grados. 
						matrix.postScale(-1f, 1f);
						break;
					case ExifInterface.ORIENTATION_TRANSPOSE:
						//Do the rotation
						matrix.setRotate(90f); //90 grados. 
						matrix.postScale(-1f, 1f);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						matrix.setRotate(-90f); //-90 grados. 
						break;
					case ExifInterface.ORIENTATION_TRANSVERSE:
						//Do the rotation
						matrix.setRotate(-90f); //-90 grados. 
						matrix.postScale(-1f, 1f);
						break;
					// NORMAL, UNDEFINED and unknown values return the same instance, with no copy.
					default:
						return bitmap;
				}
				// A new bitmap is created and the input is not recycled. On OutOfMemoryError the
				// unrotated input is returned.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if (DEBUG) 	Log.i(TAG, "rotateBitmap():: OK ");
			} catch (OutOfMemoryError e) {
				if (DEBUG) 	Log.w(TAG, "rotateBitmap():: OutOfMemoryError: " + e.getMessage());
			}
		} else bitmap=null;
		return bitmap;
	}

	/** 
	 * Escala, rota y convierte el bitmap a BitmapDrawable (Reducción si escala<1).
	 * @param bitmap
	 * @param rotar
	 * @param escala
	 */
	public static BitmapDrawable scaleAndRotate (Bitmap bitmap, float rotar, float escala){
		Matrix matrix = new Matrix();
		// Scale is applied first and rotation second, both about the origin. createBitmap shifts
		// the result back into positive coordinates.
		matrix.postScale(escala, escala);
		matrix.postRotate(rotar);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
		return (bmd);
	}

	/**
	 * Sustituye las Uri de archivo del Intent por Uri de contenido de MediaStore. 
	 */
	public static void updateUrisForFacebook(Context ctx, Intent intent) {
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SEND_MULTIPLE)) {
			ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			// Convertir cada Uri de archivo en su Uri de contenido
			for (int i = 0; i < uris.size(); i++) {
				Uri uri = uris.get(i);
				String path = uri.getPath();
			    File imageFile = new File(path);
				uri = Utiles_I.getImageContentUri(ctx, imageFile);
				// Entries are replaced in place, so list order and size are kept.
				uris.set(i, uri);
			}		
			// Put the multiple image URIs back
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
	}

	/**
	 * Obtiene la Uri de contenido de MediaStore de un archivo de imagen, 
	 * insertándolo si aún no está registrado.
	 * @param imageFile
	 * @return
	 */
	public static Uri getImageContentUri(Context ctx, File imageFile) {
		Uri uri = null;
		String filePath = imageFile.getAbsolutePath();
	    // Looks the file up by its absolute path in the DATA column. A match reuses the existing
	    // id, otherwise the file is inserted.
	    Cursor cursor = ctx.getContentResolver().query(
	            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	            new String[] { MediaStore.Images.Media._ID },
	            MediaStore.Images.Media.DATA + "=? ",
	            new String[] { filePath }, null);
	    if (cursor != null && cursor.moveToFirst()) {
	      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	      Uri baseUri = Uri.parse("content://media/external/images/media");
	      cursor.close();
	      uri = Uri.withAppendedPath(baseUri, "" + id);
	    } else {
	    	// The cursor is closed on both branches before any insert.
	    	if (cursor != null) cursor.close(); 
	      if (imageFile.exists()) {
	        ContentValues values = new ContentValues();
	        values.put(MediaStore.Images.Media.DATA, filePath);
	        uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	      } else {
	        // A file that is not registered and does not exist yields null. updateUrisForFacebook
	        // then stores that null in the list.
	        uri = null;
	      }
	    }
	    return uri;
	  }

	/**
	 * Método para obtener la Content URI de un path de imagen. Intenta coger la id desde 
	 * la MediaStore DB y acabarla con el prefijo. Si fracasa, devuelve null. 
	 */
	public static Uri getContentUri(Context ctx, String contentPath) {
		Cursor c = ctx.getContentResolver().query (
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
            new String[] { MediaStore.Images.Media._ID,
                           MediaStore.Images.Media.DATA},
            MediaStore.Images.Media.DATA + "=?",
            new String[]{ contentPath }, null);
		Uri contentUri=null;
		try {
	        if (c != null && c.getCount() > 0) {
	            if (c.moveToFirst()) {
	                int colId = c.getColumnIndex(MediaStore.Images.Media._ID);
	                // getColumnIndex returns -1 when the column is absent, and that case leaves
	                // the result null.
	                if (colId>-1) {
	                	int id = c.getInt(colId);
		                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
	                }
	            }
	        }
		} catch (Exception e) {
			Log.w(TAG, "getContentUri():: "+e.getMessage());
		} finally {
			try {
				if (c!=null) c.close();
			} catch (Exception e2) {
				Log.w(TAG, "getContentUri():: CLOSE:: "+e2.getMessage());
			}
		}
        //Si no se ha encontrado id, la imagen no está en el Media Store. 
		return contentUri;
	}

	/**
	 * Devuelve un ImageGetter que carga cada imagen del Html desde la ruta indicada.<br>
	 */
	public static Html.ImageGetter getImageGetter(Context ctx, Html html) {
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				try {
					// The source is treated as a filesystem path. An unreadable path gives a null
					// drawable, setBounds then throws, and the catch returns null.
					drawable = BitmapDrawable.createFromPath(source);
					// Drawables start with empty bounds. Without this the image would take no
					// space in the rendered text.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //Set bounds width  and height according to the bitmap
				} catch (Exception e) {
					Log.w(TAG, "getImageGetter():: "+e.getMessage());
				}
				return drawable;
			}
		};
		return imgGetter;
	}

}
