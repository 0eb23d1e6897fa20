package com.aldeto.isolat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

/**
 * Takes the fixes that LocationManager delivers when Play services are missing (see ActivateGPS)
 * and handles each like LocationService does.
 */
public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = (Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location != null) {
            LocationService.useFix(context.getApplicationContext(), location);
        }
    }
}
