// Stand-in for the Google Play services class of this name, written for this project; not Google's code.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.LocationForwarder;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    /** Forwards LocationManager fixes (client's context, request interval as minTime). */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        private final Map<LocationListener, LocationForwarder> forwarders = new HashMap<>();

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            // A new request for the same listener replaces the earlier one.
            removeLocationUpdates(client, listener);
            // The client's connection state is ignored, unlike Play services, which throws when
            // not connected.
            forwarders.put(listener, new LocationForwarder(client.getContext(), request.interval, listener));
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            LocationForwarder old = forwarders.remove(listener);
            if (old != null) {
                old.stop();
            }
        }
    };
}
