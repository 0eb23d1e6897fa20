// Stand-in for the Google Play services class of this name, written for this project; not Google's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: a new target and, optionally, a new zoom (null keeps the current one). */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
