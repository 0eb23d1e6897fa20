package com.aldeto.isolat;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;

/**
 * Lets the user hear each of the four takbir (assets takbir/takbir1..4.mp3); leaving the screen
 * stops the sound.
 */
public class ContohTakbir extends Activity {

	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contoh_takbir);

		int[] buttons = {R.id.btnTakbir1, R.id.btnTakbir2, R.id.btnTakbir3, R.id.btnTakbir4};
		for (int i = 0; i < buttons.length; i++) {
			final int takbir_num = i + 1;
			findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playTakbir(takbir_num);
				}
			});
		}
	}

	private void playTakbir(int takbir_num) {
		stopTakbir();
		try {
			AssetFileDescriptor descriptor = getAssets().openFd("takbir/takbir" + takbir_num + ".mp3");
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
		}
	}

	private void stopTakbir() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopTakbir();
	}
}
