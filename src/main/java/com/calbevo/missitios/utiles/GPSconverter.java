package com.calbevo.missitios.utiles;

import java.util.Hashtable;

/**
 * Clase que se utiliza para convertir coordenadas Longitud de Latitud en Grados, Minutos y Segundos. Además genera una
 * hoja de datos en formato JSON:
 * 
 * <pre>
 * "'GPSconverter':{'latitud':['number':'-6.0883333','DMS':'TODO','REF':'S'],'longitud':['number':'6.0883333','DMS':'TODO','REF':'E']}"
 * </pre>
 */
public class GPSconverter {

  /** TAG para Android-SYSLOG */
  private final static String TAG = "GPSconverter";

  /** Escribe información en el Android-SYSLOG */
  public static boolean DEBUG = false;

  /** Variable donde se guarda la salida en formado DMS (Dec Min Sec) del convertir método */
  private static StringBuilder sb = new StringBuilder(20);
  /** Latitud con valor de 'N(orte)' / 'S(ur)' en el caso de que el método LatitudRef sea utilizado */
  private static double dLat = 0;
  /** Longitud con valor de 'E(ste)' / 'O(este)' en el caso de que el método LongitudRef sea utilizado */
  private static double dLong = 0;

  /** Grados con el valor DMS (Dec Min Sec) aplicado por el método convertir */
  private static int iDegree = 0;
  /** Minutos con el valor DMS (Dec Min Sec) aplicado por el método convertir */
  private static int iMinute = 0;
  /** Segundos con el valor DMS (Dec Min Sec) aplicado por el método convertir */
  private static int iSecond = 0;
  /** Resto del cálculo con el valor DMS (Dec Min Sec) aplicado por el método convertir */
  private static double overSecond = 0;

  /** Para indicar que que se ha perdido resolución en el cálculo */
  private static boolean inexact = false;

  /**
   * devuelve la Latitud
   * 
   * @return devuelve la Latitud
   */

  public static double getLatitude() {
    return dLat;
  }

  /**
   * establece la Latitud
   * 
   * @param latitude
   *          nueva Latitud
   */
  public static void setLatitude(double latitude) {
    dLat = latitude;
    // Recomputes the shared degree, minute and second fields, replacing any values left by an
    // earlier longitude.
    calcDMS(dLat);
  }

  /**
   * devuelve la Longitud
   * 
   * @return devuelve la Longitud
   */
  public static double getLongitude() {
    return dLong;
  }

  /**
   * establece la Longitud
   * 
   * @param longitude
   *          nueva Longitud
   */
  public static void setLongitude(double longitude) {
    dLong = longitude;
    // Recomputes the shared degree, minute and second fields, replacing any values left by an
    // earlier latitude.
    calcDMS(dLong);
  }

  /**
   * devuelve grados con el valor DMS (Dec Min Sec) aplicado por los métodos latitudRef o longitudRef
   * 
   * @return grados
   */
  public static int getDegree() {
    return iDegree;
  }

  /**
   * devuelve minutos con el valor DMS (Dec Min Sec) aplicado por los métodos latitudRef o longitudRef
   * 
   * @return minutos
   */
  public static int getMinute() {
    return iMinute;
  }

  /**
   * devuelve segundos con el valor DMS (Dec Min Sec) aplicado por los métodos latitudRef o longitudRef
   * 
   * @return segundos
   */
  public static int getSecond() {
    return iSecond;
  }

  /**
   * devuelve resto del cálculo con el valor DMS (Dec Min Sec) aplicado por el método convertir
   * 
   * @return el resto
   */
  public static double getOverSecond() {
    return overSecond;
  }

  /**
   * Devuelve verdadero si se ha perdido resolución en el cálculo
   * 
   * @return verdadero si se ha perdido resolución en el cálculo
   */
  public static boolean getInexact() {
    return inexact;
  }

  /**
   * calcula DMS (Dec Min Sec) de latOrLong
   * 
   * @param latOrLong
   *          Latitud o Longitud
   */
  private final static void calcDMS(final double latOrLong) {
    // All conversion results live in static fields, so any call to setLatitude, setLongitude, the
    // Ref methods, convert, arrLatLong or toJSON overwrites what the getters return. The sign is
    // dropped here and only the Ref methods report it. Example: 1.515625 gives 1 degree, 30
    // minutes and 56.25 seconds.
    double mDouble = Math.abs(latOrLong);
    // Seconds are kept in thousandths, so iSecond holds three decimals as an integer; 56.25
    // seconds is stored as 56250.
    final int seconds = 1000;
    // Each step truncates toward zero on the absolute value, so a negative input yields the same
    // parts as its positive counterpart.
    iDegree = (int) (mDouble);
    mDouble = mDouble * 60 - iDegree * 60;
    iMinute = (int) mDouble;
    mDouble = mDouble * 60 - iMinute * 60;
    iSecond = (int) (mDouble * seconds);
    overSecond = mDouble * seconds - iSecond;
    inexact = (overSecond != 0);
  }

