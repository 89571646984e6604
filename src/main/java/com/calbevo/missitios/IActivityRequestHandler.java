package com.calbevo.missitios;

/**
 * Permite mostrar u ocultar la publicidad.
 */
public interface IActivityRequestHandler
{

    /**
     * true shows the advertising and false hides it.
     */
    public void showAds(boolean show);
}
