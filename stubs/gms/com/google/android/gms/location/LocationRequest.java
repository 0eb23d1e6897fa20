// Stand-in for the Google Play services class of this name, written for this project; not Google's code.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 3600000L;
    /**
     * Only interval is read elsewhere; these three stored values change nothing here, unlike in
     * Play services.
     */
    private long fastestInterval = 600000L;
    private long expirationDuration = Long.MAX_VALUE;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        expirationDuration = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
