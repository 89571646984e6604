package com.calbevo.missitios.utiles;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Lugares
 */
public abstract class Lugares {
  /** TAG de la aplicación missitios */
  public final static String TAG = "Lugares.";

  /** registro de depuración */
  public static boolean DEBUG = false;

  /** punto actual donde me encuentro localizado */
  public static GeoPunto posicionActual = new GeoPunto(0, 0);

  /** objeto de persistencia de datos */
  private static LugaresBD lugaresBD = null;

  /** contexto del 'Activity' actual */
  private static Context ctx = null;

  /** borra(true), no borra(false) automáticamente la foto asociada al registro cuando se borra un lugar */
  public static boolean BORRAR_FOTO = true;

  /** Tipo de ordenación */
  public static eTipoOrden tipoOrden = eTipoOrden.FECHA;

  /**
   * Devuelve el Lugar que ocupa la posición numérica: Id
   * 
   * @param id
   *          posición del Lugar deseado
   * @return Lugar deseado
   */
  public static Lugar elemento(int id) {
    // Returns null when no database is available or no row has this _id.
    Lugar lugar = null;

    // Every accessor first tries to open the helper lazily with the stored ctx. Until inicializaBD
    // has received a non-null context, they return null, -1 or empty results.
    if (lugaresBD == null) {
      inicializaBD(ctx);
    }

    if (lugaresBD != null) {
      SQLiteDatabase bd = lugaresBD.getReadableDatabase();
      String sql = "SELECT * FROM lugares WHERE _id = " + id;
      Cursor cursor = bd.rawQuery(sql, null);

      if (DEBUG) {
        Log.i(TAG, "elemento(" + id + "):: CON BD. TOTAL ENCONTRADOS:" + cursor.getCount());
      }

      if (cursor.moveToNext()) {
        lugar = new Lugar();
        lugar.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
        lugar.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
        lugar.setPosicion(new GeoPunto(cursor.getDouble(cursor.getColumnIndex("longitud")), cursor.getDouble(cursor.getColumnIndex("latitud"))));
        // tipo is stored as the eTipoLugar ordinal. Reordering that enum changes the meaning of
        // stored rows, and an out-of-range ordinal throws ArrayIndexOutOfBoundsException.
        lugar.setTipo(eTipoLugar.values()[cursor.getInt(cursor.getColumnIndex("tipo"))]);
        lugar.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
        lugar.setTelefono(cursor.getLong(cursor.getColumnIndex("telefono")));
        lugar.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        lugar.setComentario(cursor.getString(cursor.getColumnIndex("comentario")));
        lugar.setFecha(cursor.getLong(cursor.getColumnIndex("fecha")));
        lugar.setValoracion(cursor.getFloat(cursor.getColumnIndex("valoracion")));

        if (DEBUG) {
          Log.i(TAG, "elemento(" + id + ") CON BD:: LUGAR CREADO:: " + lugar);
        }
      }

      cursor.close();
      // The database is closed on every call; the next access reopens it through the helper.
      bd.close();
    }

    return lugar;
  }

