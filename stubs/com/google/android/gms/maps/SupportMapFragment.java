/*
 * STAND-IN for the Google Maps fragment. The map renderer and its servers are not rebuilt: the
 * fragment's view is a plain blank area standing for the map, and getMap() gives its one
 * GoogleMap stand-in, which keeps the markers and the camera the app sets.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public GoogleMap getMap() {
        return map;
    }
}
