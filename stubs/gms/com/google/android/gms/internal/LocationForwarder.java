// Stand-in for the Google Play services class of this name, written for this project; not Google's code.
// Project helper (no Play services counterpart) shared by the fused location API and GoogleMap.
package com.google.android.gms.internal;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands fixes from Android's LocationManager to a Play services LocationListener: one platform
 * listener on the main looper for each of the GPS and network providers that is enabled.
 */
public final class LocationForwarder {
    private final LocationManager manager;
    private final List<android.location.LocationListener> registered = new ArrayList<>();

    public LocationForwarder(Context context, long minTimeMs, final LocationListener target) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                android.location.LocationListener l = location -> target.onLocationChanged(location);
                manager.requestLocationUpdates(provider, minTimeMs, 0f, l, Looper.getMainLooper());
                registered.add(l);
            }
        }
    }

    public void stop() {
        for (android.location.LocationListener l : registered) {
            manager.removeUpdates(l);
        }
        registered.clear();
    }
}
