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

/**
 * Screen for adding a masjid: the user names it, taps its spot on the map, and the name and
 * coordinates are sent to the server.
 */
public class MasjidBaru
extends FragmentActivity {
    private ProgressBar progressBar;
    private Button submitButton;
    private EditText nameInput;
    private TextView noteView;
    private GoogleMap map;
    private Double latitude;
    private Double longitude;
    private Boolean mapTouched = false;
    private ActionBar actionBar;
    private String imei;
    private Handler timeoutHandler;
    private Boolean submitted = false;
    private final String serverDomain = "masjid-api.example";
    private boolean mapLoaded = false;
    private boolean responded = false;

    private GoogleMap.OnMyLocationChangeListener myLocationListener = new GoogleMap.OnMyLocationChangeListener(){
        @Override
        public void onMyLocationChange(Location location) {
            // Only centres on the user's position before the first map tap. The listener removes
            // itself after one camera move.
            if (!MasjidBaru.this.mapTouched.booleanValue()) {
                LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                if(map != null) {
                    MasjidBaru.this.map.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(loc, 19.0f));
                    MasjidBaru.this.map.setOnMyLocationChangeListener(null);
                }
            }
        }};
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // responded is only set on a successful non-error reply, so an error reply still shows
            // the no-internet toast after 30 s.
            if(!responded) {
                Toast.makeText(getApplicationContext(), getString(R.string.internet_tiada), 0).show();
            }
            stopWaiting();
        }
    };

    private void initMap(){
        if(map == null){
            // getMap may return null until the map is ready, so onResume calls this again.
            map = ((SupportMapFragment)this.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if(map != null){
                setupMap();
            }
        }
    }
    @SuppressWarnings("deprecation")
	private void setupMap() {
        this.map.setMyLocationEnabled(true);
        this.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        this.map.setOnMyLocationChangeListener(this.myLocationListener);
        addMasjidMarkers();
        this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                MasjidBaru.this.mapTouched = true;
                MasjidBaru.this.hideKeyboard();
                if (TextUtils.isEmpty((CharSequence)MasjidBaru.this.nameInput.getText().toString())) {
                    Toast.makeText((Context)MasjidBaru.this.getApplicationContext(), (CharSequence)MasjidBaru.this.getString(R.string.masukkan_nama_masjid), (int)0).show();
                }
                MasjidBaru.this.noteView.setText((CharSequence)(MasjidBaru.this.getString(R.string.tandakan_lokasi) + " " + MasjidBaru.this.nameInput.getText().toString()));
                // clear removes every marker, so the known masjid markers are added again after
                // the new pin.
                MasjidBaru.this.map.clear();
                MasjidBaru.this.map.animateCamera(CameraUpdateFactory.newLatLng((LatLng)arg0));
                MasjidBaru.this.map.addMarker(new MarkerOptions().position(new LatLng(arg0.latitude, arg0.longitude)).title(MasjidBaru.this.nameInput.getText().toString())).showInfoWindow();
                MasjidBaru.this.addMasjidMarkers();
                // latitude and longitude are set after addMasjidMarkers, which overwrites them
                // while looping. This order keeps the tapped point as the value that gets
                // submitted.
                MasjidBaru.this.latitude = arg0.latitude;
                MasjidBaru.this.longitude = arg0.longitude;
            }
        });
        this.map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition arg0) {
                MasjidBaru.this.hideKeyboard();
            }
        });
        this.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback(){
            @Override
            public void onMapLoaded() {
                MasjidBaru.this.mapLoaded = true;
            }
        });
    }
    private void addMasjidMarkers() {
        try {
            int i = 0;
            // Known masjids are drawn in green (hue 120). If any entry fails, the exception stops
            // the loop and the rest are skipped.
            while (i < MyAppGlobalVar.senMasjid.size()) {
                MasjidBaru.this.latitude = Double.valueOf(MyAppGlobalVar.senMasjid.get((int)i).getLatitude());
                MasjidBaru.this.longitude = Double.valueOf(MyAppGlobalVar.senMasjid.get((int)i).getLongitude());
                this.map.addMarker(new MarkerOptions().position(new LatLng(MasjidBaru.this.latitude.doubleValue(), MasjidBaru.this.longitude.doubleValue())).title(MyAppGlobalVar.senMasjid.get((int)i).getNama()).icon(BitmapDescriptorFactory.defaultMarker((float)120.0f)));
                ++i;
            }
        }
        catch (Exception localException) {
        }
    }
    private void hideKeyboard() {
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager manager = (InputMethodManager)this.getSystemService("input_method");
            manager.hideSoftInputFromWindow(v.getWindowToken(), 2);
        }
    }
    public void submitMasjid(String server) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        MasjidBaru.this.timeoutHandler = new Handler();
        // The HTTP timeout is 5 s, but the user-facing wait timeout is 30 s.
        MasjidBaru.this.timeoutHandler.postDelayed(timeoutTask, 30000);
        this.progressBar.setVisibility(0);
        RequestParams params = new RequestParams();
        this.imei = new DeviceUtils().getImei(this.getApplicationContext());
        params.put("do", "addnew");
        params.put("name", this.nameInput.getText().toString());
        params.put("user_latitude", this.latitude.toString());
        params.put("user_longitude", this.longitude.toString());
        params.put("IMEI", this.imei);
        client.get("https://" + server + "/iSolat/masjid-terdekat/masjid.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                MasjidBaru.this.stopWaiting();
                if (response.toLowerCase().contains("error")) {
                    Toast.makeText(MasjidBaru.this.getApplicationContext(), (CharSequence)response, 0).show();
                } else {
                    MasjidBaru.this.responded = true;
                    Toast.makeText((Context)MasjidBaru.this.getApplicationContext(), (CharSequence)MasjidBaru.this.getString(R.string.tk_hantar), (int)1).show();
                    // A success reply is expected to look like "x:id". Without a colon, parts[1]
                    // throws inside the callback.
                    String parts[] = response.split(":");
                    Intent i = new Intent(MasjidBaru.this.getApplicationContext(), KemaskiniGambarMasjid.class);
                    i.putExtra("id_masjid", parts[1]);
                    i.putExtra("gambar", "DEFAULT.png");
                    MasjidBaru.this.startActivity(i);
                }
            }
            @Override
            public void onFailure(Throwable e) {
                Toast.makeText(MasjidBaru.this.getApplicationContext(), MasjidBaru.this.getString(R.string.internet_tiada), Toast.LENGTH_LONG).show();
                stopWaiting();
            }
            @Override
            public void onFinish() {
                MasjidBaru.this.submitted = false;
            }

        });
    }
    public void stopWaiting() {
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacks(this.timeoutTask);
            this.timeoutHandler = null;
        }
        // 4 is View.INVISIBLE.
        this.progressBar.setVisibility(4);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_masjid);
        this.actionBar = this.getActionBar();
        this.actionBar.setTitle(this.getString(R.string.masjid_surau));
        this.actionBar.setHomeButtonEnabled(true);
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.initMap();
        this.nameInput = (EditText)this.findViewById(R.id.namaMasjid);
        this.nameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        this.noteView = (TextView)this.findViewById(R.id.tvNote);
        this.progressBar = (ProgressBar)this.findViewById(R.id.progress);
        this.submitButton = (Button)this.findViewById(R.id.addnewMasjid);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Context ctx = MasjidBaru.this.getApplicationContext();
                String msg = "";
                // Checks run in order: a name is required, then a loaded map, then a tapped
                // location. Only then is the request sent, unless one is still on its way.
                if (TextUtils.isEmpty((CharSequence)MasjidBaru.this.nameInput.getText().toString())) {
                    msg = MasjidBaru.this.getString(R.string.masukkan_nama_masjid);
                } else if(!mapLoaded) {
                    msg = MasjidBaru.this.getString(R.string.tandakan_lokasi) + " "
                            + MasjidBaru.this.nameInput.getText().toString() + " "
                            + MasjidBaru.this.getString(R.string.peta_google);
                } else if(!mapTouched) {
                    msg = MasjidBaru.this.getString(R.string.tandakan_lokasi) + " "
                            + MasjidBaru.this.nameInput.getText().toString() + " "
                            + MasjidBaru.this.getString(R.string.peta_google);
                } else if (!MasjidBaru.this.submitted) {
                    MasjidBaru.this.submitted = true;
                    MasjidBaru.this.progressBar.setVisibility(0);
                    MasjidBaru.this.submitMasjid(serverDomain);
                }
                if(!msg.equals("")) {
                    Toast.makeText(ctx, msg, 0).show();
                }
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        // Pausing cancels the timeout and hides the progress bar, but the request itself keeps
        // running.
        this.stopWaiting();
    }

    protected void onResume() {
        super.onResume();
        this.initMap();
    }

}
