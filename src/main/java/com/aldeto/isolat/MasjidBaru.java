/*
 * Screen for adding a mosque or surau. The user types a name, taps its spot on a satellite map and
 * sends both to a server, then moves on to the photo screen for the new entry. The map centres on
 * the first my-location update unless it was already tapped, then stops listening; known mosques
 * from MyAppGlobalVar.senMasjid are drawn as green markers. The submit button checks the name,
 * that the map has loaded and that it was tapped before calling submitMasjid. submitMasjid shows
 * progress and starts a 30-second timer that stopWaiting cancels, while submitted blocks a second
 * request until the first finishes.
 */
package com.aldeto.isolat;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MasjidBaru extends FragmentActivity {
    private ProgressBar progressBar;
    private Button submitButton;
    private EditText nameInput;
    private TextView noteView;
    private GoogleMap map;
    /**
     * Set by a map tap and sent by submitMasjid; addMasjidMarkers also writes it.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Once true, my-location updates no longer move the camera, and submitting is allowed.
     */
    private Boolean mapTouched = false;
    private ActionBar actionBar;
    private String imei;
    private Handler timeoutHandler;
    /**
     * Set when a request is sent and cleared in onFinish, whatever the outcome.
     */
    private Boolean submitted = false;
    private final String serverDomain = "masjid-api.example";
    private boolean mapLoaded = false;
    /**
     * Set only by a successful reply without "error"; otherwise the timeout shows the no-internet
     * toast.
     */
    private boolean responded = false;

    private GoogleMap.OnMyLocationChangeListener myLocationListener = new GoogleMap.OnMyLocationChangeListener(){
        @Override
        public void onMyLocationChange(Location location) {
            // A tap before the first fix keeps the camera where the user put it.
            if (!mapTouched) {
                LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                if(map != null) {
                    map.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(loc, 19.0f));
                    // Removing the listener makes only the first update recentre the map, at zoom
                    // 19.
                    map.setOnMyLocationChangeListener(null);
                }
            }
        }};
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs only when no response handler called stopWaiting within 30 s.
            if(!responded) {
                Toast.makeText(getApplicationContext(), getString(R.string.internet_tiada), Toast.LENGTH_SHORT).show();
            }
            stopWaiting();
        }
    };

    private void initMap(){
        if(map == null){
            // getMap can return null while the map is not ready; onResume calls initMap again, and
            // the null check lets setup run only once.
            map = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if(map != null){
                setupMap();
            }
        }
    }
    @SuppressWarnings("deprecation")
	private void setupMap() {
        map.setMyLocationEnabled(true);
        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        map.setOnMyLocationChangeListener(myLocationListener);
        addMasjidMarkers();
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                mapTouched = true;
                hideKeyboard();
                // An empty name only brings a toast; the marker is still placed.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.masukkan_nama_masjid), Toast.LENGTH_SHORT).show();
                }
                noteView.setText(getString(R.string.tandakan_lokasi) + " " + nameInput.getText().toString());
                // clear removes every marker, so the known mosques are drawn again after the new
                // marker.
                map.clear();
                map.animateCamera(CameraUpdateFactory.newLatLng(point));
                map.addMarker(new MarkerOptions().position(new LatLng(point.latitude, point.longitude)).title(nameInput.getText().toString())).showInfoWindow();
                addMasjidMarkers();
                // Set after addMasjidMarkers, which overwrites these fields with each mosque's
                // coordinates; in the other order the last mosque's position would be submitted.
                latitude = point.latitude;
                longitude = point.longitude;
            }
        });
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                hideKeyboard();
            }
        });
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback(){
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
            }
        });
    }
    private void addMasjidMarkers() {
        try {
            int i = 0;
            // A coordinate that Double.valueOf cannot parse ends the loop there, so the mosques
            // after it get no marker.
            while (i < MyAppGlobalVar.senMasjid.size()) {
                latitude = Double.valueOf(MyAppGlobalVar.senMasjid.get(i).getLatitude());
                longitude = Double.valueOf(MyAppGlobalVar.senMasjid.get(i).getLongitude());
                // Hue 120 gives the default marker in green, setting known mosques apart from the
                // red one the user places.
                map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(MyAppGlobalVar.senMasjid.get(i).getNama()).icon(BitmapDescriptorFactory.defaultMarker(120.0f)));
                ++i;
            }
        }
        catch (Exception ignored) {
        }
    }
    private void hideKeyboard() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public void submitMasjid(String server) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Each attempt times out after 5000 ms, well inside the 30000 ms timer, so a handler
        // usually calls stopWaiting first.
        client.setTimeout(5000);
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(timeoutTask, 30000);
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        imei = new DeviceUtils().getImei(getApplicationContext());
        params.put("do", "addnew");
        params.put("name", nameInput.getText().toString());
        params.put("user_latitude", latitude.toString());
        params.put("user_longitude", longitude.toString());
        params.put("IMEI", imei);
        // The parameters go out as a GET query.
        client.get("https://" + server + "/iSolat/masjid-terdekat/masjid.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                stopWaiting();
                // A reply containing "error" in any case is shown as it is and treated as failure,
                // leaving responded false.
                if (response.toLowerCase().contains("error")) {
                    Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                } else {
                    responded = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.tk_hantar), Toast.LENGTH_LONG).show();
                    // The second colon-separated field is taken as the new mosque's id; a reply of
                    // "ok:57" gives "57".
                    String parts[] = response.split(":");
                    Intent i = new Intent(getApplicationContext(), KemaskiniGambarMasjid.class);
                    i.putExtra("id_masjid", parts[1]);
                    i.putExtra("gambar", "DEFAULT.png");
                    startActivity(i);
                }
            }
            @Override
            public void onFailure(Throwable e) {
                Toast.makeText(getApplicationContext(), getString(R.string.internet_tiada), Toast.LENGTH_LONG).show();
                stopWaiting();
            }
            @Override
            public void onFinish() {
                // Runs after success or failure, so a new submit is possible either way.
                submitted = false;
            }

        });
    }
    public void stopWaiting() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
        }
        progressBar.setVisibility(View.INVISIBLE);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_masjid);
        actionBar = getActionBar();
        actionBar.setTitle(getString(R.string.masjid_surau));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        initMap();
        nameInput = (EditText)findViewById(R.id.namaMasjid);
        // AllCaps upper-cases the name as it is typed, so the name is sent in capitals.
        nameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        noteView = (TextView)findViewById(R.id.tvNote);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        submitButton = (Button)findViewById(R.id.addnewMasjid);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = getApplicationContext();
                String msg = "";
                // Checks run in order: a name is required, then a loaded map, then a tapped
                // location. Only then is the request sent, unless one is still on its way.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    msg = getString(R.string.masukkan_nama_masjid);
                } else if(!mapLoaded) {
                    msg = getString(R.string.tandakan_lokasi) + " "
                            + nameInput.getText().toString() + " "
                            + getString(R.string.peta_google);
                } else if(!mapTouched) {
                    msg = getString(R.string.tandakan_lokasi) + " "
                            + nameInput.getText().toString() + " "
                            + getString(R.string.peta_google);
                } else if (!submitted) {
                    submitted = true;
                    // The progress bar is shown here and again in submitMasjid.
                    progressBar.setVisibility(View.VISIBLE);
                    submitMasjid(serverDomain);
                }
                // msg stays empty when a request was sent or one is still on its way, so no toast
                // appears then.
                if(!msg.equals("")) {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        // This cancels only the timer and the progress bar; a request in flight still finishes and
        // onFinish resets submitted.
        stopWaiting();
    }

    protected void onResume() {
        super.onResume();
        // Retries map setup in case getMap returned null during onCreate.
        initMap();
    }

}
