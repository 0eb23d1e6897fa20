/*
 * Lets the user choose one of three widget font sizes, stored as "1", "2" or "3" under
 * "font_widget" in the "iSolat" preferences. onResume loads the saved value, defaulting to "2",
 * and ticks the matching box. Clicks make the three checkboxes act as one choice, and onStop saves
 * the choice and closes the screen.
 */
package com.aldeto.isolat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class SaizFont extends Activity {
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private String saizFont;

    private CheckBox chkBesar, chkSederhana, chkKecil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saiz_fon);

        // Restore preferences
        settings = getSharedPreferences("iSolat", 0);
        editor = settings.edit();

        chkBesar = (CheckBox)findViewById(R.id.chkBesar);
        chkSederhana = (CheckBox)findViewById(R.id.chkSederhana);
        chkKecil = (CheckBox)findViewById(R.id.chkKecil);
    }

    /**
     * Wired as the click handler for all three boxes. Unticking a box leaves saizFont unchanged,
     * so the last size that was ticked is still what gets saved.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();

        switch(view.getId()) {
            case R.id.chkBesar:
                if (checked) {
                    saizFont = "3";
                    chkSederhana.setChecked(false);
                    chkKecil.setChecked(false);
                }
                break;
            case R.id.chkSederhana:
                if (checked) {
                    saizFont = "2";
                    chkBesar.setChecked(false);
                    chkKecil.setChecked(false);
                }
                break;
            case R.id.chkKecil:
                if (checked) {
                    saizFont = "1";
                    chkBesar.setChecked(false);
                    chkSederhana.setChecked(false);
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the boxes always show the stored value rather than an
        // unsaved click.
        saizFont = settings.getString("font_widget", "2");
        setCheckboxes(saizFont);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setSettings("font_widget", saizFont);
        // Finishing in onStop means the screen does not stay in the back stack once it is hidden.
        this.finish();
    }

    /**
     * A null or empty value is ignored, so the stored size is kept. commit writes the value
     * synchronously.
     */
    public void setSettings(String prefname, String prefVal) {
        if (prefVal == null) return;
        if (!prefVal.isEmpty()) {
            editor.putString(prefname, prefVal);
            editor.commit();
        }
    }

    private void setCheckboxes(String prefVal) {
        // Any other stored value leaves the boxes as they are.
        switch(prefVal) {
            case "3":
                chkBesar.setChecked(true);
                chkSederhana.setChecked(false);
                chkKecil.setChecked(false);
                break;
            case "2":
                chkBesar.setChecked(false);
                chkSederhana.setChecked(true);
                chkKecil.setChecked(false);
                break;
            case "1":
                chkBesar.setChecked(false);
                chkSederhana.setChecked(false);
                chkKecil.setChecked(true);
                break;
        }
    }
}