  /**
   * actualizaLugar
   * 
   * @param id
   *          id del registro el que se van a actualizar TODOS los campos
   * @param lugar
   *          con los valores nuevos para la actualización
   */
  public static void actualizaLugar(int id, Lugar lugar) {
    if (DEBUG) {
      Log.i(TAG, "actualizaLugar(" + id + "):: lugar:" + lugar + ", (lugaresBD==NULL):" + (lugaresBD == null));
    }

    if (lugaresBD == null) {
      inicializaBD(ctx);
    }

    if (lugaresBD != null) {
      // lugar and its posicion must be non-null. Numeric columns go into the SQL text, while the
      // five text values bind to the placeholders in order: nombre, direccion, foto, url,
      // comentario.
      SQLiteDatabase bd = lugaresBD.getWritableDatabase();

      // los textos se pasan como parámetros para no romper la sentencia
      bd.execSQL("UPDATE lugares SET" + //
          "  nombre = ?" + //
          ", direccion = ?" + //
          ", longitud = " + lugar.getPosicion().getLongitud() + //
          " , latitud = " + lugar.getPosicion().getLatitud() + //
          " , tipo = " + lugar.getTipo().ordinal() + //
          " , foto = ?" + //
          ", telefono = " + lugar.getTelefono() + //
          " , url = ?" + //
          ", comentario = ?" + //
          ", fecha = " + lugar.getFecha() + //
          " , valoracion = " + lugar.getValoracion() + //
          " WHERE _id = " + id, //
          new Object[] { lugar.getNombre(), lugar.getDireccion(), //
              lugar.getFoto(), lugar.getUrl(), lugar.getComentario() });

      bd.close();
    }
  }

  /**
   * add
   * 
   * @param lugar
   *          a adicionar
   * @return id asignado
   */
  public static int add(Lugar lugar) {
    // Returns -1 when lugar is null or no database could be opened.
    int id = -1;

    if (lugar != null) {

      if (lugaresBD == null) {
        inicializaBD(ctx);
      }

      if (lugaresBD == null) {
        return id;
      }

      // Text values bind in order nombre, direccion, foto, url, comentario; the other columns are
      // written into the SQL text.
      SQLiteDatabase bd = lugaresBD.getWritableDatabase();
      // los textos se pasan como parámetros para no romper la sentencia
      bd.execSQL("INSERT INTO lugares (nombre,direccion,longitud,latitud,tipo,foto,telefono,url,comentario,fecha,valoracion)" + //
          " VALUES (?,?," + //
          lugar.getPosicion().getLongitud() + "," + lugar.getPosicion().getLatitud() + "," + //
          lugar.getTipo().ordinal() + ",?," + lugar.getTelefono() + ",?,?," + //
          lugar.getFecha() + "," + lugar.getValoracion() + ")", //
          new Object[] { lugar.getNombre(), lugar.getDireccion(), //
              lugar.getFoto(), lugar.getUrl(), lugar.getComentario() });

      // recupera valor 'id'
      Cursor c = bd.rawQuery("SELECT _id FROM lugares WHERE fecha = " + lugar.getFecha() + " ORDER BY _id DESC", null);
      if (DEBUG) {
        Log.i(TAG, "add():: id:" + id);
      }

      // The new row is looked up by fecha. With several matches, the highest _id is the row just
      // inserted, since AUTOINCREMENT never hands out a lower one.
      if (c.moveToNext()) {
        id = c.getInt(0);
      }
      if (DEBUG) {
        Log.i(TAG, "add2():: id:" + id);
      }
      c.close();
      bd.close();
    }

    return id;
  }

  /**
   * nuevo
   * 
   * @param longitud
   *          del nuevo lugar
   * @param latitud
   *          del nuevo lugar
   * @return posición del nuevo lugar
   */
  public static int nuevo(double longitud, double latitud) {
    int id = -1;

    if (lugaresBD == null) {
      inicializaBD(ctx);
    }

    if (lugaresBD == null) {
      return id;
    }

    Lugar lugar = new Lugar();
    lugar.setPosicion(new GeoPunto(longitud, latitud));

    SQLiteDatabase bd = lugaresBD.getWritableDatabase();
    // Only longitud, latitud, tipo and fecha are written; the other columns stay NULL until
    // actualizaLugar sets them.
    bd.execSQL("INSERT INTO lugares (longitud, latitud, tipo, fecha) VALUES ( " + //
        lugar.getPosicion().getLongitud() + ", " + //
        lugar.getPosicion().getLatitud() + ", " + //
        lugar.getTipo().ordinal() + ", " + //
        lugar.getFecha() + ")");

    // recupera valor 'id'
    Cursor c = bd.rawQuery("SELECT _id FROM lugares WHERE fecha = " + lugar.getFecha() + " ORDER BY _id DESC", null);
    if (DEBUG) {
      Log.i(TAG, "nuevo():: id:" + id);
    }
    // Same lookup by fecha as in add, newest row first.
    if (c.moveToNext()) {
      id = c.getInt(0);
    }
    if (DEBUG) {
      Log.i(TAG, "nuevo2():: id:" + id);
    }
    c.close();
    bd.close();

    return id;
  }