  /**
   * Devuelve el valor decimal de la latitud o longitud de acuerdo con los grados, minutos y segundos
   * 
   * @param grados
   * @param minutos
   * @param segundos
   * @return valor decimal
   */
  public static double getDecimal(final double grados, final double minutos, final double segundos) {
    // The sign is not handled separately; the three parts are added as given. For example, (36,
    // 16, 32) gives 36 + 0.26667 + 0.00889 = 36.27556.
    return minutos / 60 + grados + segundos / 3600;
  }

  /**
   * devuelve 'N' o 'S' según la latitud sea positiva o negativa
   * 
   * @param latitude
   *          latitud a calcular....
   * @return devuelve 'N' o 'S'
   */
  public static String latitudeRef(final double latitude) {
    dLat = latitude;
    calcDMS(dLat);
    // Also sets dLat and the shared DMS fields. Zero and -0.0 both count as north, since neither
    // is below 0.
    return latitude < 0 ? "S" : "N";
  }

  /**
   * devuelve 'E' o 'W' según la longitud sea positiva o negativa
   * 
   * @param longitude
   *          longitud a calcular....
   * @return devuelve 'E' o 'W'
   */
  public static String longitudeRef(final double longitude) {
    dLong = longitude;
    calcDMS(dLong);
    // Also sets dLong and the shared DMS fields. Zero and -0.0 both count as east.
    return longitude < 0 ? "W" : "E";
  }

  /**
   * Devuelve el valor Decimal de DMS (Dec Min Sec). Actualiza las variable iDegree, iMinute, iSecond y overSecond.
   * 
   * @param latOrLong
   *          Latitud o Longitud
   * @return cadena en Decimal DMS
   */
  public static final synchronized String convert(final double latOrLong) {
    // The lock covers only this method; the other static methods write the same fields without it.
    calcDMS(latOrLong);
    sb.setLength(0);
    // Output is three numerator/denominator pairs, each followed by a comma; 1.515625 gives
    // "1/1,30/1,56250/1000,".
    sb.append(iDegree);
    sb.append("/1,");
    sb.append(iMinute);
    sb.append("/1,");
    sb.append(iSecond);
    sb.append("/1000,");
    return sb.toString();
  }

  /**
   * Devuelve un Hashtable de tres entradas correspondientes a latitude o longitud:
   * <ul>
   * <li><b>number</b>: número decimal</li>
   * <li><b>DMS</b>: valor en Grados, Minutos y Segundos</li>
   * <li><b>REF</b>: Norte (N), Sur (S) para Latitud; Este (E), Oeste (W) para Longitud</li>
   * </ul>
   * 
   * @return Hashtable de tres entradas con latitud y longitud
   */
  public final static Hashtable<String, Hashtable<String, String>> arrLatLong() {
    // convert and the Ref methods each recompute the shared DMS fields, so when this returns they
    // hold the longitude's values because longitudeRef runs last.
    Hashtable<String, Hashtable<String, String>> arrLatLong = new Hashtable<String, Hashtable<String, String>>();

    Hashtable<String, String> arrLat = new Hashtable<String, String>();
    arrLat.put("number", dLat + "");
    arrLat.put("DMS", convert(dLat));
    arrLat.put("REF", latitudeRef(dLat));
    arrLatLong.put("latitude", arrLat);

    Hashtable<String, String> arrLong = new Hashtable<String, String>();
    arrLong.put("number", dLong + "");
    arrLong.put("DMS", convert(dLong));
    arrLong.put("REF", longitudeRef(dLong));
    arrLatLong.put("longitude", arrLong);

    return arrLatLong;
  }

  /**
   * Genera una hoja de datos en formato JSON:
   * 
   * <pre>
   * "'GPSconverter':{'latitud':['number':'-6.0883333','DMS':'TODO','REF':'S'],'longitud':['number':'6.0883333','DMS':'TODO','REF':'E']}"
   * </pre>
   * 
   * @return hoja de datos en formato JSON:
   */
  public final static String toJSON() {
    // The convert and Ref calls below recompute the shared DMS fields, leaving the longitude's
    // values in place on return.
    final StringBuilder out = new StringBuilder();
    out.append("'").append(TAG).append("':{");
    out.append("'latitud':[");
    out.append("'number':'").append(dLat).append("',");
    out.append("'DMS':'").append(convert(dLat)).append("',");
    out.append("'REF':'").append(latitudeRef(dLat)).append("']");
    out.append(",");
    out.append("'longitud':[");
    out.append("'number':'").append(dLong).append("',");
    out.append("'DMS':'").append(GPSconverter.convert(dLong)).append("',");
    out.append("'REF':'").append(longitudeRef(dLong)).append("']");
    out.append("}");

    return out.toString().replace('\'', '"');
  }

}
