/*
 * Shows mosques near the device's location in a list, in three steps. First it starts a GPS
 * service and waits for a "GPSdata" local broadcast carrying latitude and longitude as strings.
 * Next it pings a status page on the primary host, or on the fallback host if that fails. Last it
 * fetches the list from the host that answered. A 30-second timeout and the shared flags loading,
 * gpsReceived and refreshRequested decide which toast appears and whether the add-mosque menu item
 * is shown. onResume re-locates or closes the screen depending on how old the last fix is.
 */
package com.aldeto.isolat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SenaraiMasjidActivity extends Activity {

	/**
	 * The status check always tries primaryHost first; fallbackHost is tried once when that check
	 * fails, and a failure there ends loading.
	 */
	public final  String primaryHost ="server-one.example";
	public final String fallbackHost = "server-two.example";
	
	
	private ActionBar actionBar;

	private ListView listView;
	private SenaraiMasjidAdapter adapter;
	private SenaraiMasjidAsyncHttpClient masjidRequest;
	private ProgressBar progressBar;

	private String latitude, longitude;
	private Handler handler;
	/**
	 * loading stays true until a list has been shown, and while it is true onPrepareOptionsMenu
	 * hides the add-mosque item; gpsReceived and refreshRequested only decide whether
	 * finishLoading shows the missing-location toast.
	 */
	private boolean loading, gpsReceived, refreshRequested;
	private Animation slideDownAnim,slideUpAnim;

	/**
	 * 0 means this instance has not yet received a fix.
	 */
	private long lastGpsTime = 0;// ms
	/**
	 * Whole seconds since lastGpsTime, computed in onResume.
	 */
	private long secondsSinceGps;
	
	/**
	 * Marks loading, clears gpsReceived and arms a 30-second timeout; the fix itself arrives later
	 * through gpsReceiver.
	 */
	public void startLocating() {
		actionBar.setTitle(getString(R.string.mengesan_lokasi));
		loading = true;
		gpsReceived = false;

		// start the GPS service only if it is not already running
		if(!new DeviceUtils().isServiceRunning(ActivateGPS.class, this))
		{
		 Intent gpsIntent= new Intent(SenaraiMasjidActivity.this, ActivateGPS.class);
		 gpsIntent.putExtra("getgps", true);
         startService(gpsIntent);
		}

		// Kept in a field so finishLoading can cancel the pending timeout.
		handler = new Handler();
		handler.postDelayed(gpsTimeoutRunnable, 30000);
		progressBar.setVisibility(View.VISIBLE);

	}
	/**
	 * Checks that the host answers before requesting the list, so an unreachable primary host
	 * switches to the fallback instead of failing the fetch.
	 */
	public void checkServer(final String host)
	{
		
		actionBar.setTitle(getString(R.string.muat_data));
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(2300); //ms
		 RequestParams blank= new RequestParams();
		 client.get("http://"+host+"/iSolat/masjid-terdekat/server-status.htm",blank, new AsyncHttpResponseHandler() {
			   
			  @Override
			                      public void onSuccess(String result) {
				  fetchMasjids(host);
				  setupListClick();
				listView.setVisibility(View.VISIBLE); 
				  
			                        
			                       }
			  @Override
			  public void onFailure(Throwable error) { 					 
				 if (host.equals(primaryHost)) checkServer(fallbackHost); // try fallback host
				  else {
			      Toast.makeText(getApplicationContext(), getString(R.string.internet_tiada), Toast.LENGTH_LONG).show();
				     finishLoading(false);
				     // Set after finishLoading so the add-mosque item stays hidden after a
				     // failure.
				     loading = true; 
				     
				  }
				  }
			                      
			                });
	}
	

	/**
	 * Cancels any pending timeout, hides the progress bar and restores the title; the
	 * missing-location toast appears only when resumeCmd, refreshRequested and gpsReceived are all
	 * false, as when the timeout fires before any fix.
	 */
	public void finishLoading(boolean resumeCmd) {

		if (handler != null) {
			handler.removeCallbacks(gpsTimeoutRunnable);
			handler = null;
		}

		
		progressBar.setVisibility(View.INVISIBLE);
		actionBar.setTitle(getString(R.string.masjid_surau));

		if (!resumeCmd && !refreshRequested && !gpsReceived)
			Toast.makeText(getApplicationContext(), getString(R.string.gps_tiada), Toast.LENGTH_SHORT).show();

	}


	
	

	// button on clicked - show details of masjid
	public void setupListClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent2 = new Intent(SenaraiMasjidActivity.this, SenaraiMasjidDetailActivity.class);
				SenaraiMasjid masjid = adapter.getItem(position);
				intent2.putExtra("masjid", masjid);
				startActivity(intent2);
			}
		});
	}

	/**
	 * On success, replaces the adapter contents with the "masjid" array, sets loading false and
	 * refreshes the menu so the add item appears; a failed request or a JSON error shows the
	 * no-internet toast and keeps loading true.
	 */
	public void fetchMasjids(final String host) {
		masjidRequest = new SenaraiMasjidAsyncHttpClient(host, latitude, longitude);
		masjidRequest.getSenaraiMasjid(new JsonHttpResponseHandler() {
			
			 
			 
			

			@Override
			public void onFailure(Throwable e, String error_response) {
				Toast.makeText(getApplicationContext(), getString(R.string.internet_tiada), Toast.LENGTH_SHORT).show();
				finishLoading(false);
				loading = true;
				invalidateOptionsMenu();// for hide add fungsi button
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					ArrayList<SenaraiMasjid> masjids = SenaraiMasjid.fromJson(response.getJSONArray("masjid"));
					// The fetched list is also kept in MyAppGlobalVar.senMasjid for use
					// outside this screen.
					MyAppGlobalVar.senMasjid=masjids; 
					
					// Cleared first so a repeated fix does not append the same mosques twice.
					adapter.clear();
					adapter.addAll(masjids);
					adapter.notifyDataSetChanged();
					
					finishLoading(false);
					loading = false;
					invalidateOptionsMenu();
				} catch (JSONException ex) {
					Toast.makeText(getApplicationContext(), getString(R.string.internet_tiada), Toast.LENGTH_SHORT).show();
					finishLoading(false);
					loading = true;
					invalidateOptionsMenu();
				}
			}
		});
	}

