package com.aldeto.isolat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by RepeatingAlarm: has AlarmReceiver work out the day's times and set the next alarm,
 * then stops.
 */
public class iSolatService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent in = new Intent(this, AlarmReceiver.class);
        in.putExtra("alarmid", 50);
        sendBroadcast(in);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
