// Stand-in for the Google Maps SDK class SupportMapFragment, for this build, which has no Google Play
// services and no Maps key. An androidx Fragment whose view is a plain View drawing what its GoogleMap
// holds; getMapAsync hands the map over at once. Only what app/graph/MapsFragment.kt calls.
// See README, "stubs/".
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    /** Delivers the map to callback at once (posted to the main thread when called from another). */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onMapReady(map);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapCanvas view = new MapCanvas(inflater.getContext(), map);
        map.canvas = view;
        return view;
    }

    @Override
    public void onDestroyView() {
        map.canvas = null;
        super.onDestroyView();
    }
}
