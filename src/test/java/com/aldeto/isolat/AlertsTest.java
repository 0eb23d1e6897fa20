package com.aldeto.isolat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** J4 alert sound, J5 silent mode, J6 alarms after boot/update, J11-J13 alert settings screens. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("iSolat", 0);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /** Assets given to MediaPlayer.setDataSource, in order (known by their offset in the package). */
    private final List<String> played = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MyAppGlobalVar.Senyap = false;
        List<String> names = new ArrayList<>(Arrays.asList("two_bep.mp3", "slow_bepbep.mp3", "bepbep.mp3"));
        for (int n = 1; n <= 4; n++) names.add("takbir/takbir" + n + ".mp3");
        for (int n = 1; n <= 7; n++) names.add("azan1/azan1_" + n + ".mp3");
        Map<Long, String> byOffset = new HashMap<>();
        for (String name : names) byOffset.put(app.getAssets().openFd(name).getStartOffset(), name);
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            played.add(byOffset.get(offset));
            return byOffset.get(offset);
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The day's times as AlarmReceiver saves them (12-hour form)
        prefs.edit().putString("WaktuImsak", "6:38").putString("WaktuSubuh", "6:48").putString("WaktuSyuruk", "7:05")
                .putString("WaktuDhuha", "7:33").putString("WaktuZohor", "1:15").putString("WaktuAsar", "4:30")
                .putString("WaktuMaghrib", "7:20").putString("WaktuIsyak", "8:35").commit();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void alert(int alarmid) {
        app.sendBroadcast(new Intent(app, AudioReceiver.class).putExtra("alarmid", alarmid));
        idle();
    }

    /** Starts PlayAudio as the host would, with the intent AudioReceiver started. */
    private ServiceController<PlayAudio> startPlayAudio() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayAudio.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(PlayAudio.class, started).create().startCommand(0, 1);
    }

    /** Lets the players run: each part lasts 100 ms and its end comes through the main looper. */
    private void playToTheEnd() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !looper.getNextScheduledTaskTime().isZero(); i++) looper.runToNextTask();
        looper.idle();
    }

    private static List<String> sounds(String first, int... azanParts) {
        List<String> names = new ArrayList<>();
        if (first != null) names.add(first);
        for (int part : azanParts) names.add("azan1/azan1_" + part + ".mp3");
        return names;
    }

    /** The last scheduled alarm matching, checked to exist. */
    private ScheduledAlarm alarm(Predicate<ScheduledAlarm> match) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) if (match.test(alarm)) found = alarm;
        assertNotNull(found);
        return found;
    }

    private static Intent fired(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** Checks the alarm setAzan sets for the next of the day's times; ids given for Imsak..Isyak. */
    private void assertNextAlarm(int... ids) {
        int[][] hm = {{6, 38}, {6, 48}, {7, 5}, {7, 33}, {13, 15}, {16, 30}, {19, 20}, {20, 35}};
        DateTime now = new DateTime();
        int id = 100;
        DateTime at = now.withTimeAtStartOfDay().plusDays(1);
        for (int i = 0; i < hm.length && id == 100; i++) {
            DateTime time = now.withTime(hm[i][0], hm[i][1], 0, 0);
            if (time.getMillis() > now.getMillis() + 1000) {
                id = ids[i];
                at = time;
            }
        }
        int requestCode = id == 100 ? 900 : 987;
        ScheduledAlarm next = alarm(a -> shadowOf(a.operation).getRequestCode() == requestCode);
        assertEquals(id, fired(next).getIntExtra("alarmid", 0));
        assertEquals(at.getMillis() / 60000, next.getTriggerAtMs() / 60000);
        assertEquals((id == 100 ? AlarmReceiver.class : AudioReceiver.class).getName(), fired(next).getComponent().getClassName());
    }

    @Test
    public void azanAtSubuhPlaysEveryPartWithItsNotificationAndTheNextAlarmIsSet() {
        prefs.edit().putString("PeringatanSubuh", "Azan").putBoolean("vibrate", true).commit();
        alert(301);
        assertEquals("Subuh", prefs.getString("SolatSemasa", ""));
        assertNextAlarm(208, 301, 209, 210, 204, 205, 206, 207);

        ServiceController<PlayAudio> service = startPlayAudio();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("iSolat", String.valueOf(notification.extras.get(Notification.EXTRA_TITLE)));
        assertEquals("Subuh 6:48", String.valueOf(notification.extras.get(Notification.EXTRA_TEXT)));
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        playToTheEnd();
        assertEquals(sounds(null, 1, 2, 3, 4, 5, 6, 7), played);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent end = sent.get(sent.size() - 1);
        assertEquals(AudioReceiver.class.getName(), end.getComponent().getClassName());
        assertEquals(8, end.getIntExtra("alarmid", 0));

        // Destroyed by the host, it gives back the audio focus it asked for and stops listening to calls
        service.destroy();
        assertSame(shadowOf(audio).getLastAudioFocusRequest().listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
        assertEquals(PhoneStateListener.LISTEN_NONE,
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
    }

    @Test
    public void beepAtThePrayerTimeLeadsIntoTheAzanWithoutTheSubuhPartAndSenyapOrASilentRingerPlaysNothing() {
        // Defaults: BeepAzan and no lead time, so the beep alarm falls at Zohor itself
        alert(204);
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals("true false Azan", started.getBooleanExtra("beep", false) + " "
                + started.getBooleanExtra("azan", true) + " " + started.getStringExtra("playNext"));
        startPlayAudio();
        playToTheEnd();
        assertEquals(sounds("slow_bepbep.mp3", 1, 2, 3, 4, 5, 7), played);

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        alert(302);
        ServiceController<PlayAudio> silent = startPlayAudio();
        playToTheEnd();
        assertEquals(sounds("slow_bepbep.mp3", 1, 2, 3, 4, 5, 7), played);
        assertTrue(shadowOf(silent.get()).isStoppedBySelf());

        prefs.edit().putString("PeringatanAsar", "senyap").commit();
        alert(303);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void modeSilentSilencesAfterThePrayerTimeSoundOnlyAndTheRingerComesBack() {
        prefs.edit().putBoolean("modeSilent", true).putInt("WAKTU_NADA", 5).commit();
        // A beep five minutes before Subuh leaves the ringer alone
        alert(202);
        startPlayAudio();
        playToTheEnd();
        assertEquals(sounds("slow_bepbep.mp3"), played);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // The azan at Subuh silences it when it ends; AlarmReceiver 505 restores it 30 minutes later
        long start = System.currentTimeMillis();
        alert(301);
        startPlayAudio();
        playToTheEnd();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        ScheduledAlarm restore = alarm(a -> fired(a).getIntExtra("alarmid", 0) == 505);
        assertEquals(30, (restore.getTriggerAtMs() - start) / 60000);
        alarms.fireAlarm(restore);
        idle();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // With nothing to play at the prayer time it silences at once
        prefs.edit().putString("PeringatanZohor", "senyap").commit();
        alert(302);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    private void todaysDataOnly() throws Exception {
        MainActivityTest.writeDataFiles(MyAppGlobalVar.DownloadFolder, new DateTime(), 3);
        prefs.edit().clear().putString("NEGERI", "SELANGOR").putString("KAWASAN", "KLANG").putInt("ZONE", 3)
                .putInt("lastcheck", 99).commit();
    }

    @Test
    public void afterBootTheNextAlarmIsSetFromTodaysData() throws Exception {
        todaysDataOnly();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(new DateTime().getDayOfMonth(), prefs.getInt("lastcheck", 0));
        assertNextAlarm(208, 202, 209, 210, 204, 205, 206, 207);
    }

    @Test
    public void afterAnUpdateTheDailyAlarmIsSetAndTheServiceSetsTheNextAlarm() throws Exception {
        todaysDataOnly();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        idle();
        ScheduledAlarm daily = alarm(a -> a.getIntervalMs() == 24 * 60 * 60 * 1000L);
        assertEquals(AlarmReceiver.class.getName(), fired(daily).getComponent().getClassName());
        assertEquals(100, fired(daily).getIntExtra("alarmid", 0));
        assertEquals(new DateTime().withTimeAtStartOfDay().plusDays(1).getMillis() / 1000, daily.getTriggerAtMs() / 1000);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(iSolatService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(iSolatService.class, started).create().startCommand(0, 1);
        idle();
        assertNextAlarm(208, 202, 209, 210, 204, 205, 206, 207);
    }

    /** The boxes' ticks as 1/0; an id of 0 puts a space between groups. */
    private static String ticks(Activity screen, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(id == 0 ? ' ' : ((CheckBox) screen.findViewById(id)).isChecked() ? '1' : '0');
        return s.toString();
    }

    private static void click(Activity screen, int... ids) {
        for (int id : ids) screen.findViewById(id).performClick();
    }

    @Test
    public void peringatanSavesEachPrayersChoiceAndShowsItAgain() {
        ActivityController<Peringatan> screen = Robolectric.buildActivity(Peringatan.class).setup();
        Peringatan p = screen.get();
        assertEquals("101", ticks(p, R.id.checkBoxS1, R.id.checkBoxS2, R.id.checkBoxS3));
        click(p, R.id.checkBoxIM1, R.id.checkBoxS2, R.id.checkBoxZ1, R.id.checkBoxA3, R.id.checkBoxM1, R.id.checkBoxM2,
                R.id.checkBoxI1, R.id.checkBoxI3);
        // Ticking Subuh's takbir cleared its azan
        assertEquals("110", ticks(p, R.id.checkBoxS1, R.id.checkBoxS2, R.id.checkBoxS3));
        screen.pause().stop();

        String[] keys = {"Imsak", "Subuh", "Syuruk", "Dhuha", "Zohor", "Asar", "Maghrib", "Isyak"};
        String[] stored = {"Beep", "BeepTakbir", "senyap", "senyap", "Azan", "Beep", "Takbir", "senyap"};
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], stored[i], prefs.getString("Peringatan" + keys[i], ""));

        Peringatan again = Robolectric.buildActivity(Peringatan.class).setup().get();
        assertEquals("1 110 001 100 010 000", ticks(again, R.id.checkBoxIM1, 0, R.id.checkBoxS1, R.id.checkBoxS2,
                R.id.checkBoxS3, 0, R.id.checkBoxZ1, R.id.checkBoxZ2, R.id.checkBoxZ3, 0, R.id.checkBoxA1, R.id.checkBoxA2,
                R.id.checkBoxA3, 0, R.id.checkBoxM1, R.id.checkBoxM2, R.id.checkBoxM3, 0, R.id.checkBoxI1, R.id.checkBoxI2,
                R.id.checkBoxI3));
        click(again, R.id.checkBoxM3);
        assertEquals("001", ticks(again, R.id.checkBoxM1, R.id.checkBoxM2, R.id.checkBoxM3));
    }

    @Test
    public void takbirKeepsOneChoiceThatTheAlertUsesAndTheSampleScreenPlaysEach() {
        int[] boxes = {R.id.checkBoxTakbir1, R.id.checkBoxTakbir2, R.id.checkBoxTakbir3, R.id.checkBoxTakbir4};
        ActivityController<Takbir> screen = Robolectric.buildActivity(Takbir.class).setup();
        assertEquals("0001", ticks(screen.get(), boxes));
        click(screen.get(), R.id.checkBoxTakbir2);
        assertEquals("0100", ticks(screen.get(), boxes));
        screen.pause().stop();

        Takbir again = Robolectric.buildActivity(Takbir.class).setup().get();
        assertEquals("0100", ticks(again, boxes));
        prefs.edit().putString("PeringatanZohor", "Takbir").commit();
        alert(302);
        assertEquals("2", shadowOf(app).getNextStartedService().getStringExtra("takbir_num"));

        // The sample button (last in the layout) opens ContohTakbir, whose buttons play each takbir
        ViewGroup layout = (ViewGroup) again.findViewById(R.id.checkBoxTakbir1).getParent();
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        Intent sample = shadowOf(again).getNextStartedActivity();
        ContohTakbir contoh = Robolectric.buildActivity(ContohTakbir.class, sample).setup().get();
        click(contoh, R.id.btnTakbir3);
        assertEquals(sounds("takbir/takbir3.mp3"), played);
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void seekBarsSaveTheLeadTimeAndBeepLengthAndShowThemAgain() {
        ActivityController<NadaPeringatanSeekBar> screen = Robolectric.buildActivity(NadaPeringatanSeekBar.class).setup();
        SeekBar length = screen.get().findViewById(R.id.seekBar2);
        ((SeekBar) screen.get().findViewById(R.id.seekBar1)).setProgress(3);
        length.setProgress(7);
        shadowOf(length).getOnSeekBarChangeListener().onStopTrackingTouch(length);
        assertEquals(5, prefs.getInt("WAKTU_NADA", 0));
        assertEquals(10, prefs.getInt("TEMPOH_NADA", 0));
        screen.pause().stop();

        NadaPeringatanSeekBar again = Robolectric.buildActivity(NadaPeringatanSeekBar.class).setup().get();
        assertEquals(5, ((SeekBar) again.findViewById(R.id.seekBar1)).getProgress());
        assertEquals(7, ((SeekBar) again.findViewById(R.id.seekBar2)).getProgress());
        assertEquals("5 minit sebelum / 10 saat", ((TextView) again.findViewById(R.id.textView2)).getText() + " / "
                + ((TextView) again.findViewById(R.id.textView4)).getText());
    }
}