  /**
   * nuevo lugar con la posición del mapa actual
   * 
   * @return posición del nuevo lugar
   */
  public static int nuevo() {
    // Uses posicionActual, which is (0, 0) until a caller updates it.
    return nuevo(posicionActual.getLongitud(), posicionActual.getLatitud());
  }

  /**
   * borrar
   * 
   * @param id
   *          del lugar para borrar
   */
  public static void borrar(int id) {
    // borra primero la foto asociada al registro 'id'
    borrarFoto(id);

    if (lugaresBD == null) {
      inicializaBD(ctx);
    }

    if (lugaresBD != null) {
      SQLiteDatabase bd = lugaresBD.getWritableDatabase();
      bd.execSQL("DELETE FROM lugares WHERE _id = " + id);
      bd.close();
    }
  }

  /**
   * borra la foto asignada al registro 'id'
   * 
   * @param id
   *          id del registro para borrar su Foto
   * @return verdadero si la foto ha sido borrada
   */
  private static boolean borrarFoto(int id) {
    boolean borrado = false;

    // Reads the row through elemento, so this must run before the row is deleted. Returns false
    // when BORRAR_FOTO is off or the row is missing.
    if (BORRAR_FOTO) {
      Lugar lugar = elemento(id);

      if (lugar != null) {
        borrado = lugar.borrarFoto();
      }
    }

    return borrado;
  }

  /**
   * size
   * 
   * @return número de elementos que tiene lugares
   */
  public static int size() {
    int size = 0;
    // Counts by running the full listado query; returns 0 when no database is available.
    Cursor c = listado();
    if (c != null) {
      size = c.getCount();
      c.close();
    }
    return size;
  }

  /**
   * listado de nombres de lugares
   * 
   * @return listado de nombres de lugares
   */
  public static List<String> listaNombres() {
    List<String> resultado = new ArrayList<String>();
    if (lugaresBD == null) {
      inicializaBD(ctx);
    }

    if (lugaresBD != null) {
      SQLiteDatabase bd = lugaresBD.getReadableDatabase();
      // ALFABETICO sorts by nombre and TIPO by the stored ordinal. Any other tipoOrden adds no
      // ORDER BY, so the order is whatever SQLite returns. listado applies the same rules.
      String sql = "SELECT nombre FROM lugares " + //
          (tipoOrden.equals(eTipoOrden.ALFABETICO) ? "ORDER BY nombre" : //
          (tipoOrden.equals(eTipoOrden.TIPO) ? "ORDER BY tipo" : //
          ""));

      Cursor cursor = bd.rawQuery(sql, null);

      while (cursor.moveToNext()) {
        resultado.add(cursor.getString(0));
      }

      cursor.close();
      bd.close();
    }
    return resultado;
  }

  /**
   * valida si existe el nombre en la BD que contiene los lugares
   * 
   * @param nombre
   *          a validar
   * @return id del nombre encontrado, -1 si no lo encuentra
   */
  public static int buscarNombre(String nombre) {
    int id = -1;
    if (lugaresBD == null) {
      inicializaBD(ctx);
    }

    if (lugaresBD == null) {
      return id;
    }

    SQLiteDatabase bd = lugaresBD.getReadableDatabase();
    String sql = "SELECT * FROM lugares WHERE nombre = ?";
    Cursor cursor = bd.rawQuery(sql, new String[] { String.valueOf(nombre) });

    if (cursor.moveToNext()) {
      try {
        // Column 0 is _id because SELECT * follows the table's column order, where _id comes
        // first. When names repeat, only the first match is returned.
        id = cursor.getInt(0);
      } catch (Exception e) {
        if (DEBUG) {
          Log.w(TAG, "buscarNombre('" + nombre + "'):: Exception " + e.getMessage());
        }
        id = -1;
      }
    }

    cursor.close();
    bd.close();

    return id;
  }

