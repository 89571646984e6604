package com.calbevo.missitios.utiles;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Filecator. Copia de flujos y escritura de ficheros de texto.
 */
public class Filecator {
  /** TAG para el SYSLOG de Android */
  private static final String TAG = "Filecator.";

  /** registro de depuración */
  public static boolean DEBUG = false;

  /**
   * Copia todos los bytes de 'is' en 'os'. Ninguno de los dos se cierra.
   * 
   * @param is
   *          flujo de entrada
   * @param os
   *          flujo de salida
   * @param tag
   *          TAG con el que se registran los errores
   * @return verdadero si se ha copiado todo; falso si falta un flujo o hay un error de E/S
   */
  public static boolean copiaStream(InputStream is, OutputStream os, String tag) {
    if (is == null || os == null) {
      if (DEBUG) {
        Log.w(tag, "copiaStream():: FLUJO NULO. is:" + is + ", os:" + os);
      }
      return false;
    }

    byte[] buffer = new byte[8192];
    try {
      int leidos;
      while ((leidos = is.read(buffer)) != -1) {
        os.write(buffer, 0, leidos);
      }
      os.flush();
    } catch (IOException e) {
      if (DEBUG) {
        Log.w(tag, "copiaStream():: IOException: " + e.getMessage());
      }
      return false;
    }
    return true;
  }

  /**
   * Graba 'texto' en UTF-8 en el fichero 'nombre' de la raíz del almacenamiento externo.
   * 
   * @param ctx
   *          contexto del 'Activity' actual
   * @param texto
   *          contenido del fichero
   * @param nombre
   *          nombre del fichero
   */
  public static void grabarTXT(Context ctx, String texto, String nombre) {
    File fichero = new File(Environment.getExternalStorageDirectory(), nombre);
    try {
      FileOutputStream os = new FileOutputStream(fichero);
      os.write(texto.getBytes("UTF-8"));
      os.close();
    } catch (IOException e) {
      if (DEBUG) {
        Log.w(TAG, "grabarTXT(" + fichero + "):: IOException: " + e.getMessage());
      }
    }
  }
}
