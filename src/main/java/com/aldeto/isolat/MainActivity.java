package com.aldeto.isolat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.joda.time.DateTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Skrin utama: kawasan, tarikh dan waktu solat hari ini. Fetches the year's data files when they
 * are missing.
 */
public class MainActivity extends Activity {

	public static final String PREFS_NAME = "iSolat";
	private static final String DATA_URL = "http://server-one.example/iSolat/data/";

	private SharedPreferences settings;
	private TextView tvKawasan, tvTarikh, tvWaktu;
	private Button btnSenyap;
	private int downloadsLeft;

	// LocationService announces a new area found automatically
	private BroadcastReceiver updateUI = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadWaktuSolat();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		settings = getSharedPreferences(PREFS_NAME, 0);

		tvKawasan = (TextView) findViewById(R.id.tvKawasan);
		tvTarikh = (TextView) findViewById(R.id.tvTarikh);
		tvWaktu = (TextView) findViewById(R.id.tvWaktu);
		btnSenyap = (Button) findViewById(R.id.btnSenyap);
		btnSenyap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopService(new Intent(MainActivity.this, PlayAudio.class));
				btnSenyap.setVisibility(View.GONE);
			}
		});

		if (TextUtils.isEmpty(settings.getString("NEGERI", ""))) {
			// Lokasi belum dipilih
			startActivity(new Intent(this, PrefsActivity.class));
		}
		registerReceiver(updateUI, new IntentFilter("UPDATE_UI"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lokasi automatik bila dipilih, atau hentikannya bila tidak
		startService(new Intent(this, ActivateGPS.class));
		loadWaktuSolat();
	}

	private void loadWaktuSolat() {
		String negeri = settings.getString("NEGERI", "");
		if (TextUtils.isEmpty(negeri)) {
			return;
		}
		String year = Integer.toString(new DateTime().getYear());
		String[] files = {year + "_" + negeri.replace(' ', '_'), year + ".dat"};
		if (!MyAppGlobalVar.Downloading) {
			MyAppGlobalVar.DownloadError = false;
			downloadsLeft = 0;
			for (String file : files) {
				if (!new File(MyAppGlobalVar.DownloadFolder, file).isFile()) {
					downloadFile(file);
				}
			}
		}
		showWaktuSolat();
	}

	// Muat turun fail data tahunan ke DownloadFolder
	private void downloadFile(final String file) {
		MyAppGlobalVar.Downloading = true;
		downloadsLeft++;
		new AsyncHttpClient().get(DATA_URL + file, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				try {
					MyAppGlobalVar.DownloadFolder.mkdirs();
					FileOutputStream out = new FileOutputStream(new File(MyAppGlobalVar.DownloadFolder, file));
					out.write(data);
					out.close();
				} catch (IOException e) {
					MyAppGlobalVar.DownloadError = true;
				}
				downloadDone();
			}

			@Override
			public void onFailure(Throwable error) {
				MyAppGlobalVar.DownloadError = true;
				downloadDone();
			}
		});
	}

	private void downloadDone() {
		if (--downloadsLeft == 0) {
			MyAppGlobalVar.Downloading = false;
			showWaktuSolat();
		}
	}

	public void showWaktuSolat() {
		tvKawasan.setText(settings.getString("KAWASAN", "") + ", " + settings.getString("NEGERI", ""));
		btnSenyap.setVisibility(MyAppGlobalVar.showBtnSenyap ? View.VISIBLE : View.GONE);
		if (MyAppGlobalVar.Downloading) {
			tvWaktu.setText(getString(R.string.muat_data));
			return;
		}
		if (MyAppGlobalVar.DownloadError) {
			tvWaktu.setText(getString(R.string.internet_tiada));
			return;
		}

		// Kira waktu hari ini, kemas kini widget dan set penggera seterusnya
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("alarmid", 50);
		new AlarmReceiver().onReceive(this, intent);

		// ChangeDate publishes its date between its onPause and onStop
		if (MyAppGlobalVar.tukarTarikh != null) {
			tvTarikh.setText(MyAppGlobalVar.tukarTarikhMly);
		} else {
			tvTarikh.setText(settings.getString("TARIKH", ""));
		}

		if (MyAppGlobalVar.tiadaWaktuSolat) {
			tvWaktu.setText(MyAppGlobalVar.ErrorTiadaWaktuSolat);
		} else {
			int[] nama = {R.string.imsak, R.string.subuh, R.string.syuruk, R.string.dhuha,
					R.string.zohor, R.string.asar, R.string.maghrib, R.string.isyak};
			StringBuilder waktu = new StringBuilder();
			for (int i = 0; i < nama.length; i++) {
				waktu.append(getString(nama[i])).append("  ").append(MyAppGlobalVar.wakSolat[i]).append("\n");
			}
			tvWaktu.setText(waktu.toString().trim());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				startActivity(new Intent(this, PrefsActivity.class));
				return true;
			case R.id.action_masjid:
				startActivity(new Intent(this, SenaraiMasjidActivity.class));
				return true;
			case R.id.action_tarikh:
				startActivity(new Intent(this, ChangeDate.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateUI);
	}
}
