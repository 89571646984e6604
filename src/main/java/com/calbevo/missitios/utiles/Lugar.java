package com.calbevo.missitios.utiles;

import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Lugar. Un sitio guardado: nombre, tipo, dirección, posición, foto, teléfono, web, comentario, fecha y valoración.
 */
public class Lugar {
  /** TAG para el SYSLOG de Android */
  public static final String TAG = "Lugar.";

  /** registro de depuración */
  public static boolean DEBUG = false;

  /** nombre, nulo mientras no se haya puesto */
  private String nombre;

  /** dirección */
  private String direccion = "";

  /** posición geográfica */
  private GeoPunto posicion;

  /** tipo de lugar */
  private eTipoLugar tipo;

  /** uri de fichero, id de un recurso drawable en dígitos o "" */
  private String foto = "";

  /** teléfono, 0 si no tiene */
  private long telefono;

  /** página web */
  private String url = "";

  /** comentario */
  private String comentario = "";

  /** fecha en milisegundos desde 1970 */
  private long fecha;

  /** valoración */
  private float valoracion;

  /**
   * crea un Lugar con la fecha actual, en la posición (0, 0) y de tipo OTROS. Lugares.nuevo y Lugares.add buscan el
   * registro nuevo por esta fecha.
   */
  public Lugar() {
    fecha = System.currentTimeMillis();
    posicion = new GeoPunto(0, 0);
    tipo = eTipoLugar.OTROS;
  }

  /**
   * Las columnas de texto que Lugares.nuevo deja a NULL se leen como "".
   */
  private static String texto(String valor) {
    return valor == null ? "" : valor;
  }

  public String getNombre() {
    return nombre;
  }

  public void setNombre(String nombre) {
    this.nombre = nombre;
  }

  public String getDireccion() {
    return direccion;
  }

  public void setDireccion(String direccion) {
    this.direccion = texto(direccion);
  }

  public GeoPunto getPosicion() {
    return posicion;
  }

  public void setPosicion(GeoPunto posicion) {
    this.posicion = posicion;
  }

  public eTipoLugar getTipo() {
    return tipo;
  }

  public void setTipo(eTipoLugar tipo) {
    this.tipo = tipo;
  }

  public String getFoto() {
    return foto;
  }

  public void setFoto(String foto) {
    this.foto = texto(foto);
  }

  public long getTelefono() {
    return telefono;
  }

  public void setTelefono(long telefono) {
    this.telefono = telefono;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = texto(url);
  }

  public String getComentario() {
    return comentario;
  }

  public void setComentario(String comentario) {
    this.comentario = texto(comentario);
  }

  public long getFecha() {
    return fecha;
  }

  public void setFecha(long fecha) {
    this.fecha = fecha;
  }

  public float getValoracion() {
    return valoracion;
  }

  public void setValoracion(float valoracion) {
    this.valoracion = valoracion;
  }

  /**
   * Borra el fichero de la foto y deja el lugar sin foto. Un id de recurso o "" no nombran ningún fichero.
   * 
   * @return verdadero si se ha borrado un fichero
   */
  public boolean borrarFoto() {
    boolean borrado = false;
    Uri uri = Uri.parse(foto);

    if ("file".equals(uri.getScheme())) {
      borrado = new File(uri.getPath()).delete();
    }

    if (DEBUG) {
      Log.i(TAG, "borrarFoto():: foto:" + foto + ", borrado:" + borrado);
    }

    foto = "";
    return borrado;
  }

  @Override
  public String toString() {
    return "Lugar [nombre=" + nombre + ", tipo=" + tipo.name() + ", direccion=" + direccion + ", posicion=" + posicion
        + ", foto=" + foto + ", telefono=" + telefono + ", url=" + url + ", comentario=" + comentario + ", fecha=" + fecha
        + ", valoracion=" + valoracion + "]";
  }
}
