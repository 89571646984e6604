package com.calbevo.missitios.utiles;

/**
 * GeoPunto. Punto geográfico con longitud, latitud y altura.
 */
public class GeoPunto {
  /** Radio de la tierra en metros */
  public static final double _RADIO_TIERRA = 6371000.0;

  /** TAG para el SYSLOG de Android */
  public static final String _TAG = "EDX_prueba1::GeoPunto";

  /** Depuración */
  public static boolean DEBUG = false;

  /** Longitud */
  private double longitud;

  /** Latitud */
  private double latitud;

  /** altura */
  private double altura;

  /** crea un GeoPunto. */
  public GeoPunto() {
    // All three fields start at zero through clear().
    this.initialize();
  }

  /**
   * crea un GeoPunto
   * 
   * @param longitud
   *          sobrecarga de parámetros
   * @param latitud
   *          sobrecarga de parámetros
   * @param altura
   *          sobrecarga de parámetros
   */
  public GeoPunto(int longitud, int latitud, int altura) {
    this.longitud = longitud * 1E-06;
    this.latitud = latitud * 1E-06;
    this.altura = altura * 1E-06;
  }

  /**
   * crea un GeoPunto
   * 
   * @param partes
   *          longitud, latitud y altura, en ese orden
   * @throws IndexOutOfBoundsException
   */
  public GeoPunto(double[] partes) throws IndexOutOfBoundsException {
    // Array order is longitud, latitud, altura. Fewer than three elements throws
    // ArrayIndexOutOfBoundsException; extra elements are ignored.
    this(partes[0], partes[1], partes[2]);
  }

  /**
   * crea un GeoPunto
   * 
   * @param longitud
   *          sobrecarga de parámetros
   * @param latitud
   *          sobrecarga de parámetros
   * @param altura
   *          sobrecarga de parámetros
   */
  public GeoPunto(double longitud, double latitud, double altura) {
    this.longitud = longitud;
    this.latitud = latitud;
    this.altura = altura;
  }

  /**
   * crea un GeoPunto
   * 
   * @param longitud
   *          sobrecarga de parámetros
   * @param latitud
   *          sobrecarga de parámetros
   */
  public GeoPunto(double longitud, double latitud) {
    this.longitud = longitud;
    this.latitud = latitud;
    // Points built without a height get altura 0, which distancia uses as a real height.
    this.altura = 0;
  }

  /** Inicialización de parámetros */
  private void initialize() {
    clear();
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  /**
   * inicializa el objeto
   */
  public void reset() {
    this.initialize();
  }

  /** borra todos los elementos */
  public void clear() {
    longitud = 0;
    latitud = 0;
    altura = 0;
  }

  /**
   * devuelve la Longitud
   * 
   * @return Longitud
   */
  public double getLongitud() {
    return longitud;
  }

  /**
   * establece la Longitud
   * 
   * @param longitud
   *          valor que se quiere asignar a Longitud
   */
  public void setLongitud(double longitud) {
    this.longitud = longitud;
  }

  /**
   * devuelve Latitud
   * 
   * @return Latitud
   */
  public double getLatitud() {
    return latitud;
  }

  /**
   * establece Latitud
   * 
   * @param latitud
   *          valor que se quiere asignar a Latitud
   */
  public void setLatitud(double latitud) {
    this.latitud = latitud;
  }

  /**
   * devuelve la Altura
   * 
   * @return Altura
   */
  public double getAltura() {
    return altura;
  }

  /**
   * establece la Altura
   * 
   * @param altura
   *          valor que se quiere asignar a Altura
   */
  public void setAltura(double altura) {
    this.altura = altura;
  }

  /**
   * sumar punto(v)
   * 
   * @param v
   *          punto(v) a sumar
   */
  public void suma(GeoPunto v) {
    // Changes this point in place, component by component; v is only read.
    longitud += v.getLongitud();
    latitud += v.getLatitud();
    altura += v.getAltura();
  }

  /**
   * restar punto(v)
   * 
   * @param v
   *          punto(v) a restar
   */
  public void resta(GeoPunto v) {
    longitud -= v.getLongitud();
    latitud -= v.getLatitud();
    altura -= v.getAltura();
  }

  /**
   * Distancia con la fórmula del Haversine (distancia de círculo máximo sobre una esfera a partir de longitudes y
   * latitudes), combinada con la diferencia de altura.
   * 
   * @param punto
   *          sobrecarga del parámetro punto
   * @return The distance in meters.
   */
  public double distancia(GeoPunto punto) {
    double arco = 0;

    // Haversine on degrees converted to radians. a is the squared half chord on a unit sphere, and
    // atan2 turns it into the central angle c. Example: two points one degree of latitude apart on
    // one meridian give c = 0.017453, an arc of about 111195 m.
    double dLat = Math.toRadians(latitud - punto.getLatitud());
    double dLon = Math.toRadians(longitud - punto.getLongitud());
    double lat1 = Math.toRadians(punto.getLatitud());
    double lat2 = Math.toRadians(latitud);

    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    arco = _RADIO_TIERRA * c;

    // The height difference is combined with the arc as if perpendicular: 111195 m of arc and 100
    // m of height give about 111195.04 m. The result is never negative.
    return Math.sqrt(Math.pow(arco, 2) + Math.pow(altura - punto.getAltura(), 2));
  }

  /**
   * toString
   * 
   * @return Cadena que contiene el punto( longitud, latitud, altura )
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Longitud:").append(longitud).append(", ");
    sb.append("Latitud:").append(latitud).append(", ");
    sb.append("Altura:").append(altura);
    return sb.toString();
  }
}
