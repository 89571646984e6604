package com.calbevo.missitios.utiles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Helper for the single table lugares. SQLiteOpenHelper calls onCreate when the database file does
 * not exist yet, and onUpgrade when DATABASE_VERSION is higher than the stored version.
 */
public class LugaresBD extends SQLiteOpenHelper {
  /** TAG de la aplicación missitios */
  public static final String TAG = "LugaresBD";

  /** registro de depuración */
  public static boolean DEBUG = false;

  /** Flag que indica si cuando se crea la BD se añaden registros de ejemplo */
  private static final boolean INSERT_EXAMPLE = false;

  /** Flag que indica si cuando se crea la BD se añaden registros de ejemplo en lengua ingles */
  private static final boolean INSERT_EXAMPLE_ENGLISH = false;

  /** Nombre de la BD */
  private static final String DATABASE_NAME = "missitios.bd";

  /** Versión de la BD */
  private static final int DATABASE_VERSION = 1;

  /** Nombre de la tabla de la BD */
  private static final String TABLE_NAME = "lugares";

  /** Creación de la tabla y los campos visibles de ésta */
  private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + //
      TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + //
      " nombre TEXT," + //
      " direccion TEXT," + //
      " longitud REAL, " + //
      " latitud REAL, " + //
      " tipo INTEGER," + //
      " foto TEXT," + //
      " telefono INTEGER," + //
      " url TEXT," + //
      " comentario TEXT," + //
      " fecha LONG," + //
      " valoracion REAL" + //
      ")";

  /**
   * constructor de la BD
   * 
   * @param contexto
   *          de la aplicación
   */
  public LugaresBD(Context contexto) {
    super(contexto, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Crea la tabla de la BD
   * 
   * @param bd
   *          objeto de la BD
   */
  @Override
  public void onCreate(SQLiteDatabase bd) {
    // The VALUES inserts below list no columns and rely on this column order; buscarNombre also
    // relies on _id being column 0.
    bd.execSQL(DATABASE_CREATE);
    if (INSERT_EXAMPLE) {
      insertExample(bd);
    }
    if (INSERT_EXAMPLE_ENGLISH) {
      insertExampleEnglish(bd);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (DEBUG) Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
    // CREATE TABLE IF NOT EXISTS does nothing when the table exists, so existing rows and the old
    // columns are kept. A new column needs its own statement here. With the example flags on,
    // their rows would be inserted again.
    onCreate(db);
  }

  /**
   * insertExample, inserta una serie de lugares de ejemplo. La foto es el id de un recurso gráfico.
   * 
   * @param bd
   *          base de datos
   */
  private void insertExample(SQLiteDatabase bd) {
    // Passing null for _id lets AUTOINCREMENT assign it. The values follow the DATABASE_CREATE
    // column order, with tipo as the eTipoLugar ordinal and fecha in milliseconds since the epoch.
    bd.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (" + //
        "null, 'Playa de Conil', 'Conil de la Frontera, 11140 - Cádiz (SPAIN)', -6.08833333, 36.27555554, " + //
        eTipoLugar.NATURALEZA.ordinal() + ", '2130837656', 956440306, " + //
        "'http://www.conildelafrontera.es', 'Preciosa y espaciosa playa de arena fina.', " + //
        System.currentTimeMillis() + ", 3.0)");

    bd.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (" + //
        "null, 'Valle de la Serena', 'Valle de la Serena, 06458 - Badajoz (SPAIN)',  -5.7997218, 38.7005555, " + //
        eTipoLugar.OTROS.ordinal() + ", '2130837611', 924778380, " + //
        "'http://www.valledelaserena.com', 'El Mejor pueblo del Mundo.', " + //
        System.currentTimeMillis() + ", 5.0)");

    bd.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (" + //
        "null, 'Embalse de Orellana', 'Orellana, Badajoz, Extremadura (SPAIN)', -5.537777, 38.9691666," + //
        eTipoLugar.NATURALEZA.ordinal() + ", '2130837647', 924631411, " + //
        "'http://www.embalses.net/pantano-555-orellana.html', 'Estupendo lugar para el baño y la pesca, PRECIOSO.', " + //
        System.currentTimeMillis() + ", 4.0)");

    bd.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (" + //
        "null, 'Emerita Augusta', 'Mérida, 06800 - Badajoz - Extremadura (SPAIN)', -6.333333, 38.915833, " + //
        eTipoLugar.ESPECTACULO.ordinal() + ", '2130837641',  0, " + //
        "'http://www.merida.es', 'Patrimonio de la Humanidad', " + //
        System.currentTimeMillis() + ", 5.0)");
  }

  /**
   * insertExampleEnglish. La foto es el id de un recurso gráfico.
   * 
   * @param bd
   *          base de datos
   */
  private void insertExampleEnglish(SQLiteDatabase bd) {
    bd.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (" + //
        "null, 'Yankees Stadium', '1 E 161st St Bronx, NY 10451 New York (EEUU)', -73.9263888888889, 40.82944444444445, " + //
        eTipoLugar.DEPORTE.ordinal() + ", '2130837666', 7182934300, " + //
        "'http://newyork.yankees.mlb.com/', 'Locale the New York Yankees. Size: 50,291', " + //
        System.currentTimeMillis() + ", 3.0)");

    bd.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (" + //
        "null, 'Grand Canyon', 'Grand Canyon National Park, Arizona 86023, USA',  -112.10916666666667, 36.05888888888889, " + //
        eTipoLugar.NATURALEZA.ordinal() + ", '2130837623', 9286387888, " + //
        "'http://www.nps.gov/grca', 'amazing, wonderfull.', " + //
        System.currentTimeMillis() + ", 5.0)");

    bd.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (" + //
        "null, 'Google Plex', '1600 Amphitheatre Pkwy, Mountain View, CA 94043, USA', -122.08444444444444, 37.42194444444444," + //
        eTipoLugar.EDUCACION.ordinal() + ", '2130837622', 962849300, " + //
        "'http://google.com', 'Search The World...', " + //
        System.currentTimeMillis() + ", 4.0)");

    bd.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (" + //
        "null, 'Picadilly Circus', 'Westminster, London (England)', 0.13444444444444445, 51.50972222222222, " + //
        eTipoLugar.COMPRAS.ordinal() + ", '2130837649',  0, " + //
        "'ciberspace', 'lets go shopping', " + //
        System.currentTimeMillis() + ", 2.0)");
  }
}
