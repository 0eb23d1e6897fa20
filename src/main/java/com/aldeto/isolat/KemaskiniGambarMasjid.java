package com.aldeto.isolat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;

/**
 * Shows a masjid's photo and sends a new one, chosen by the user, to the server with the masjid's
 * id.
 */
public class KemaskiniGambarMasjid extends Activity {

	private static final int PILIH_GAMBAR = 1;
	private String id_masjid;
	private Uri gambarBaru;
	private ImageView ivGambar;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kemaskini_gambar);

		id_masjid = getIntent().getStringExtra("id_masjid");
		ivGambar = (ImageView) findViewById(R.id.ivGambar);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		Picasso.with(this)
				.load(getIntent().getStringExtra("gambar"))
				.placeholder(R.drawable.masjid)
				.into(ivGambar);

		findViewById(R.id.btnPilih).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pilih = new Intent(Intent.ACTION_GET_CONTENT);
				pilih.setType("image/*");
				startActivityForResult(pilih, PILIH_GAMBAR);
			}
		});
		findViewById(R.id.btnHantar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gambarBaru == null) {
					Toast.makeText(getApplicationContext(), getString(R.string.pilih_gambar), Toast.LENGTH_SHORT).show();
				} else {
					hantarGambar();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PILIH_GAMBAR && resultCode == RESULT_OK && data != null) {
			gambarBaru = data.getData();
			ivGambar.setImageURI(gambarBaru);
		}
	}

	public void hantarGambar() {
		RequestParams params = new RequestParams();
		params.put("id_masjid", id_masjid);
		try {
			params.put("gambar", getContentResolver().openInputStream(gambarBaru), "masjid_" + id_masjid + ".jpg");
		} catch (FileNotFoundException e) {
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		new AsyncHttpClient().post(SenaraiMasjid.BASE_URL + "upload.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				progressBar.setVisibility(View.INVISIBLE);
				if (response.toLowerCase().contains("error")) {
					Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.tk_hantar), Toast.LENGTH_LONG).show();
					finish();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), getString(R.string.internet_tiada), Toast.LENGTH_LONG).show();
			}
		});
	}
}
