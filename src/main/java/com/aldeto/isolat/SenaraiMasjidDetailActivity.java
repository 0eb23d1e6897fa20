/*
 * Shows one mosque passed from the list screen. The mosque's distance, name, address and photo
 * come from the "masjid" extra. The activity offers turn-by-turn navigation in Google Maps and a
 * menu action that opens the photo-update screen. showMasjid must run first, because it fills the
 * fields that the navigate button and openPhotoUpdate read.
 */
package com.aldeto.isolat;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public class SenaraiMasjidDetailActivity extends Activity {

	private TextView distanceView, nameView, addressView;
	private ImageView masjidImage;

	private String latitude, longitude, masjidName, imageUrl, masjidId;
	/**
	 * Set false just before launching the photo-update screen or the map app, and true in
	 * onResume.
	 */
	private boolean resumed;





	/**
	 * Passes the mosque's id and its current image URL to the photo-update screen.
	 */
	public void openPhotoUpdate(){
		resumed = false;

		Intent intent = new Intent(getApplicationContext(), KemaskiniGambarMasjid.class);
		intent.putExtra("id_masjid", masjidId);
		intent.putExtra("gambar", imageUrl);
		startActivity(intent);
	}

	/**
	 * Copies the mosque's values into the views and into the fields that later clicks read.
	 */
	@SuppressLint("NewApi")
	public void showMasjid(SenaraiMasjid masjid) {
		masjidId = masjid.getRecid();
		latitude = masjid.getLatitude();
		longitude = masjid.getLongitude();
		distanceView.setText(masjid.getJarak());
		masjidName = masjid.getNama();
		nameView.setText(masjidName);
		addressView.setText(masjid.getAlamat());
		imageUrl = masjid.getGambar();

		// Picasso shows the masjid drawable until the image at imageUrl has loaded into
		// masjidImage.
		Picasso.with(this)
				.load(imageUrl)
				.placeholder(R.drawable.masjid)
				.into(masjidImage);
	}


//-------------------------------------------------------- Event Handler ------------------------------------------//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_masjid_detail);

		ActionBar actionBar = getActionBar();
		actionBar.setTitle(getString(R.string.masjid_surau));
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// xml
		masjidImage = (ImageView) findViewById(R.id.ivMasjid);
		distanceView = (TextView) findViewById(R.id.tvJarak);
		nameView = (TextView) findViewById(R.id.tvNama);
		addressView = (TextView) findViewById(R.id.tvAlamat);

		// button pergi sert view arah
		Button button = (Button) findViewById (R.id.btNavigate);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Example: latitude 3.1, longitude 101.7 and name X give a URL ending in
			    // daddr=3.1,101.7 (X).
			    String geoUri = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude + " (" + masjidName + ")";
			    Intent buka = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
			    // Restricting the intent to the Google Maps package makes resolveActivity return
			    // null when that app is absent, and a toast is shown instead.
			    buka.setPackage("com.google.android.apps.maps");
			    if (buka.resolveActivity(getPackageManager()) != null) {
					resumed = false;
			        startActivity(buka);
			    } 
			    else {
			    	Toast.makeText(v.getContext(), getString(R.string.no_googlemap), Toast.LENGTH_SHORT).show();
				}
			}
		});

		
		Intent intent = getIntent();	
		// The list screen's item click puts a SenaraiMasjid under the "masjid" key.
		showMasjid((SenaraiMasjid) intent.getSerializableExtra("masjid"));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.masjid_detail, menu);

		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_TukarGambar:
			openPhotoUpdate();
			return true;
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();	
		if (!resumed){ }
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}	



}
