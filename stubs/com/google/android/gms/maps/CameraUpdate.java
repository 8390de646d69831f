// Stand-in for the Google Maps SDK class CameraUpdate, for this build, which has no Google Play services
// and no Maps key. Made only by CameraUpdateFactory; GoogleMap applies it. See README, "stubs/".
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    /** New camera centre, or null to keep the current one. */
    final LatLng target;
    /** New zoom level, or NaN to keep the current one. */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
