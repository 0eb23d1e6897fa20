/*
 * Robolectric tests for the home screen, the alarm receiver and the date picker. Each test reads a
 * yearly data folder that writeDataFiles fills with one day's prayer row and a Hijri date table.
 * setUp puts SELANGOR, KLANG and zone 3 into the "iSolat" preferences and clears the static
 * download flags, so every test starts from the same settings. Tests then reach other branches by
 * changing the zone, deleting files or serving the files through StandIn. Results are checked as
 * text in views, as strings saved in preferences, and as the next alarm recorded by
 * ShadowAlarmManager.
 */
package com.aldeto.isolat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

/** J1 home screen, J2 yearly data, J3 today's times and next alarm, J15 chosen date. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These fields use the real current date, so the day name, the year and the next alarm depend
     * on when the test runs; the expected values below are worked out from today rather than
     * fixed.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DateTime today = new DateTime();
    private final String year = Integer.toString(today.getYear());

    @Before
    public void setUp() {
        // commit writes synchronously, so these settings are stored before any activity is built
        // and reads them.
        context.getSharedPreferences("iSolat", 0).edit().putString("NEGERI", "SELANGOR")
                .putString("KAWASAN", "KLANG").putInt("ZONE", 3).putBoolean("masihi", true).commit();
        // Both flags are static fields of MyAppGlobalVar, so they are reset here to keep one
        // test's download state out of the next.
        MyAppGlobalVar.Downloading = false;
        MyAppGlobalVar.DownloadError = false;
    }

    /** Writes the year's SQLite file (one row for today, zone 3) and the Hijri .dat into folder. */
    static void writeDataFiles(File folder, DateTime day, int zone) throws Exception {
        folder.mkdirs();
        File db = new File(folder, day.getYear() + "_SELANGOR");
        // Deleting first gives a fresh database; reopening an existing file would make the CREATE
        // TABLE below fail because the table already exists.
        db.delete();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db, null);
        database.execSQL("CREATE TABLE wsolat (Zone INTEGER, Tarikh TEXT, Subuh INTEGER, Syuruk INTEGER,"
                + " Zohor INTEGER, Asar INTEGER, Maghrib INTEGER, Isyak INTEGER)");
        ContentValues row = new ContentValues();
        row.put("Zone", zone);
        // Only this date and zone get a row, so a lookup for any other zone, such as zone 5 in the
        // home-screen test, finds nothing.
        row.put("Tarikh", day.toString("yyyy-MM-dd"));
        // Only minutes are stored here; the tests below expect Subuh 6:48, Syuruk 7:05, Zohor
        // 13:15, Asar 16:30, Maghrib 19:20 and Isyak 20:35, plus Imsak 6:38 and Dhuha 7:33.
        row.put("Subuh", 48);
        row.put("Syuruk", 5);
        row.put("Zohor", 15);
        row.put("Asar", 30);
        row.put("Maghrib", 20);
        row.put("Isyak", 35);
        database.insert("wsolat", null, row);
        database.close();
        String months = "[\"21.06.48\",\"21.06.48\",\"21.06.48\",\"21.06.48\",\"21.06.48\",\"21.06.48\","
                + "\"21.06.48\",\"21.06.48\",\"21.06.48\",\"21.06.48\",\"21.06.48\",\"21.06.48\"]";
        StringBuilder json = new StringBuilder("{");
        // The object has keys "1" to "31", each holding the same twelve-entry array. Any day and
        // month therefore resolve to the same entry, which the tests expect to read as 21
        // Jamadilakhir 1448H.
        for (int d = 1; d <= 31; d++) json.append(d > 1 ? "," : "").append("\"").append(d).append("\":").append(months);
        FileWriter dat = new FileWriter(new File(folder, day.getYear() + ".dat"));
        dat.write(json.append("}").toString());
        dat.close();
    }

    private String text(ActivityController<MainActivity> main, int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    /**
     * Each check passes the whole tvWaktu text as the failure message, so a mismatch prints what
     * was shown; the two spaces after each name must match exactly.
     */
    private void assertTimesShown(ActivityController<MainActivity> main) {
        String waktu = text(main, R.id.tvWaktu);
        assertTrue(waktu, waktu.contains("Imsak  6:38"));
        assertTrue(waktu, waktu.contains("Subuh  6:48"));
        assertTrue(waktu, waktu.contains("Dhuha  7:33"));
        assertTrue(waktu, waktu.contains("Isyak  8:35"));
    }

    @Test
    public void homeScreenShowsAreaDateAndTimesOrTheNoDataMessage() throws Exception {
        writeDataFiles(MyAppGlobalVar.DownloadFolder, today, 3);
        // setup runs create, start and resume, so the files must exist before this line.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("KLANG, SELANGOR", text(main, R.id.tvKawasan));
        assertTimesShown(main);
        // Joda's getDayOfWeek returns 1 for Monday to 7 for Sunday, so the list starts on Monday;
        // a Wednesday gives 3, index 2, "Rabu".
        String[] days = {"Isnin", "Selasa", "Rabu", "Khamis", "Jumaat", "Sabtu", "Ahad"};
        String tarikh = text(main, R.id.tvTarikh);
        assertTrue(tarikh, tarikh.startsWith(days[today.getDayOfWeek() - 1] + ", " + today.getDayOfMonth() + " "));
        // On the home screen the Gregorian year and the Hijri date are joined by "  -  ".
        assertTrue(tarikh, tarikh.endsWith(year + "  -  21 Jamadilakhir 1448H"));

        // Zone 5 has no row for today
        context.getSharedPreferences("iSolat", 0).edit().putInt("ZONE", 5).commit();
        // The test relies on resume reading ZONE again; with zone 5 there is no row, so tvWaktu
        // holds the no-data message instead of times.
        main.pause().resume();
        assertEquals(MyAppGlobalVar.ErrorTiadaWaktuSolat, text(main, R.id.tvWaktu));
    }

    @Test
    public void missingYearFilesAreFetchedFromTheServer() throws Exception {
        File served = new File(context.getCacheDir(), "server");
        writeDataFiles(new File(served, "data"), today, 3);
        // listFiles returns null when the folder does not exist, so an empty array is used in that
        // case; emptying the folder forces a download.
        for (File f : MyAppGlobalVar.DownloadFolder.listFiles() == null ? new File[0] : MyAppGlobalVar.DownloadFolder.listFiles()) f.delete();

        // try-with-resources closes the StandIn at the end of the block, so the second half of the
        // test runs with nothing serving the files.
        try (StandIn server = new StandIn(served, "127.0.0.1")) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Downloading drops back to false when the download ends, whether it succeeded or
            // failed.
            StandIn.await(() -> !MyAppGlobalVar.Downloading);
            assertTrue(new File(MyAppGlobalVar.DownloadFolder, year + "_SELANGOR").isFile());
            assertTrue(new File(MyAppGlobalVar.DownloadFolder, year + ".dat").isFile());
            assertTimesShown(main);
        }

        // Server down: the error is flagged and shown
        new File(MyAppGlobalVar.DownloadFolder, year + ".dat").delete();
        // Only the .dat file is missing this time, which is still enough to trigger a download;
        // with no server, DownloadError is set and tvWaktu shows internet_tiada.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.await(() -> !MyAppGlobalVar.Downloading);
        assertTrue(MyAppGlobalVar.DownloadError);
        assertEquals(context.getString(R.string.internet_tiada), text(main, R.id.tvWaktu));
    }

    @Test
    public void alarmReceiverSavesTodaysTimesAndSetsTheNextAlarm() throws Exception {
        writeDataFiles(MyAppGlobalVar.DownloadFolder, today, 3);
        // With military_time on, the saved times use a 24-hour clock, hence 13:15 and 20:35 below.
        context.getSharedPreferences("iSolat", 0).edit().putBoolean("military_time", true).commit();
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra("alarmid", 50);
        context.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, so the receiver has run before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        android.content.SharedPreferences settings = context.getSharedPreferences("iSolat", 0);
        assertEquals("6:38", settings.getString("WaktuImsak", ""));
        assertEquals("7:33", settings.getString("WaktuDhuha", ""));
        assertEquals("13:15", settings.getString("WaktuZohor", ""));
        assertEquals("20:35", settings.getString("WaktuIsyak", ""));
        assertTrue(settings.getString("TARIKH", "").endsWith("21 Jamadilakhir 1448H"));

        // With the default BeepAzan and no lead time the beep falls at each time itself
        List<Integer> ids = Arrays.asList(208, 202, 209, 210, 204, 205, 206, 207);
        // The times pair by index with the ids above, in the order Imsak, Subuh, Syuruk, Dhuha,
        // Zohor, Asar, Maghrib, Isyak.
        int[][] hm = {{6, 38}, {6, 48}, {7, 5}, {7, 33}, {13, 15}, {16, 30}, {19, 20}, {20, 35}};
        long now = System.currentTimeMillis();
        int expectedId = 100;
        // If no time is left today, the test expects id 100 at the start of tomorrow, aimed at
        // AlarmReceiver.
        long expectedAt = today.withTimeAtStartOfDay().plusDays(1).getMillis();
        for (int i = 0; i < hm.length; i++) {
            long at = today.withTime(hm[i][0], hm[i][1], 0, 0).getMillis();
            // The one-second margin skips a time that is just now passing. For a run at 13:00, the
            // first later time is 13:15, so the expected id is 204.
            if (at > now + 1000) {
                expectedId = ids.get(i);
                expectedAt = at;
                break;
            }
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // Trigger times are compared in whole minutes, so seconds and milliseconds of the current
        // time do not matter.
        assertEquals(expectedAt / 60000, next.getTriggerAtMs() / 60000);
        Intent fired = shadowOf(next.operation).getSavedIntent();
        assertEquals(expectedId, fired.getIntExtra("alarmid", 0));
        // Id 100 is expected to go to AlarmReceiver; every other id is expected to go to
        // AudioReceiver.
        assertEquals(expectedId == 100 ? AlarmReceiver.class.getName() : AudioReceiver.class.getName(),
                fired.getComponent().getClassName());
    }

    @Test
    public void pickedDateShowsOnTheHomeScreen() throws Exception {
        writeDataFiles(MyAppGlobalVar.DownloadFolder, today, 3);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing main first, then pausing the picker, resuming main and stopping the picker,
        // follows the order Android uses when a screen opens and returns; main picks up the chosen
        // date on resume.
        main.pause();
        ActivityController<ChangeDate> picker = Robolectric.buildActivity(ChangeDate.class).setup();
        ((DatePicker) picker.get().findViewById(R.id.datePicker)).updateDate(today.getYear(), 2, 3);
        picker.pause();
        main.resume();
        picker.stop();

        String[] days = {"Isnin", "Selasa", "Rabu", "Khamis", "Jumaat", "Sabtu", "Ahad"};
        String day = days[new DateTime(today.getYear(), 3, 3, 0, 0).getDayOfWeek() - 1];
        // For a chosen date, a newline separates the Gregorian and Hijri parts, unlike the "  -  "
        // used for today.
        assertEquals(day + ", 3 Mac " + year + "\n21 Jamadilakhir 1448H", text(main, R.id.tvTarikh));

        // A January date comes back in the picker when it opens again
        picker = Robolectric.buildActivity(ChangeDate.class).setup();
        ((DatePicker) picker.get().findViewById(R.id.datePicker)).updateDate(today.getYear() - 1, 0, 3);
        // The choice is kept only after the picker pauses; the next picker built below must open
        // on it.
        picker.pause().stop();
        DatePicker again = Robolectric.buildActivity(ChangeDate.class).setup().get().findViewById(R.id.datePicker);
        // getMonth is zero-based too, so January compares as 0.
        assertEquals((today.getYear() - 1) + "-0-3", again.getYear() + "-" + again.getMonth() + "-" + again.getDayOfMonth());
    }
}
