/*
 * Gets one location fix through Play services' fused location API while holding a partial wake
 * lock, hands it to useFix, then shuts down. onStartCommand connects once. onConnected starts a
 * quick balanced-power request with a 3 s timeout when Wi-Fi is on, or a high-accuracy request
 * with a 120 s timeout when it is off. An accepted fix, the timeout or a connection problem all
 * end in stopLocationUpdates. There a quick attempt that found nothing becomes one high-accuracy
 * retry; in every other case it removes the updates, disconnects, releases the wake lock and stops
 * the service.
 */
package com.aldeto.isolat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Null until connectGoogleApi builds it; stopLocationUpdates checks both null and connected
	 * before using it.
	 */
	public GoogleApiClient apiClient;
	private LocationRequest locationRequest;
    private Handler handler;
	/**
	 * Accuracy limit in metres, recomputed for each fix.
	 */
	private float akurasi;
    /**
     * Keeps repeated starts from connecting again while a lookup runs; stopLocationUpdates clears
     * it.
     */
    private boolean serviceRunning = false;
    /**
     * True only during the quick balanced-power attempt. It is passed as canTimeout, so only that
     * attempt can turn into a retry.
     */
    private boolean fastMode = false;
    /**
     * Set when a fix passes the accuracy check, which turns the next stopLocationUpdates into a
     * full stop.
     */
    private boolean hasFound = false;
    private PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
		return null;
	}
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later starts during a lookup only return here.
        if(!serviceRunning) {
            serviceRunning = true;
            connectGoogleApi();
        }
        // START_NOT_STICKY keeps the system from recreating the service after killing it.
        return START_NOT_STICKY;
    }
    @Override
    public void onConnected(Bundle connectionHint) {
        // Wi-Fi on chooses the quick balanced-power attempt; Wi-Fi off goes straight to high
        // accuracy.
        boolean wifiEnabled = isWifiEnabled(LocationService.this);
		startLocationUpdates(wifiEnabled);
	}
	@Override
	public void onConnectionSuspended(int cause) {
        // Passing false rules out a retry, so this always leads to cleanup and stopSelf.
        stopLocationUpdates(false);
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
        // The client never connected, so stopLocationUpdates only clears the timeout and the wake
        // lock before stopping.
        stopLocationUpdates(fastMode);
        stopSelf();
	}	
	@Override
	public void onLocationChanged(Location location) {	    
		if (location != null) {
	        try {
                // Online the limit is 300 m, offline 500 m; a fix with 400 m accuracy is accepted
                // only when offline.
                akurasi = NetworkChecker.isOnline() ? 300f : 500f;
	            if(location.getAccuracy() < akurasi) {
                    hasFound = true;
                    useFix(getApplicationContext(), location);
                    // hasFound is now true, so this stops instead of retrying, whatever fastMode
                    // is.
                    stopLocationUpdates(fastMode);
	            }
	        } catch (Exception ignored) {

			}
	    }		
	}
    /**
     * What a fix does, shared with LocationReceiver: nearest area and zone, saved when auto mode
     * is on and the area changed.
     */
    static void useFix(Context appContext, Location location) {
        SharedPreferences prefs = appContext.getSharedPreferences("iSolat", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Sent for every accepted fix, before and apart from the area check below.
        broadcastLocation(appContext, location.getLatitude(), location.getLongitude());
        ZoneGPS locationZoneResolver = new ZoneGPS();
        locationZoneResolver.current_latitude = location.getLatitude();
        locationZoneResolver.current_longitude = location.getLongitude();
        // Coordinates must be set on the resolver before get_nearest, whose results are read from
        // its fields below.
        locationZoneResolver.get_nearest();
        String negeri = locationZoneResolver.negeri_kawasan, kawasan = locationZoneResolver.kawasan_terhampir;
        int zon = locationZoneResolver.zone;
        String k_lama = prefs.getString("KAWASAN", "");
        boolean automatik = prefs.getBoolean("automatik", false);
        // Only a changed area leads to saving and the three refresh broadcasts; a fix in the same
        // area only sends GPSdata.
        if(automatik && !k_lama.equals(kawasan)) {
           prefsEditor.putString("NEGERI", negeri);
           prefsEditor.putString("KAWASAN", kawasan);
           prefsEditor.putInt("ZONE", zon);
           Intent alarmIntent = new Intent(appContext, AlarmReceiver.class);
           alarmIntent.putExtra("alarmid", 100);
           appContext.sendBroadcast(alarmIntent);
           Intent i = new Intent("UPDATE_UI");
           i.putExtra("key1", "update");
           appContext.sendBroadcast(i);
           Intent widgetIntent = new Intent(appContext, iSolatAppWidgetProvider.class);
           widgetIntent.setAction("com.aldeto.isolat.UPDATE_WIDGET");
           appContext.sendBroadcast(widgetIntent);
        }
        // commit writes synchronously and runs even when nothing was put.
        prefsEditor.commit();
    }
    public void startLocationUpdates(boolean canTimeout) {
		locationRequest = LocationRequest.create();
		// Updates every second, and the request itself expires after 120000 ms (2 minutes).
		locationRequest.setInterval(1000);
		locationRequest.setFastestInterval(1000);
        locationRequest.setExpirationDuration(120000);
        try {
            if (canTimeout) {
                fastMode = true;
                // After 3 s timeoutTask calls stopLocationUpdates(true), which retries with high
                // accuracy unless a fix was already accepted.
                handler.postDelayed(timeoutTask, 3000);
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            } else {
                fastMode = false;
                // This 120 s timeout matches the request's expiration, so the service stops once
                // updates end.
                handler.postDelayed(timeoutTask, 120000);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            }
            // Fixes arrive in onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        } catch (Exception ignored) {

        }
    }
	private void connectGoogleApi() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if ( status == ConnectionResult.SUCCESS ) {
            // Only the first call builds and connects a client; later calls with a client already
            // present do nothing.
            if(apiClient == null) {
                apiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                apiClient.connect();
            }
        } else {
            // Without Play services apiClient is still null, so this only cleans up and stops the
            // service.
            stopLocationUpdates(fastMode);
        }
	}
    public static void broadcastLocation(Context context, double latitude, double longitude) {
        Intent in = new Intent("GPSdata");
        // Coordinates travel as strings from Double.toString and are sent only within the app
        // through LocalBroadcastManager.
        in.putExtra("latitude", Double.toString(latitude));
        in.putExtra("longitude", Double.toString(longitude));
        LocalBroadcastManager.getInstance(context).sendBroadcast(in);
    }
    private static boolean isWifiEnabled(Context context) {
        try {
            WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiService != null) {
                return wifiService.isWifiEnabled();
            }
        } catch (Exception ignored) { }
        // Also false when the Wi-Fi service is missing or the call throws.
        return false;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            handler = new Handler();
            PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
            if (wakeLock == null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "AutoLocation");
            }
            // The lock is released first so that the acquire below leaves it held exactly once.
            releaseWakeLock();
        } catch (Exception ignored) {}

        // A partial wake lock keeps the CPU running with the screen off until stopLocationUpdates
        // releases it.
        wakeLock.acquire();
    }
    private void stopLocationUpdates(boolean canTimeout) {
        try {
            if (apiClient != null && apiClient.isConnected()) {
                // Only this case returns early; every other path reaches the wake-lock release and
                // stopSelf.
                if (canTimeout && !hasFound) {
                    // No fix yet from the quick attempt: retry with high accuracy and keep the service alive
                    startLocationUpdates(false);
                    return;
                } else {
                    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                    apiClient.disconnect();
                }
            }
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
                // Cleared after removing the pending timeout, so no timeoutTask runs after the
                // service stops.
                handler = null;
            }
        }  catch (Exception ignored) {

        }
        releaseWakeLock();
        serviceRunning = false;
        stopSelf();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Reads fastMode when it fires, so it follows the attempt that is current at that
            // moment.
            stopLocationUpdates(fastMode);
        }
    };
    private void releaseWakeLock() {
        try {
            // Releasing a lock that is not held throws, so it is checked first.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Throwable ignored) {

        }
    }
}
