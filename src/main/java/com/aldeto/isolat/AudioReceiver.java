package com.aldeto.isolat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;

/**
 * Receives the prayer alarms set by AlarmReceiver and starts PlayAudio with the sound the user
 * chose; alarmid 8 comes from PlayAudio when the sound has ended.
 */
public class AudioReceiver extends BroadcastReceiver {

    // Minit telefon kekal senyap selepas masuk waktu (modeSilent)
    private static final int TEMPOH_SENYAP = 30;

    // 202/301 Subuh, 204-207/302-305 Zohor..Isyak, 208 Imsak, 209 Syuruk, 210 Dhuha
    private static final String[] SOLAT = {"Subuh", "Zohor", "Asar", "Maghrib", "Isyak", "Imsak", "Syuruk", "Dhuha"};
    private static final int[] NAMA = {R.string.subuh, R.string.zohor, R.string.asar, R.string.maghrib,
            R.string.isyak, R.string.imsak, R.string.syuruk, R.string.dhuha};

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences settings = context.getSharedPreferences(MyAppGlobalVar.PREFS_NAME, 0);
        int aid = intent.getIntExtra("alarmid", 0);

        if (aid == 8) {
            // Bunyi tamat: senyapkan telefon hanya selepas bunyi masuk waktu
            if (MyAppGlobalVar.Senyap) {
                MyAppGlobalVar.Senyap = false;
                setSenyap(context, settings);
            }
            return;
        }
        if (aid != 202 && (aid < 204 || aid > 210) && (aid < 301 || aid > 305)) {
            return;
        }

        int i = aid >= 301 ? aid - 301 : (aid == 202 ? 0 : aid - 203);
        String pilihan = settings.getString("Peringatan" + SOLAT[i], i < 5 ? "BeepAzan" : "senyap");
        int waktuNada = settings.getInt("WAKTU_NADA", 0);
        // An early beep at WAKTU_NADA 0 falls at the prayer time itself
        boolean masukWaktu = i < 5 && (aid > 300 || waktuNada == 0);

        boolean beep = aid < 300 && pilihan.contains("Beep");
        boolean takbir = aid > 300 && pilihan.contains("Takbir");
        boolean azan = aid > 300 && pilihan.contains("Azan");
        String playNext = null;
        if (beep && masukWaktu) {
            if (pilihan.contains("Takbir")) playNext = "Takbir";
            if (pilihan.contains("Azan")) playNext = "Azan";
        }

        if (masukWaktu) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("SolatSemasa", context.getString(NAMA[i]));
            editor.commit();
            Intent widget = new Intent(context, iSolatAppWidgetProvider.class);
            widget.setAction(iSolatAppWidgetProvider.UPDATE_WIDGET);
            context.sendBroadcast(widget);
        }

        if (beep || takbir || azan) {
            Intent play = new Intent(context, PlayAudio.class);
            play.putExtra("notiTitle", context.getString(R.string.app_name));
            play.putExtra("notiText", context.getString(NAMA[i]) + " " + settings.getString("Waktu" + SOLAT[i], ""));
            play.putExtra("beep", beep);
            play.putExtra("takbir", takbir);
            play.putExtra("takbir_num", getTakbir(settings));
            play.putExtra("azan", azan);
            play.putExtra("tempohNada", settings.getInt("TEMPOH_NADA", 3));
            play.putExtra("muazzin", 1);
            play.putExtra("azanSubuh", i == 0);
            play.putExtra("playNext", playNext);
            play.putExtra("alarm_time", intent.getLongExtra("schedule_azan_time", System.currentTimeMillis()));
            play.putExtra("text_notification", settings.getBoolean("text_notification", false));
            play.putExtra("vibrate", settings.getBoolean("vibrate", false));
            MyAppGlobalVar.showBtnSenyap = true;
            MyAppGlobalVar.Senyap = masukWaktu;
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(play);
            } else {
                context.startService(play);
            }
        } else if (masukWaktu) {
            setSenyap(context, settings);
        }

        // Jadualkan penggera seterusnya
        new AlarmReceiver().setAzan(context);
    }

    // The takbir left ticked in the Takbir screen; its defaults leave the fourth one ticked
    private String getTakbir(SharedPreferences settings) {
        String takbir = "1";
        for (int n = 1; n <= 4; n++) {
            String value = settings.getString("chkTakbir" + n, Integer.toString(n));
            if (!value.equals("0")) takbir = value;
        }
        return takbir;
    }

    // Mod senyap: ringer silent now, AlarmReceiver (505) restores it later
    private void setSenyap(Context context, SharedPreferences settings) {
        if (!settings.getBoolean("modeSilent", false)) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        Intent restore = new Intent(context, AlarmReceiver.class);
        restore.putExtra("alarmid", 505);
        PendingIntent sender = PendingIntent.getBroadcast(context, 505, restore, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + TEMPOH_SENYAP * 60 * 1000L, sender);
    }
}
