/*
 * Robolectric tests for the settings screen, the manual state and area picker, and automatic
 * location. setUp stores JOHOR, MUAR and zone 4, reports GPS hardware and enables the GPS and
 * network providers on the shadow LocationManager. broadcasts() lists what was sent so tests can
 * check that leaving settings or applying a location refreshes the alarms, the home screen and the
 * widget. Automatic-location tests start MainActivity, run the services it started, feed fixes
 * with simulateLocation, then check the "GPSdata" local broadcast and the saved state, area and
 * zone. ZoneGPS is also tested directly.
 */
package com.aldeto.isolat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J8 settings screen, J9 manual location, J10 automatic location. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("iSolat", 0);
    private final ShadowLocationManager locations =
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    @Before
    public void setUp() {
        prefs.edit().putString("NEGERI", "JOHOR").putString("KAWASAN", "MUAR").putInt("ZONE", 4).commit();
        // GPS hardware is reported so the automatik option starts enabled; one test turns it off
        // later.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.location.gps", true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static void idle() {
        // Runs queued main-thread work, such as spinner selection callbacks and delivered location
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was broadcast, in order: the action, or the receiver and its alarmid. */
    private List<String> broadcasts() {
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // A broadcast with an action is listed by that action; one without is listed by its
            // component's short class name and alarmid (0 if absent), for example ".AlarmReceiver
            // 100".
            sent.add(i.getAction() != null ? i.getAction()
                    : i.getComponent().getShortClassName() + " " + i.getIntExtra("alarmid", 0));
        }
        return sent;
    }

    @Test
    public void settingsScreenTogglesLocationModeAndRefreshesOnLeaving() {
        ActivityController<PrefsActivity> settings = Robolectric.buildActivity(PrefsActivity.class).setup();
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
        CheckBoxPreference automatik = (CheckBoxPreference) fragment.findPreference("automatik");
        assertFalse(automatik.isChecked());
        assertFalse(fragment.findPreference("gps").isEnabled());
        assertTrue(fragment.findPreference("lokasi").isEnabled());

        // Each click flips "automatik" in the same iSolat preferences and swaps which of "gps" and
        // "lokasi" is enabled.
        automatik.performClick(fragment.getPreferenceScreen());
        assertTrue(automatik.isChecked());
        assertTrue(prefs.getBoolean("automatik", false));
        assertTrue(fragment.findPreference("gps").isEnabled());
        assertFalse(fragment.findPreference("lokasi").isEnabled());

        automatik.performClick(fragment.getPreferenceScreen());
        assertFalse(prefs.getBoolean("automatik", true));
        assertFalse(fragment.findPreference("gps").isEnabled());
        assertTrue(fragment.findPreference("lokasi").isEnabled());

        // Leaving the settings screen is expected to broadcast to AlarmReceiver with alarmid 100;
        // the broadcast list is the failure message.
        settings.pause().stop();
        assertTrue(broadcasts().toString(), broadcasts().contains(".AlarmReceiver 100"));

        // Without GPS hardware automatic mode can't be chosen, even if it was on
        prefs.edit().putBoolean("automatik", true).commit();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.location.gps", false);
        fragment = (PreferenceFragment) Robolectric.buildActivity(PrefsActivity.class).setup().get()
                .getFragmentManager().findFragmentById(android.R.id.content);
        assertFalse(fragment.findPreference("automatik").isEnabled());
        assertFalse(fragment.findPreference("gps").isEnabled());
        assertTrue(fragment.findPreference("lokasi").isEnabled());
    }

    @Test
    public void chosenStateAndAreaAreSavedWithTheirZoneAfterAnOverlay() {
        ActivityController<PrefsActivity> settings = Robolectric.buildActivity(PrefsActivity.class).setup();
        settings.pause();
        ActivityController<ChangeLocationActivity> picker = Robolectric.buildActivity(ChangeLocationActivity.class).setup();
        Spinner negeri = picker.get().findViewById(R.id.negeriSpinner);
        // The picker opens on the saved state from setUp.
        assertEquals("JOHOR", negeri.getSelectedItem());
        // The index comes from listNegeri, and idle lets the selection callback load SABAH's areas
        // before the area spinner is set.
        negeri.setSelection(MyAppGlobalVar.listNegeri.indexOf("SABAH"));
        idle();
        // Sarawak has a TERUSAN too, in another zone
        Spinner kawasan = picker.get().findViewById(R.id.kawasanSpinner);
        // The index is taken from the Sabah list listKawasanSBH, not the Sarawak one.
        kawasan.setSelection(MyAppGlobalVar.listKawasanSBH.indexOf("TERUSAN"));
        idle();
        // A dialog over the picker pauses it and goes away
        picker.pause().resume();
        assertEquals("TERUSAN", ((Spinner) picker.get().findViewById(R.id.kawasanSpinner)).getSelectedItem());

        // The saved values are checked only after the picker is stopped and settings has resumed.
        // Zone 2 is expected for SABAH TERUSAN, so the zone must depend on both state and area.
        picker.pause();
        settings.resume();
        picker.stop();
        assertEquals("SABAH", prefs.getString("NEGERI", ""));
        assertEquals("TERUSAN", prefs.getString("KAWASAN", ""));
        assertEquals(2, prefs.getInt("ZONE", 0));
    }

    @Test
    public void oneResolverFollowsTheDeviceToEachNearestAreaAndItsZone() {
        // One resolver is reused for two positions, so the second get_nearest must replace the
        // first result, not keep it.
        ZoneGPS resolver = new ZoneGPS();
        resolver.current_latitude = 4.364;
        resolver.current_longitude = 100.973;
        resolver.get_nearest();
        assertEquals("PERAK SRI ISKANDAR 5", resolver.negeri_kawasan + " " + resolver.kawasan_terhampir + " " + resolver.getZone());
        resolver.current_latitude = 3.031;
        resolver.current_longitude = 101.452;
        resolver.get_nearest();
        assertEquals("SELANGOR KLANG 3", resolver.negeri_kawasan + " " + resolver.kawasan_terhampir + " " + resolver.getZone());
    }

    private Location fix(float accuracy, int atSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Elapsed realtime is in nanoseconds, so second 3 becomes 3000000000; every fix has the
        // same Klang coordinates, so only accuracy and time differ.
        location.setElapsedRealtimeNanos(atSecond * 1000000000L);
        location.setLatitude(3.031);
        location.setLongitude(101.452);
        location.setAccuracy(accuracy);
        return location;
    }

    /** Returns the coordinates that will be broadcast as "GPSdata". */
    private List<String> gpsData() {
        final List<String> gpsData = new ArrayList<>();
        // The receiver is registered before any service runs, and the returned list fills as
        // "GPSdata" broadcasts arrive, so callers read it after delivering fixes.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                gpsData.add(intent.getStringExtra("latitude") + "," + intent.getStringExtra("longitude"));
            }
        }, new IntentFilter("GPSdata"));
        return gpsData;
    }

    /** Runs the services started so far, in order, as the host would. */
    private void runStartedServices() throws Exception {
        // Each getNextStartedService call removes that intent, so the loop ends once every queued
        // start has been handled, including ones queued by the services it runs.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // create and then startCommand with flags 0 and start id 1 drive each service the way
            // a host would.
            Robolectric.buildService(service, started).create().startCommand(0, 1);
        }
        idle();
    }

    /** From the home screen to settings, a click on "Lokasi automatik", and back. */
    private void clickAutomatikInSettings(ActivityController<MainActivity> main) throws Exception {
        main.pause();
        ActivityController<PrefsActivity> settings = Robolectric.buildActivity(PrefsActivity.class).setup();
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
        // The click is made between pausing main and resuming it, matching the order the picker
        // test uses.
        fragment.findPreference("automatik").performClick(fragment.getPreferenceScreen());
        settings.pause();
        main.resume();
        settings.stop();
        runStartedServices();
    }

    private void assertAppliedKlang(List<String> gpsData) {
        // Exactly one "GPSdata" broadcast is expected, with latitude and longitude joined by a
        // comma.
        assertEquals("[3.031,101.452]", gpsData.toString());
        assertEquals("SELANGOR", prefs.getString("NEGERI", ""));
        assertEquals("KLANG", prefs.getString("KAWASAN", ""));
        assertEquals(3, prefs.getInt("ZONE", 0));
        // Alarms, home screen and widget are refreshed
        assertTrue(broadcasts().toString(), Collections.indexOfSubList(broadcasts(),
                Arrays.asList(".AlarmReceiver 100", "UPDATE_UI", "com.aldeto.isolat.UPDATE_WIDGET")) >= 0);
    }

    @Test
    public void automaticLocationSavesTheNearestAreaThroughPlayServices() throws Exception {
        prefs.edit().putBoolean("automatik", true).commit();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installing the com.google.android.gms package makes Play Services appear present.
        shadowOf(app.getPackageManager()).installPackage(gms);

        List<String> gpsData = gpsData();
        Robolectric.buildActivity(MainActivity.class).setup();
        runStartedServices();

        // A fix no better than 300 m (online) is ignored
        locations.simulateLocation(fix(300, 1));
        idle();
        // The area stays at MUAR from setUp, showing the 300 m fix was not applied.
        assertEquals("MUAR", prefs.getString("KAWASAN", ""));

        locations.simulateLocation(fix(25, 3));
        idle();
        assertAppliedKlang(gpsData);
    }

    @Test
    public void withoutPlayServicesTheHomeScreenAppliesTheAutoSettingWhenItComesBack() throws Exception {
        List<String> gpsData = gpsData();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        runStartedServices();
        // With automatik off and no Play Services, nothing has asked the LocationManager for
        // updates.
        assertTrue(locations.getLocationUpdatePendingIntents().isEmpty());

        clickAutomatikInSettings(main);
        // After automatic mode is turned on and main resumes, one update request is registered for
        // each provider.
        assertEquals(1, locations.getLocationUpdatePendingIntents(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locations.getLocationUpdatePendingIntents(LocationManager.NETWORK_PROVIDER).size());
        locations.simulateLocation(fix(25, 1));
        idle();
        assertAppliedKlang(gpsData);

        clickAutomatikInSettings(main);
        // A second click turns automatic mode off again, and every location update request must
        // then be removed.
        assertTrue("location updates still registered", locations.getLocationUpdatePendingIntents().isEmpty());
    }
}
