/*
 * Stand-in for Google Play services' MapFragment, which runs only inside a phone's Play services:
 * its view is a plain View, and getMapAsync hands one GoogleMap stand-in to the callback on the
 * main thread, waiting until the fragment is created if it is not yet.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private GoogleMap map;
    /** A callback asked for before the fragment was attached. */
    private OnMapReadyCallback waiting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (waiting != null) {
            getMapAsync(waiting);
            waiting = null;
        }
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (getActivity() == null) {
            waiting = callback;
            return;
        }
        if (map == null) {
            map = new GoogleMap(getActivity().getApplicationContext());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** The map handed to the callbacks, null before the first getMapAsync. */
    public GoogleMap getMap() {
        return map;
    }
}
