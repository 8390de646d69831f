// Stand-in for the Google Maps SDK interface OnMapReadyCallback, for this build, which has no Google Play
// services and no Maps key. Only what app/graph/MapsFragment.kt calls. See README, "stubs/".
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
