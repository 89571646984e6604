package com.calbevo.missitios.utiles;

/**
 * Orden del listado de lugares. La preferencia tipoOrden guarda el índice de la constante ("0", "1" o "2"), así que
 * el orden de declaración no debe cambiar.
 */
public enum eTipoOrden {
    FECHA, ALFABETICO, TIPO
}
