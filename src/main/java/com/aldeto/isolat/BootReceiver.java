package com.aldeto.isolat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Runs on device boot. It clears the saved "lastcheck" value and asks AlarmReceiver to set its
 * alarm again, since alarms do not survive a restart.
 */
public final class BootReceiver extends BroadcastReceiver {

	public static final String PREFS_NAME = "iSolat";
	private SharedPreferences.Editor editor;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
			editor = settings.edit();
			// The zero is committed before the broadcast so AlarmReceiver reads the cleared value.
			editor.putInt("lastcheck", 0);
			editor.commit();

			//This goes off when phone starts.
			Intent in = new Intent(context, AlarmReceiver.class); //create an intent from AlarmReceiver
			in.putExtra("alarmid", 50);
			context.sendBroadcast(in); //Send intent to AlarmReceiver to reset alarm

		}
	}

}