//-------------------------------------------------------- Event Handler ------------------------------------------//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senarai_masjid);

		loading = true;

		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		listView = (ListView) findViewById(R.id.lvMasjid);
		ArrayList<SenaraiMasjid> masjidList = new ArrayList<SenaraiMasjid>();
		adapter = new SenaraiMasjidAdapter(this, masjidList);
		listView.setAdapter(adapter);
		Toast.makeText(getApplicationContext(), getString(R.string.kesan_lokasi), Toast.LENGTH_SHORT).show();

		slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.masjid_list, menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// refreshRequested suppresses the missing-location toast; recreate() builds a new instance
		// whose lastGpsTime is 0, so its onResume starts locating again.
		case R.id.action_refresh:
			refreshRequested = true;
			finishLoading(false);
			recreate();
			return true;
		case R.id.action_addMasjid:
			Intent addMasjidIntent = new Intent(this, MasjidBaru.class);
			startActivity(addMasjidIntent);
			return true;
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Runs 30 s after startLocating unless finishLoading cancelled it first; if a fix came but the
	 * list never arrived, the no-internet toast is shown.
	 */
	private Runnable gpsTimeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Without a fix finishLoading gives the missing location message instead.
			if (gpsReceived) Toast.makeText(getApplicationContext(),  getString(R.string.internet_tiada), Toast.LENGTH_SHORT).show();
			finishLoading(false);
			loading = true;
		}
	};

	/**
	 * Each broadcast stores the coordinates, stamps lastGpsTime and restarts the check at
	 * primaryHost, so every fix received triggers a new fetch.
	 */
	private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			gpsReceived = true;

			latitude = intent.getStringExtra("latitude");
			longitude = intent.getStringExtra("longitude");

			lastGpsTime = System.currentTimeMillis();
			  checkServer(primaryHost);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		try{
			// Any error from unregistering, such as the receiver not being registered, is ignored.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsReceiver);
		} catch (Exception ex) { }
		// resumeCmd true keeps the missing-location toast from appearing just because the screen
		// was paused.
		finishLoading(true);
		listView.setVisibility(View.VISIBLE);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		 if(loading){menu.findItem(R.id.action_addMasjid).setVisible(false);}
	        else menu.findItem(R.id.action_addMasjid).setVisible(true); 
	     return super.onPrepareOptionsMenu(menu);
	}
	@Override
	protected void onResume() {
		super.onResume();


		// Example: a fix 150,000 ms old gives 150 s, so the list is hidden and location is fetched
		// again; 700 s closes the screen; 1 to 120 s keeps the current list. A fix under 1 s old
		// also gives 0 and starts locating again.
		if (lastGpsTime > 0) {
			secondsSinceGps = System.currentTimeMillis() - lastGpsTime;
			if (secondsSinceGps > 0) secondsSinceGps = secondsSinceGps/1000;
		} else
			secondsSinceGps = 0;


		// Registered on each resume and removed in onPause, so fixes are received only while this
		// screen is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(gpsReceiver, new IntentFilter("GPSdata"));

		if (secondsSinceGps==0) {
			startLocating();
		}

		if (secondsSinceGps>120 && secondsSinceGps<600) {
			listView.setVisibility(View.INVISIBLE);
			loading = true;
			invalidateOptionsMenu();
			Toast.makeText(getApplicationContext(), getString(R.string.kesan_lokasi), Toast.LENGTH_SHORT).show();
			startLocating();
		}

		if (secondsSinceGps >= 600) {
			finish();
		}

	}
}
