/*
 * Holds the app's custom map-receive permission name as a constant.
 */
package com.calbevo.missitios;

public final class Manifest {

    public static final class permission {

        public static final String MAPS_RECEIVE = "com.calbevo.missitios.permission.MAPS_RECEIVE";
    }
}
