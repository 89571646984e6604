/*
 * Maps each kind of place to a string resource and a drawable resource, and produces its display
 * name. A static context, set through setContext or the context-taking overloads, decides whether
 * names come from localized resources or fall back to the constant names, and each naming call
 * re-reads that context. Static lookups by ordinal use parallel arrays kept in declaration order,
 * so a new constant must also be added to both arrays at the same position.
 */
package com.calbevo.missitios.utiles;

import android.content.Context;

import com.calbevo.missitios.R;

public enum eTipoLugar {
    OTROS (R.string.OTROS, R.drawable.otros),
    RESTAURANTE (R.string.RESTAURANTE, R.drawable.restaurante),
    BAR (R.string.BAR, R.drawable.bar),
    COPAS (R.string.COPAS, R.drawable.copas),
    ESPECTACULO (R.string.ESPECTACULO, R.drawable.espectaculos),
    HOTEL (R.string.HOTEL, R.drawable.hotel),
    COMPRAS (R.string.COMPRAS, R.drawable.compras),
    EDUCACION (R.string.EDUCACION, R.drawable.educacion),
    DEPORTE (R.string.DEPORTE, R.drawable.deporte),
    NATURALEZA (R.string.NATURALEZA, R.drawable.naturaleza),
    GASOLINERA (R.string.GASOLINERA, R.drawable.gasolinera);

    private static final String TAG = "eTipoLugar.";

    /**
     * Shared by all constants; while it is null, names are the constant names.
     */
    public static Context CTX = null;
    /**
     * Cached display name, rewritten on every toString or getNombres call.
     */
    private String texto;

    private final int resourceDrawable;
    private final int resourceString;

    /**
     * translateTexto runs before the resource fields are assigned and while CTX is still unset, so
     * texto starts as the constant name, for example "BAR".
     */
    private eTipoLugar(int recursoString, int recursoDrawable) {
        translateTexto();

        this.resourceString = recursoString;
        this.resourceDrawable = recursoDrawable;
    }

    private Context getContext() {
        return CTX;
    }

    public static void setContext(Context context) {
        // The application's context, so no screen is kept alive by this static field.
        CTX = (context == null) ? null : context.getApplicationContext();
    }

    public String getTexto() {
        return this.texto;
    }

    // Uses the localized resource text when a context is set, otherwise the constant name.
    private void translateTexto() {
        if (getContext() != null) {
            this.texto = getContext().getResources().getString(this.resourceString);
        } else {
            this.texto = name();
        }
    }

    public int getRecursoDrawable() {
        return this.resourceDrawable;
    }

    /**
     * Index 3 yields R.drawable.copas, while -1 or 11 falls back to R.drawable.otros; a new array
     * is built for each check and each read.
     */
    public static int getRecursoDrawable(int ordinal) {
        if ((ordinal >= 0) && (ordinal < getArrayRecursosDrawable().length)) {
            return getArrayRecursosDrawable()[ordinal];
        }

        return R.drawable.otros;
    }

    public static int[] getArrayRecursosDrawable() {
        return new int[] {
                R.drawable.otros,
                R.drawable.restaurante,
                R.drawable.bar,
                R.drawable.copas,
                R.drawable.espectaculos,
                R.drawable.hotel,
                R.drawable.compras,
                R.drawable.educacion,
                R.drawable.deporte,
                R.drawable.naturaleza,
                R.drawable.gasolinera
        };
    }

    public int getRecursoString() {
        return this.resourceString;
    }

    /**
     * Same bounds rule as the drawable lookup, falling back to R.string.OTROS.
     */
    public static int getRecursoString(int ordinal) {
        if ((ordinal >= 0) && (ordinal < getArrayRecursosString().length)) {
            return getArrayRecursosString()[ordinal];
        }

        return R.string.OTROS;
    }

    public static int[] getArrayRecursosString() {
        return new int[] {
                R.string.OTROS,
                R.string.RESTAURANTE,
                R.string.BAR,
                R.string.COPAS,
                R.string.ESPECTACULO,
                R.string.HOTEL,
                R.string.COMPRAS,
                R.string.EDUCACION,
                R.string.DEPORTE,
                R.string.NATURALEZA,
                R.string.GASOLINERA
        };
    }

    @Override
    public String toString(){
        // Refreshed first so a context set after construction, or a locale change, shows up in the
        // result.
        translateTexto();
        return this.getTexto();
    }

    /**
     * Also replaces the shared context for later calls on every constant.
     */
    public String toString(Context context){
        setContext(context);
        return toString();
    }

    /**
     * Reads the text from the given context directly rather than from the cached field.
     */
    public static String toString(Context context, int indice) {
        setContext(context);
        int recurso = getRecursoString(indice);
        return context.getResources().getString(recurso);
    }

    public static String[] getNombres(){
        // Filled by ordinal, so the array matches declaration order and the resource arrays.
        String[] nombres = new String[eTipoLugar.values().length];
        for (eTipoLugar item : eTipoLugar.values()) {
            item.translateTexto();
            nombres[item.ordinal()] = item.getTexto();
        }
        return nombres;
    }

    public static String[] getNombres(Context contextTextos){
        setContext(contextTextos);
        return getNombres();
    }
}
