/*
 * Works out today's prayer times and schedules the next reminder alarm. When the alarm ids 100 or
 * 50 arrive, getSolatTime reads today's row from a downloaded yearly SQLite file and writes the
 * eight times as "h:mm" or "H:mm" strings into the "iSolat" preferences. It also refreshes the
 * widget date at most once per day. setAzan then reads those strings back and walks the day in
 * order, from Imsak through Isyak, setting one alarm for the first reminder still in the future.
 * After Isyak has passed, it instead schedules this receiver again for midnight so the cycle
 * repeats the next day.
 */
package com.aldeto.isolat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

// Menjadualkan penggera waktu solat seterusnya dan mengemas kini widget
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Base hours in 24-hour form; getSolatTime adds the database's minute value for each prayer to
     * these, so a Subuh column of 52 gives 6:00 plus 52 minutes, which is 6:52.
     */
    public static final int WASAR = 16;
    public static final int WISYAK = 20;
    public static final int WMAGHRIB = 19;
    public static final int WSUBUH = 6;
    public static final int WSYURUK = 7;
    public static final int WZOHOR = 13;

    /**
     * Every setting read or written here lives in this one preferences file, which is how
     * getSolatTime hands the Waktu* strings over to setAzan.
     */
    public static final String PREFS_NAME = "iSolat";
    /**
     * Every prayer reminder shares this request code, and setAlarm uses FLAG_CANCEL_CURRENT, so
     * each newly scheduled reminder replaces the one pending before it; the midnight reschedule
     * uses 900 and is kept separately.
     */
    private static final int ALARM_ID = 987;
    private Timestamp timestamp;

    private Date alarm_time;
    private int thourofday, tyear, tmonth, tdayofmonth;

    private Boolean use_alarm = false;
    /**
     * Set once an alarm has been scheduled so that the later prayer blocks in setAzan are passed
     * over; setAzan resets it to false on every call.
     */
    private static boolean skip;

    private int aid;

    /**
     * Slots in day order: 0 Imsak, 1 Subuh, 2 Syuruk, 3 Dhuha, 4 Zohor, 5 Asar, 6 Maghrib, 7
     * Isyak; the same strings are copied into MyAppGlobalVar.wakSolat and into preferences.
     */
    public static String[] wakSolat = new String[8];

    private Boolean nogps;
    /**
     * Opened by getSolatTimeFromDB and kept here so that getSolatTime, or closeDB, can close it
     * after the returned cursor has been read.
     */
    private DataBaseHelper myDB;
    private Boolean masihi;
    private boolean automatik;

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private DateTime dateAndTimeNow;

    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast without extras carries no alarm id, so it is ignored.
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        // Missing ids read as 0, and 0 matches none of the handled ids (505, 100, 50), so such a
        // broadcast does nothing.
        aid = extras.getInt("alarmid", 0);

        nogps = extras.getBoolean("nogps", false);

        settings = context.getSharedPreferences(PREFS_NAME, 0);

        automatik = settings.getBoolean("automatik", false);

        editor = settings.edit();

        // Id 505 only switches the ringer back to normal, and only when the silent-mode setting is
        // on; it does not touch prayer times or alarms.
        if (aid == 505) {
            if (settings.getBoolean("modeSilent", false)) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            return;
        }
        // 100: penggera harian selepas tengah malam, 50: kemas kini paksa
        if (aid == 100 || aid == 50) {

            // This must run before setAzan, because setAzan schedules from the Waktu* preference
            // strings that this call writes.
            getSolatTime(context);

            GregorianCalendar gc = new GregorianCalendar();
            gc.setTimeInMillis(System.currentTimeMillis());
            // Only the day of the month is stored in "lastcheck", so the widget date is rebuilt
            // when that number changes; id 50 forces the rebuild regardless.
            int dayof_month = gc.get(Calendar.DAY_OF_MONTH);
            int now_hour = gc.get(Calendar.HOUR_OF_DAY);

            // Kemas kini widget sekali sehari
            if (settings.getInt("lastcheck", 0) != dayof_month || aid == 50) {
                editor.putInt("lastcheck", dayof_month);

                GetDate ShowDate = new GetDate(context);

                // With masihi on, TARIKH holds the Malay weekday and Gregorian date followed by
                // the Islamic date; otherwise it holds the Islamic date alone.
                masihi = settings.getBoolean("masihi", false);
                if (masihi) {
                    editor.putString("TARIKH", (ShowDate.GetMalayDay()) + ", " + ShowDate.Malay() + "  -  " + ShowDate.Islamic());
                } else {
                    editor.putString("TARIKH", ShowDate.Islamic());
                }

                // Between midnight and 03:00 the current prayer shown is still Isyak from the
                // previous evening.
                if (now_hour < 3) {
                    editor.putString("SolatSemasa", context.getString(R.string.isyak));
                }

                // The values are committed before the broadcast so that the widget provider reads
                // the new TARIKH and SolatSemasa.
                editor.commit();

                Intent in = new Intent(context, iSolatAppWidgetProvider.class);
                in.setAction("com.aldeto.isolat.UPDATE_WIDGET");
                context.sendBroadcast(in);
            }

            // Runs on every 100 or 50 broadcast, even when the widget text was not refreshed, so
            // the next alarm is always recomputed.
            setAzan(context);
        }

    }

    /**
     * Checks each time in day order and schedules only the first reminder that is still ahead of
     * now, setting skip to stop further checks. Each block builds today's date with the stored
     * hour and minute and seconds cleared.
     */
    public void setAzan(Context context) {
        try {
            skip = false;

            settings = context.getSharedPreferences(PREFS_NAME, 0);
            // The reminder lead time in minutes; 0 means the reminder fires at the prayer time
            // itself.
            int waktuNada = settings.getInt("WAKTU_NADA", 0);

            // Nilai 1 hingga 5 dianggap 5 minit
            if (waktuNada >= 1 && waktuNada <= 5) {
                // So a stored 3 becomes a 5-minute lead, while 0 and values above 5 are kept as
                // they are.
                waktuNada = 5;
            }

            String PeringatanSubuh = settings.getString("PeringatanSubuh", "BeepAzan");
            String PeringatanZohor = settings.getString("PeringatanZohor", "BeepAzan");
            String PeringatanAsar = settings.getString("PeringatanAsar", "BeepAzan");
            String PeringatanMaghrib = settings.getString("PeringatanMaghrib", "BeepAzan");
            String PeringatanIsyak = settings.getString("PeringatanIsyak", "BeepAzan");

            String WaktuImsak = settings.getString("WaktuImsak", "");
            String WaktuSubuh = settings.getString("WaktuSubuh", "");
            String WaktuSyuruk = settings.getString("WaktuSyuruk", "");
            String WaktuDhuha = settings.getString("WaktuDhuha", "");
            String WaktuZohor = settings.getString("WaktuZohor", "");
            String WaktuAsar = settings.getString("WaktuAsar", "");
            String WaktuMaghrib = settings.getString("WaktuMaghrib", "");
            String WaktuIsyak = settings.getString("WaktuIsyak", "");

            // When on, every alarm is moved 5 minutes earlier and setAlarm uses setAlarmClock
            // instead of an exact idle-allowed alarm.
            use_alarm = settings.getBoolean("use_alarm", false);

            Calendar cal;

            // Peringatan awal Subuh (beep) bila tempoh lebih dari 10 minit
            if (waktuNada > 10 && !WaktuSubuh.equals("")) {
                // With a lead above 10 minutes, the Subuh beep can fall before Imsak (which is
                // Subuh minus 10), so it is tried first; with shorter leads the Imsak block comes
                // first.
                cal = new GregorianCalendar();
                cal.setTimeInMillis(System.currentTimeMillis());
                // Subuh is always stored in 12-hour form and falls in the morning, so the hour is
                // used without adding 12.
                cal.set(Calendar.HOUR_OF_DAY, getHour(WaktuSubuh, false));
                // setBeepStart makes the lead negative, and the lenient Calendar rolls negative
                // minutes back into the prior hour: for Subuh 6:05 with a 15-minute lead, the
                // minute becomes -10, which resolves to 5:50.
                cal.set(Calendar.MINUTE, getMinute(WaktuSubuh) + setBeepStart(waktuNada));
                cal.set(Calendar.SECOND, 0);

                Calendar now = Calendar.getInstance();
                if (now.before(cal) && hasBeep(PeringatanSubuh)) {

                    // The 5-minute shift happens after the future check, so an alarm can land up
                    // to 5 minutes in the past when the target is very close.
                    if (use_alarm)
                        cal.add(Calendar.MINUTE, -5);

                    alarm_time = cal.getTime();
                    timestamp = new java.sql.Timestamp(alarm_time.getTime());
                    // Alarm id 202 is the Subuh beep sent to AudioReceiver; the timestamp passed
                    // along equals the trigger time.
                    setAlarm(context, 202, ALARM_ID, cal.getTimeInMillis(), timestamp);
                    skip = true;
                }
            }

            // Waktu Imsak

            if (!skip && !WaktuImsak.equals("") && waktuNada != 10) {

                // The Imsak reminder is left out when the lead is exactly 10, because then the
                // Subuh beep falls at the same minute as Imsak.
                cal = new GregorianCalendar();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.set(Calendar.HOUR_OF_DAY, getHour(WaktuImsak, false));
                cal.set(Calendar.MINUTE, getMinute(WaktuImsak));
                cal.set(Calendar.SECOND, 0);

                Calendar now = Calendar.getInstance();
                if (now.before(cal)) {

                    if (use_alarm)
                        cal.add(Calendar.MINUTE, -5);

                    alarm_time = cal.getTime();
                    timestamp = new java.sql.Timestamp(alarm_time.getTime());
                    setAlarm(context, 208, ALARM_ID, cal.getTimeInMillis(), timestamp);
                    skip = true;
                }

            }

            // SET PERINGATAN WAKTU SUBUH

            if (!skip && !WaktuSubuh.equals("")) {

                // Reached when the Imsak time has passed, or when Imsak was skipped; with a lead
                // above 10, this first check repeats the one at the top and is only reached if
                // that one did not schedule.
                cal = new GregorianCalendar();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.set(Calendar.HOUR_OF_DAY, getHour(WaktuSubuh, false));
                cal.set(Calendar.MINUTE, getMinute(WaktuSubuh) + setBeepStart(waktuNada));
                cal.set(Calendar.SECOND, 0);

                Calendar now = Calendar.getInstance();
                if (now.before(cal) && hasBeep(PeringatanSubuh)) {

                    if (use_alarm)
                        cal.add(Calendar.MINUTE, -5);

                    alarm_time = cal.getTime();
                    timestamp = new java.sql.Timestamp(alarm_time.getTime());
                    setAlarm(context, 202, ALARM_ID, cal.getTimeInMillis(), timestamp);
                    skip = true;
                }

                // Falls back to the exact Subuh time (id 301) when the beep start has passed or no
                // beep is chosen; with a zero lead and a beep chosen, id 202 already aimed at the
                // exact time, so there is nothing left to add.
                if (!skip && (!hasBeep(PeringatanSubuh) || waktuNada != 0)) {
                    Calendar cal2 = new GregorianCalendar();
                    cal2.setTimeInMillis(System.currentTimeMillis());
                    cal2.set(Calendar.HOUR_OF_DAY, getHour(WaktuSubuh, false));
                    cal2.set(Calendar.MINUTE, getMinute(WaktuSubuh));
                    cal2.set(Calendar.SECOND, 0);

                    Calendar now2 = Calendar.getInstance();
                    if (now2.before(cal2)) {

                        if (use_alarm)
                            cal2.add(Calendar.MINUTE, -5);

                        alarm_time = cal2.getTime();
                        timestamp = new java.sql.Timestamp(alarm_time.getTime());
                        setAlarm(context, 301, ALARM_ID, cal2.getTimeInMillis(), timestamp);
                        skip = true;
                    }
                }
            }

            // Waktu Syuruk

            if (!skip && !WaktuSyuruk.equals("")) {

                // Syuruk and Dhuha have no beep option or lead; each is scheduled at its exact
                // time if still ahead.
                cal = new GregorianCalendar();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.set(Calendar.HOUR_OF_DAY, getHour(WaktuSyuruk, false));
                cal.set(Calendar.MINUTE, getMinute(WaktuSyuruk));
                cal.set(Calendar.SECOND, 0);

                Calendar now = Calendar.getInstance();
                if (now.before(cal)) {

                    if (use_alarm)
                        cal.add(Calendar.MINUTE, -5);

                    alarm_time = cal.getTime();
                    timestamp = new java.sql.Timestamp(alarm_time.getTime());
                    setAlarm(context, 209, ALARM_ID, cal.getTimeInMillis(), timestamp);
                    skip = true;
                }
            }

            // Waktu Dhuha

            if (!skip && !WaktuDhuha.equals("")) {

                cal = new GregorianCalendar();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.set(Calendar.HOUR_OF_DAY, getHour(WaktuDhuha, false));
                cal.set(Calendar.MINUTE, getMinute(WaktuDhuha));
                cal.set(Calendar.SECOND, 0);

                Calendar now = Calendar.getInstance();
                if (now.before(cal)) {

                    if (use_alarm)
                        cal.add(Calendar.MINUTE, -5);

                    alarm_time = cal.getTime();
                    timestamp = new java.sql.Timestamp(alarm_time.getTime());
                    setAlarm(context, 210, ALARM_ID, cal.getTimeInMillis(), timestamp);
                    skip = true;
                }
            }

            // SET PERINGATAN WAKTU ZOHOR

            if (!skip && !WaktuZohor.equals("")) {

                cal = new GregorianCalendar();
                cal.setTimeInMillis(System.currentTimeMillis());
                // The true flag lets 12-hour strings such as "1:15" become 13; 24-hour strings
                // like "13:15" already have an hour of 10 or more and are left as they are.
                cal.set(Calendar.HOUR_OF_DAY, getHour(WaktuZohor, true));
                cal.set(Calendar.MINUTE, getMinute(WaktuZohor) + setBeepStart(waktuNada));
                cal.set(Calendar.SECOND, 0);

                Calendar now = Calendar.getInstance();
                if (now.before(cal) && hasBeep(PeringatanZohor)) {

                    if (use_alarm)
                        cal.add(Calendar.MINUTE, -5);

                    alarm_time = cal.getTime();
                    timestamp = new java.sql.Timestamp(alarm_time.getTime());
                    setAlarm(context, 204, ALARM_ID, cal.getTimeInMillis(), timestamp);
                    skip = true;
                }

                // Same fallback as Subuh: the exact Zohor time goes out as id 302 once the lead
                // time has passed or when no beep is set.
                if (!skip && (!hasBeep(PeringatanZohor) || waktuNada != 0)) {
                    Calendar cal2 = new GregorianCalendar();
                    cal2.setTimeInMillis(System.currentTimeMillis());
                    cal2.set(Calendar.HOUR_OF_DAY, getHour(WaktuZohor, true));
                    cal2.set(Calendar.MINUTE, getMinute(WaktuZohor));
                    cal2.set(Calendar.SECOND, 0);

                    Calendar now2 = Calendar.getInstance();
                    if (now2.before(cal2)) {

                        if (use_alarm)
                            cal2.add(Calendar.MINUTE, -5);

                        alarm_time = cal2.getTime();
                        timestamp = new java.sql.Timestamp(alarm_time.getTime());
                        setAlarm(context, 302, ALARM_ID, cal2.getTimeInMillis(), timestamp);
                        skip = true;
                    }
                }
            }

            // SET PERINGATAN WAKTU ASAR

            if (!skip && !WaktuAsar.equals("")) {

                cal = new GregorianCalendar();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.set(Calendar.HOUR_OF_DAY, getHour(WaktuAsar, true));
                cal.set(Calendar.MINUTE, getMinute(WaktuAsar) + setBeepStart(waktuNada));
                cal.set(Calendar.SECOND, 0);

                Calendar now = Calendar.getInstance();
                if (now.before(cal) && hasBeep(PeringatanAsar)) {

                    if (use_alarm)
                        cal.add(Calendar.MINUTE, -5);

                    alarm_time = cal.getTime();
                    timestamp = new java.sql.Timestamp(alarm_time.getTime());
                    setAlarm(context, 205, ALARM_ID, cal.getTimeInMillis(), timestamp);
                    skip = true;
                }

                if (!skip && (!hasBeep(PeringatanAsar) || waktuNada != 0)) {
                    Calendar cal2 = new GregorianCalendar();
                    cal2.setTimeInMillis(System.currentTimeMillis());
                    cal2.set(Calendar.HOUR_OF_DAY, getHour(WaktuAsar, true));
                    cal2.set(Calendar.MINUTE, getMinute(WaktuAsar));
                    cal2.set(Calendar.SECOND, 0);

                    Calendar now2 = Calendar.getInstance();
                    if (now2.before(cal2)) {

                        if (use_alarm)
                            cal2.add(Calendar.MINUTE, -5);

                        alarm_time = cal2.getTime();
                        timestamp = new java.sql.Timestamp(alarm_time.getTime());
                        setAlarm(context, 303, ALARM_ID, cal2.getTimeInMillis(), timestamp);
                        skip = true;
                    }
                }
            }

            // SET PERINGATAN WAKTU MAGHRIB

            if (!skip && !WaktuMaghrib.equals("")) {

                cal = new GregorianCalendar();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.set(Calendar.HOUR_OF_DAY, getHour(WaktuMaghrib, true));
                cal.set(Calendar.MINUTE, getMinute(WaktuMaghrib) + setBeepStart(waktuNada));
                cal.set(Calendar.SECOND, 0);

                Calendar now = Calendar.getInstance();
                if (now.before(cal) && hasBeep(PeringatanMaghrib)) {

                    if (use_alarm)
                        cal.add(Calendar.MINUTE, -5);

                    alarm_time = cal.getTime();
                    timestamp = new java.sql.Timestamp(alarm_time.getTime());
                    setAlarm(context, 206, ALARM_ID, cal.getTimeInMillis(), timestamp);
                    skip = true;
                }

                if (!skip && (!hasBeep(PeringatanMaghrib) || waktuNada != 0)) {
                    Calendar cal2 = new GregorianCalendar();
                    cal2.setTimeInMillis(System.currentTimeMillis());
                    cal2.set(Calendar.HOUR_OF_DAY, getHour(WaktuMaghrib, true));
                    cal2.set(Calendar.MINUTE, getMinute(WaktuMaghrib));
                    cal2.set(Calendar.SECOND, 0);

                    Calendar now2 = Calendar.getInstance();
                    if (now2.before(cal2)) {

                        if (use_alarm)
                            cal2.add(Calendar.MINUTE, -5);

                        alarm_time = cal2.getTime();
                        timestamp = new java.sql.Timestamp(alarm_time.getTime());
                        setAlarm(context, 304, ALARM_ID, cal2.getTimeInMillis(), timestamp);
                        skip = true;
                    }
                }

            }

            // SET PERINGATAN WAKTU ISYAK
            boolean lepas_waktu_isyak = false;

            // Only reached if nothing earlier in the day was scheduled.
            if (!skip && !WaktuIsyak.equals("")) {

                cal = new GregorianCalendar();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.set(Calendar.HOUR_OF_DAY, getHour(WaktuIsyak, true));
                cal.set(Calendar.MINUTE, getMinute(WaktuIsyak) + setBeepStart(waktuNada));
                cal.set(Calendar.SECOND, 0);

                Calendar now = Calendar.getInstance();
                // This compares against the lead-adjusted time, so Isyak counts as passed as soon
                // as its beep start is behind now, even when the exact Isyak reminder (id 305) is
                // still ahead and set below.
                if (now.before(cal)) {
                    if (hasBeep(PeringatanIsyak)) {

                        if (use_alarm)
                            cal.add(Calendar.MINUTE, -5);

                        alarm_time = cal.getTime();
                        timestamp = new java.sql.Timestamp(alarm_time.getTime());
                        setAlarm(context, 207, ALARM_ID, cal.getTimeInMillis(), timestamp);
                        skip = true;
                    }
                } else {
                    // The flag is set whether or not a beep is chosen, and it triggers the
                    // midnight reschedule further down.
                    lepas_waktu_isyak = true;
                }

                if (!skip && (!hasBeep(PeringatanIsyak) || waktuNada != 0)) {
                    Calendar cal2 = new GregorianCalendar();
                    cal2.setTimeInMillis(System.currentTimeMillis());
                    cal2.set(Calendar.HOUR_OF_DAY, getHour(WaktuIsyak, true));
                    cal2.set(Calendar.MINUTE, getMinute(WaktuIsyak));
                    cal2.set(Calendar.SECOND, 0);

                    Calendar now2 = Calendar.getInstance();
                    if (now2.before(cal2)) {

                        if (use_alarm)
                            cal2.add(Calendar.MINUTE, -5);

                        alarm_time = cal2.getTime();
                        timestamp = new java.sql.Timestamp(alarm_time.getTime());
                        setAlarm(context, 305, ALARM_ID, cal2.getTimeInMillis(), timestamp);
                        skip = true;
                    }
                }
            }

            // Selepas Isyak, jadualkan semula penerima ini pada tengah malam
            if (lepas_waktu_isyak && !WaktuIsyak.equals("")) {
                // The midnight reschedule is added on top of any id 305 alarm; because it uses
                // request code 900, it does not replace the pending Isyak reminder.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);

                c.add(Calendar.DAY_OF_MONTH, 1);
                alarm_time = c.getTime();
                timestamp = new java.sql.Timestamp(alarm_time.getTime());
                // Id 100 sends the alarm to this receiver rather than to AudioReceiver, so at
                // 00:00 the next day onReceive reloads the times and schedules again.
                setAlarm(context, 100, 900, c.getTimeInMillis(), timestamp);

            }

        } catch (Exception e) {
        }
    }

    // Proses Jadual Waktu Solat ************************************************************ */
    public void getSolatTime(Context context) {
        // Reads today's row, converts each column into a DateTime, then publishes the times to
        // MyAppGlobalVar, the static wakSolat array and the preferences. When there is no data or
        // an error occurs, it sets tiadaWaktuSolat.
        dateAndTimeNow = new DateTime();

        tyear = dateAndTimeNow.getYear();
        tmonth = dateAndTimeNow.getMonthOfYear();
        tdayofmonth = dateAndTimeNow.getDayOfMonth();
        thourofday = dateAndTimeNow.getHourOfDay();

        settings = context.getSharedPreferences(PREFS_NAME, 0);
        Boolean military_time = settings.getBoolean("military_time", false);

        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");

        String todays = fmt.print(dateAndTimeNow);

        Cursor waktuSolat = null;
        try {
            // The date key has the form yyyy-MM-dd, and the year picks which yearly database file
            // is attached.
            waktuSolat = getSolatTimeFromDB(context, todays, tyear);
            // Periksa Waktu solat
            if (waktuSolat == null) {
                // A null cursor means no state is set, the yearly file is missing, or the query
                // failed; the widget is told there is no data, and the stored Waktu* strings keep
                // their previous values.
                MyAppGlobalVar.tiadaWaktuSolat = true;
                Intent in = new Intent(context, iSolatAppWidgetProvider.class);
                in.setAction("com.aldeto.isolat.UPDATE_WIDGET_NO_DATA");
                context.sendBroadcast(in);
            } else if (waktuSolat.moveToFirst()) {

                DateTime timeSubuh;
                DateTime timeImsak;
                DateTime timeSyuruk;
                DateTime timeDhuha;
                DateTime timeZohor;
                DateTime timeAsar;
                DateTime timeMaghrib;
                DateTime tpmtimeIsyak;
                DateTime timeIsyak;


                MyAppGlobalVar.tiadaWaktuSolat = false;

                // Each column holds the minutes past that prayer's base hour, so Zohor 13:00 plus
                // a column value of 17 gives 13:17.
                timeSubuh = new DateTime(tyear, tmonth, tdayofmonth, WSUBUH, 0);
                timeSubuh = timeSubuh.plusMinutes(waktuSolat.getInt(waktuSolat.getColumnIndex("Subuh")));
                MyAppGlobalVar.timeSubuh = timeSubuh;
                MyAppGlobalVar.wakSolat[1] = wakSolat[1] = timeSubuh.toString("h:mm");
                // Imsak is not read from the database; it is always Subuh minus 10 minutes, and
                // Dhuha is always Syuruk plus 28 minutes.
                timeImsak = timeSubuh.minusMinutes(10);
                MyAppGlobalVar.timeImsak = timeImsak;
                MyAppGlobalVar.wakSolat[0] = wakSolat[0] = timeImsak.toString("h:mm");

                timeSyuruk = new DateTime(tyear, tmonth, tdayofmonth, WSYURUK, 0);
                timeSyuruk = timeSyuruk.plusMinutes(waktuSolat.getInt(waktuSolat.getColumnIndex("Syuruk")));
                MyAppGlobalVar.timeSyuruk = timeSyuruk;
                MyAppGlobalVar.wakSolat[2] = wakSolat[2] = timeSyuruk.toString("h:mm");
                timeDhuha = timeSyuruk.plusMinutes(28);
                MyAppGlobalVar.timeDhuha = timeDhuha;
                MyAppGlobalVar.wakSolat[3] = wakSolat[3] = timeDhuha.toString("h:mm");

                timeZohor = new DateTime(tyear, tmonth, tdayofmonth, WZOHOR, 0);
                timeZohor = timeZohor.plusMinutes(waktuSolat.getInt(waktuSolat.getColumnIndex("Zohor")));
                MyAppGlobalVar.timeZohor = timeZohor;
                // Zohor, Asar, Maghrib and Isyak switch to 24-hour form when military_time is on;
                // the four morning times always stay in 12-hour form, which is why setAzan parses
                // them without the PM adjustment.
                MyAppGlobalVar.wakSolat[4] = wakSolat[4] = military_time ? timeZohor.toString("H:mm") : timeZohor.toString("h:mm");

                timeAsar = new DateTime(tyear, tmonth, tdayofmonth, WASAR, 0);
                timeAsar = timeAsar.plusMinutes(waktuSolat.getInt(waktuSolat.getColumnIndex("Asar")));
                MyAppGlobalVar.timeAsar = timeAsar;
                MyAppGlobalVar.wakSolat[5] = wakSolat[5] = military_time ? timeAsar.toString("H:mm") : timeAsar.toString("h:mm");

                timeMaghrib = new DateTime(tyear, tmonth, tdayofmonth, WMAGHRIB, 0);
                timeMaghrib = timeMaghrib.plusMinutes(waktuSolat.getInt(waktuSolat.getColumnIndex("Maghrib")));
                MyAppGlobalVar.timeMaghrib = timeMaghrib;
                MyAppGlobalVar.wakSolat[6] = wakSolat[6] = military_time ? timeMaghrib.toString("H:mm") : timeMaghrib.toString("h:mm");

                tpmtimeIsyak = new DateTime(tyear, tmonth, tdayofmonth, WISYAK, 0);
                tpmtimeIsyak = tpmtimeIsyak.plusMinutes(waktuSolat.getInt(waktuSolat.getColumnIndex("Isyak")));

                // Waktu Isyak Lepas 12 Tengahmalam
                if (thourofday < 10) {
                    // Kira Selepas 12 malam , simpan sebagai waktu semalam
                    timeIsyak = tpmtimeIsyak.minusDays(1);
                    MyAppGlobalVar.timeIsyak = timeIsyak;
                } else {
                    // kira sebelum waktu 12 malam , waktu isyak adalah utk
                    // hari ini
                    timeIsyak = tpmtimeIsyak;
                    MyAppGlobalVar.timeIsyak = timeIsyak;
                }
                // Moving Isyak back a day before 10:00 changes only the DateTime in
                // MyAppGlobalVar; the formatted string is the same clock time.
                MyAppGlobalVar.wakSolat[7] = wakSolat[7] = military_time ? timeIsyak.toString("H:mm") : timeIsyak.toString("h:mm");

                // Before 10:00, today's Imsak is still the next one; from 10:00 onward, the next
                // Imsak is tomorrow, approximated here by adding a day to today's Imsak time.
                if (thourofday < 10) {
                    MyAppGlobalVar.timeImsakEsok = timeImsak;
                } else {
                    MyAppGlobalVar.timeImsakEsok = timeImsak.plusDays(1);
                }

                editor = settings.edit();

                // These keys are the ones setAzan reads; they are written only when a row was
                // found.
                editor.putString("WaktuImsak", wakSolat[0]);
                editor.putString("WaktuSubuh", wakSolat[1]);
                editor.putString("WaktuSyuruk", wakSolat[2]);
                editor.putString("WaktuDhuha", wakSolat[3]);
                editor.putString("WaktuZohor", wakSolat[4]);
                editor.putString("WaktuAsar", wakSolat[5]);
                editor.putString("WaktuMaghrib", wakSolat[6]);
                editor.putString("WaktuIsyak", wakSolat[7]);
                editor.commit();
            } else {
                MyAppGlobalVar.tiadaWaktuSolat = true;
                Intent in = new Intent(context, iSolatAppWidgetProvider.class);
                in.setAction("com.aldeto.isolat.UPDATE_WIDGET_NO_DATA");
                context.sendBroadcast(in);
            }

        } catch (Exception e) {
            // Any failure while reading the row marks the times as unavailable, without the
            // no-data broadcast that the null and empty-row cases send.
            MyAppGlobalVar.tiadaWaktuSolat = true;
        }

        // The cursor is closed before the helper, since closing the database first would leave an
        // open cursor on a closed connection.
        if (waktuSolat != null)
            waktuSolat.close();

        // SQLDatebase Close
        if (myDB != null)
            myDB.close();
    } // getSolatTime

    // Connect to DataBase... and return Sembahayang Time
    public Cursor getSolatTimeFromDB(Context context, String strdate, int cYear) {
        // Opens the helper, returns null when there is no state set or no yearly file, and
        // otherwise attaches the file under the state name and returns a cursor with at most one
        // row. The caller owns the cursor, and myDB stays open until the caller closes it.
        myDB = new DataBaseHelper(context);
        SQLiteDatabase database;
        database = myDB.getReadableDatabase();

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

        // The readable database has already been opened at this point, so an early null return
        // still leaves myDB for the caller to close.
        if (TextUtils.isEmpty(settings.getString("NEGERI", ""))) {
            return null;
        }

        String NEGERI = settings.getString("NEGERI", "");
        // Spaces become underscores so the state name can be used in the file name and as the
        // schema alias; for example, "Negeri Sembilan" becomes Negeri_Sembilan.
        String negeri = NEGERI.replace(' ', '_');
        int ZONE = settings.getInt("ZONE", 0);

        // Fail pangkalan data tahunan bagi negeri
        File DownloadFolder = new File(context.getFilesDir().getParentFile().getPath() + "/iSolat");

        // The expected path is the parent of the app files directory, then iSolat/<year>_<state>.
        boolean sqldbexist = new File(DownloadFolder + "/" + Integer.toString(cYear) + "_" + negeri).isFile();

        if (!sqldbexist) {
            return null;
        }
        try {
            // The file path is passed as a bound argument, but the alias cannot be bound, so it is
            // concatenated and must remain a valid SQL identifier.
            database.execSQL("attach database ? as " + negeri, new String[]{DownloadFolder + "/" + Integer.toString(cYear) + "_" + negeri});

            String query = "SELECT * FROM " + negeri + ".wsolat WHERE Zone=? AND Tarikh=? LIMIT 1";

            // The zone number is sent as text; SQLite's type affinity lets it match an integer
            // Zone column.
            Cursor resultquery = database.rawQuery(query, new String[]{String.valueOf(ZONE), strdate});

            return resultquery;

        } catch (SQLiteException e) {
            return null;
        }
    }

    // utility code
    // **************************************************************************************************
    public boolean hasBeep(String Peringatan) {

        // Any setting containing "Beep" counts, including the default "BeepAzan", so a prayer with
        // no saved choice is treated as having a beep.
        if (Peringatan.contains("Beep")) return true;

        return false;
    }

    /**
     * Releases the helper opened by getSolatTimeFromDB, if any.
     */
    public void closeDB() {
        if (myDB != null)
            myDB.close();
    }

    // Negative the Start
    private int setBeepStart(int num) {
        // Positive leads become negative minute offsets, such as 15 becoming -15; zero and values
        // that are already negative pass through unchanged.
        if (num > 0) {

            // Convert to Minus
            num = 0 - Math.abs(num);
        }

        return num;
    }

    // Pecah secara manual waktu solat ....
    // Waktu Zohor untuk jam lebih dari 12 , 1 hingga 4 (16) , set sebagai PM
    // Juga PM untuk Maghrib dan Isyak
    private int getHour(String solatTime, boolean PM) {

        // Expects "hour:minute"; a string with no colon or a non-numeric part throws, which the
        // caller's catch absorbs, ending that scheduling pass.
        int shour = Integer.parseInt(solatTime.split(":")[0]);

        if (PM) {
            // Hours below 10 get 12 added, so "7:45" becomes 19; an hour of 10 or more, such as
            // "12:30" or "20:10", is returned unchanged.
            if (shour != 11 && shour != 12 && shour < 10) {
                shour = shour + 12; // Convert to 24hour format
            }
        }

        return shour;
    }

    private int getMinute(String solatTime) {
        return Integer.parseInt(solatTime.split(":")[1]);
    }

    // Set Alarm Waktu TERTENTU
    protected synchronized void setAlarm(Context ctx, int alarmid, int broadcastID, long delayInMillis, Timestamp alarm_timestamp) {

        // This equals the trigger time in every call here, and it is passed on so the receiver can
        // tell which slot the alarm was for.
        Long schedule_azan_time = alarm_timestamp.getTime();

        Intent intent;

        // Id 100 is the only one routed back to this receiver; every other id goes to
        // AudioReceiver.
        if (alarmid == 100)
            intent = new Intent(ctx, AlarmReceiver.class);
        else
            intent = new Intent(ctx, AudioReceiver.class);

        intent.putExtra("alarmid", alarmid);
        intent.putExtra("schedule_azan_time", schedule_azan_time);

        // The request code and target component decide which earlier PendingIntent gets cancelled;
        // extras do not count, so a later call with the same code replaces an alarm whatever its
        // alarm id.
        PendingIntent sender = PendingIntent.getBroadcast(ctx, broadcastID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);


        // The trigger is an absolute wall-clock time in milliseconds, despite the parameter name;
        // setAlarmClock passes no show intent, and the other path uses RTC_WAKEUP so it still
        // fires in Doze.
        if (use_alarm) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(delayInMillis, null), sender);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delayInMillis, sender);  // Appr in Doze Mode
        }

    }
}
