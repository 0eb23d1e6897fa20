// Stand-in for the Google Play services class of this name, written for this project; not Google's code.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.LocationForwarder;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps markers and the camera; draws nothing. Made by SupportMapFragment. */
public final class GoogleMap {
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private Context context;
    private boolean myLocationEnabled;
    private LocationForwarder myLocationFeed;
    private boolean loaded;
    private OnMyLocationChangeListener myLocationListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedCallback mapLoadedCallback;

    GoogleMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateMyLocationFeed();
    }

    /**
     * The type is ignored here; Play services switches the drawn tiles, for example to satellite
     * imagery.
     */
    public void setMapType(int type) {
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded) {
            postLoaded(callback);
        }
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once and the listener is called within this call, whereas Play
        // services animates the move over time.
        camera = new CameraPosition(update.target, update.zoom != null ? update.zoom : camera.zoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    // ---- called by SupportMapFragment ----

    void attach(Context context) {
        this.context = context;
        updateMyLocationFeed();
    }

    void detach() {
        context = null;
        updateMyLocationFeed();
    }

    void viewReady() {
        if (!loaded) {
            loaded = true;
            postLoaded(mapLoadedCallback);
        }
    }

    /** A tap at (x, y) on a w x h view, mapped through the camera target and zoom. */
    void tap(float x, float y, int w, int h) {
        if (mapClickListener == null) {
            return;
        }
        // This is a linear scale of 256 pixels per world width at zoom 0, with no Mercator
        // correction of latitude such as Play services' projection applies.
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, camera.zoom));
        mapClickListener.onMapClick(new LatLng(camera.target.latitude - (y - h / 2.0) * degreesPerPixel,
                camera.target.longitude + (x - w / 2.0) * degreesPerPixel));
    }

    private void postLoaded(final OnMapLoadedCallback callback) {
        if (callback != null) {
            handler.post(callback::onMapLoaded);
        }
    }

    private void updateMyLocationFeed() {
        boolean want = myLocationEnabled && context != null;
        if (want && myLocationFeed == null) {
            myLocationFeed = new LocationForwarder(context, 1000L, location -> {
                if (myLocationListener != null) {
                    myLocationListener.onMyLocationChange(location);
                }
            });
        } else if (!want && myLocationFeed != null) {
            myLocationFeed.stop();
            myLocationFeed = null;
        }
    }
}