  /**
   * inicializa el campo 'ctx'
   * 
   * @param contexto
   *          del 'Activity' actual
   * @return la base de datos de la aplicación
   */
  public static LugaresBD inicializaBD(Context contexto) {
    // Copied on every call, so LugaresBD follows later changes to DEBUG here.
    LugaresBD.DEBUG = DEBUG;

    // getReadableDatabase opens the database if needed. A helper whose database is not open is
    // replaced when a context is given.
    if (lugaresBD != null && lugaresBD.getReadableDatabase().isOpen()) {
      return lugaresBD;
    } else if (contexto == null) {
      // A null context leaves ctx and the helper unchanged.
      return null;
    }

    ctx = contexto;

    eTipoLugar.CTX = ctx;

    lugaresBD = new LugaresBD(contexto);
    return lugaresBD;
  }

  /**
   * devuelve todos los Lugar ordenados por 'tipoOrden'
   * 
   * @return todos los Lugar ordenados por 'tipoOrden'
   */
  public static List<Lugar> getLugares() {
    List<Lugar> resultado = new ArrayList<Lugar>();
    Cursor cursor = listado();

    if (cursor != null) {
      while (cursor.moveToNext()) {
        Lugar lugar = new Lugar();
        lugar.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
        lugar.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
        lugar.setPosicion(new GeoPunto(cursor.getDouble(cursor.getColumnIndex("longitud")), cursor.getDouble(cursor.getColumnIndex("latitud"))));
        lugar.setTipo(eTipoLugar.values()[cursor.getInt(cursor.getColumnIndex("tipo"))]);
        lugar.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
        lugar.setTelefono(cursor.getLong(cursor.getColumnIndex("telefono")));
        lugar.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        lugar.setComentario(cursor.getString(cursor.getColumnIndex("comentario")));
        lugar.setFecha(cursor.getLong(cursor.getColumnIndex("fecha")));
        lugar.setValoracion(cursor.getFloat(cursor.getColumnIndex("valoracion")));

        resultado.add(lugar);
      }

      cursor.close();
    }

    return resultado;
  }

  /**
   * devuelve listado de lugares
   * 
   * @return listado de lugares ordenados por 'tipoOrden'
   */
  public static Cursor listado() {
    if (lugaresBD == null) {
      inicializaBD(ctx);
    }

    if (lugaresBD == null) {
      return null;
    }

    SQLiteDatabase bd = lugaresBD.getReadableDatabase();

    String sql = "SELECT * FROM lugares " + //
        (tipoOrden.equals(eTipoOrden.ALFABETICO) ? "ORDER BY nombre" : //
        (tipoOrden.equals(eTipoOrden.TIPO) ? "ORDER BY tipo" : //
        ""));

    // The caller owns the returned cursor and must close it; the database is left open for it.
    // Returns null when no database is available.
    return bd.rawQuery(sql, null);
  }

  /**
   * Cierra la base de datos 'Lugares' y establece el valor nulo al objeto 'lugaresBD'
   * 
   * @return verdadero si el cierre se ha realizado sin errores
   */
  public static boolean closeBD() {
    try {
      if (lugaresBD != null) {
        // On an exception, lugaresBD keeps its reference and false is returned. After a successful
        // close, the next access recreates the helper from ctx.
        lugaresBD.close();
        lugaresBD = null;
      }
    } catch (Exception e) {
      return false;
    }
    return true;
  }
}
