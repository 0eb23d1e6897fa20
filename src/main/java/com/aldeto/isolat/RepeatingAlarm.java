/*
 * Keeps a daily midnight alarm to AlarmReceiver scheduled and starts iSolatService. The SET_ALARM
 * action and a package replacement both reschedule the alarm and start the service. alarmid extras
 * 50, 60 and 70 start the service, and 50 also reschedules.
 */
package com.aldeto.isolat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class RepeatingAlarm extends BroadcastReceiver{
 
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private int alarmId;
 
    @Override
    public void onReceive(Context context, Intent intent) {
 
    	String action = intent.getAction();
    	// A missing extra gives 0, which matches none of the ids below.
    	alarmId = intent.getIntExtra("alarmid", 0);
    	if(action != null && action.equals("com.aldeto.isolat.SET_ALARM")) {
	        scheduleDailyAlarm(context);
	        context.startService(new Intent(context, iSolatService.class));
    	}
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
        	scheduleDailyAlarm(context); //if app has been repackaged (app updated), set alarms again
            context.startService(new Intent(context, iSolatService.class));
        }
        // The checks are independent, so one intent can match more than one of them.
        if (alarmId == 50 || alarmId == 60 || alarmId == 70) {
            if(alarmId == 50) {
                scheduleDailyAlarm(context);
            }
            context.startService(new Intent(context, iSolatService.class));
        }
    }
    private void scheduleDailyAlarm(Context context) {
    	 
        // Set the alarm to start at 12:00 AM
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Calendar now = Calendar.getInstance();
        // When midnight today has already passed, the first alarm is set for midnight tomorrow.
        // After that it repeats every day.
        if(now.after(calendar)) {
        	// At 08:30, for example, today's midnight has passed, so the first alarm is set for
        	// 00:00 tomorrow.
        	calendar.add(Calendar.DATE, 1);
        }    	 
    	alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    Intent myIntent = new Intent(context, AlarmReceiver.class);
        myIntent.putExtra("alarmid", 100);
	    // Request code 700 with flags 0 gives an equal PendingIntent on each call, so setRepeating
	    // replaces the earlier alarm rather than adding another.
	    alarmIntent = PendingIntent.getBroadcast(context, 700, myIntent,0);
        // RTC_WAKEUP fires at wall-clock time and wakes the device; INTERVAL_DAY repeats every 24
        // hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP
                    , calendar.getTimeInMillis()
                    , AlarmManager.INTERVAL_DAY
                    , alarmIntent);
    }
}
