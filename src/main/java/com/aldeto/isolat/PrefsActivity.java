/*
 * Settings screen over the "iSolat" preferences, shown through PrefFragment. On resume it applies
 * a state and area chosen elsewhere, and on every stop it broadcasts alarmid 100 to AlarmReceiver.
 * The fragment ties three preferences together. "gps" opens the system location settings and is
 * enabled only in automatic mode. "lokasi" is enabled when automatic mode is off or the device
 * lacks GPS. Both follow the "automatik" checkbox.
 */
package com.aldeto.isolat;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;

@SuppressWarnings("deprecation")
public class PrefsActivity extends PreferenceActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(getString(R.string.tetapan));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // After recreation the system restores the fragment itself, so it is added only on a fresh
        // start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new PrefFragment()).commit();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        // Applies a state and area chosen in another screen and saved in MyAppGlobalVar. Clearing
        // tmp_negeri afterwards makes sure it is applied only once.
        if (!TextUtils.isEmpty(MyAppGlobalVar.tmp_negeri)) {
            SharedPreferences prefs = getSharedPreferences("iSolat", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("NEGERI", MyAppGlobalVar.tmp_negeri);
            editor.putString("KAWASAN", MyAppGlobalVar.tmp_kawasan);
            // The zone is looked up from the state and area names, so it is stored together with
            // NEGERI and KAWASAN.
            editor.putInt("ZONE", new Zone().getZone(MyAppGlobalVar.tmp_negeri, MyAppGlobalVar.tmp_kawasan));
            editor.commit();
            MyAppGlobalVar.tmp_negeri = "";
        }
    }

    protected void onStop() {
        super.onStop();
        // Sent on every stop, whether or not a setting changed.
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        alarmIntent.putExtra("alarmid", 100);
        sendBroadcast(alarmIntent);
    }
    

    public static class PrefFragment extends PreferenceFragment {
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before addPreferencesFromResource so the values are read from and written
            // to the "iSolat" file the services use.
            getPreferenceManager().setSharedPreferencesName("iSolat");
            addPreferencesFromResource(R.xml.prefs);
            final boolean gpsAvailable = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
            SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
            final Boolean automatik = preferences.getBoolean("automatik", false);
            // With automatic mode on and GPS present this is false; without GPS it is true
            // regardless of the saved value.
            boolean lokasiEnabled = !automatik || !gpsAvailable;
            final Preference gps = findPreference("gps");
            final Preference lokasi = findPreference("lokasi");
            final CheckBoxPreference automatikBox = (CheckBoxPreference) findPreference("automatik");
            if(Build.VERSION.SDK_INT < 21) {
                // "use_alarm" is removed from the screen below API 21.
                getPreferenceScreen().removePreference(getPreferenceManager().findPreference("use_alarm"));
            }
            if(!gpsAvailable) {
                // Without GPS, automatic mode cannot be toggled and only manual choice remains.
                automatikBox.setEnabled(false);
                gps.setEnabled(false);
                lokasi.setEnabled(true);
            } else {
                gps.setEnabled(automatik);
                lokasi.setEnabled(lokasiEnabled);
            }

            gps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    // Returning false leaves the click unconsumed, so default handling still runs.
                    return false;
                }
            });
            automatikBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The checkbox is set by hand and false is returned, so the framework does not
                    // store newValue; setChecked persists the value instead.
                    if (Boolean.valueOf(newValue.toString())) {
                        automatikBox.setChecked(true);
                        gps.setEnabled(true);
                        lokasi.setEnabled(false);
                        return false;
                    }
                    automatikBox.setChecked(false);
                    gps.setEnabled(false);
                    lokasi.setEnabled(true);
                    return false;
                }
            });
        }
    }

}
