/*
 * Decides, each time it is started, how the device location is tracked, then stops itself. When
 * "automatik" is saved in the "iSolat" preferences or the start intent sets "getgps", both the GPS
 * and network providers must be on. With Play services available it starts LocationService if that
 * is not running. Otherwise it registers a PendingIntent to LocationReceiver for updates from both
 * providers. With neither flag set it looks for that PendingIntent and, if one exists, removes its
 * updates and cancels it. Request code 15846 ties the register and cancel paths to the same
 * PendingIntent.
 */
package com.aldeto.isolat;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ActivateGPS extends Service {
	Context context;
	LocationManager locationManager;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
    private boolean autoMode;
    private SharedPreferences prefs;
    private LocationManager gpsManager;
    PendingIntent alarmIntent;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
    public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
        prefs = getApplicationContext().getSharedPreferences("iSolat", Context.MODE_PRIVATE);
        // Read only here, so this value holds for the whole life of this instance.
        autoMode = prefs.getBoolean("automatik", false);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The extra forces a lookup even when auto mode is off; when it is absent, only the saved
		// auto mode decides.
		boolean getgps = intent.getBooleanExtra("getgps",false);
		updateLocation(getgps);
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("deprecation")
	public void updateLocation(boolean getgps) {
		try {
			if (autoMode || getgps ) {
				locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				if (gpsEnabled && networkEnabled) {
                    int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                    if (status == ConnectionResult.SUCCESS) {
						// A second start is skipped while a lookup is still in progress.
						if (!new DeviceUtils().isServiceRunning(LocationService.class,context)) {
                            context.startService(new Intent(context, LocationService.class));
                        }
                    } else {
                        Intent alarmLocationIntent = new Intent(context, LocationReceiver.class);
                        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code
                        // 15846, so the updates below are delivered through a fresh one.
                        alarmIntent = PendingIntent.getBroadcast(context, 15846, alarmLocationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        gpsManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        gpsEnabled = gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        networkEnabled = gpsManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        if (networkEnabled) {
                            // The network provider reports at most every 300000 ms (5 minutes) and
                            // the GPS provider every 330000 ms (5.5 minutes), after a move of at
                            // least 1 metre.
                            gpsManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300000, 1, alarmIntent);
                        }
                        if (gpsEnabled) {
                            gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 330000, 1, alarmIntent);
                        }
				    }
                } else {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        Toast.makeText(context, context.getString(R.string.gps_error), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.gps_error), Toast.LENGTH_LONG).show();
                    }
                }
			} else {
			    Intent alarmLocationIntent = new Intent(context, LocationReceiver.class);
                // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this tests
                // for an earlier registration without creating one.
                boolean alarmUp = (PendingIntent.getBroadcast(context, 15846, alarmLocationIntent, PendingIntent.FLAG_NO_CREATE) != null);
                if (alarmUp) {
                    alarmLocationIntent = new Intent(context, LocationReceiver.class);
                    // FLAG_UPDATE_CURRENT hands back the existing PendingIntent, so removeUpdates
                    // matches the one the updates were registered with before it is cancelled.
                    alarmIntent = PendingIntent.getBroadcast(context, 15846, alarmLocationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    gpsManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    gpsManager.removeUpdates(alarmIntent);
                    PendingIntent.getBroadcast(context, 15846, alarmLocationIntent, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
                }
            }

		} catch (Exception ignored) {

        }
		// Reached after every branch, and also after an exception in the try block.
		stopSelf();
	}
}
