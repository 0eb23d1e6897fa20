/*
 * Settings screen where six checkboxes act as a single choice for the widget transparency, kept in
 * the iSolat preferences under widget_transparency as a two-character hex string. onResume loads
 * the stored value, defaulting to FF, and checks the matching box; each click that checks a box
 * records its value and unchecks the other five; onStop saves the value and closes the screen.
 * From chk0 to chk10 the values step down by 0x33 each: FF, CC, 99, 66, 33, 00.
 */
package com.aldeto.isolat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class Kelutsinaran extends Activity {

	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private CheckBox chk0;
	private CheckBox chk2;
	private CheckBox chk4;
	private CheckBox chk6;
	private CheckBox chk8;
	private CheckBox chk10;
	/**
	 * Holds the value that onStop will save; it is loaded from preferences in onResume and
	 * replaced by each click that checks a box.
	 */
	private String widget_transparency;

    @Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.kelutsinaran);

    	//Preferences init
    	settings = getSharedPreferences("iSolat", 0);
    	editor = settings.edit();

		//Checkbox init
		chk0 = (CheckBox) findViewById(R.id.chk0);
		chk2 = (CheckBox) findViewById(R.id.chk2);
		chk4 = (CheckBox) findViewById(R.id.chk4);
		chk6 = (CheckBox) findViewById(R.id.chk6);
		chk8 = (CheckBox) findViewById(R.id.chk8);
		chk10 = (CheckBox) findViewById(R.id.chk10);

    }

	/**
	 * Clicking a box that is already checked unchecks it without changing widget_transparency, so
	 * no box shows ticked while the old value is still the one saved.
	 */
	public void onCheckboxClicked(View v) {
		boolean checked = ((CheckBox)v).isChecked();

        // Each case sets its value and clears the other five boxes, which leaves a single box
        // checked after each check.
        switch(v.getId()) {
            case R.id.chk0:
                if (checked) {
		         	widget_transparency = "FF";
                    chk2.setChecked(false);
		            chk4.setChecked(false);
		            chk6.setChecked(false);
		            chk8.setChecked(false);
		            chk10.setChecked(false);
		      	}
	            break;

			case R.id.chk2:
                if (checked) {
		         	widget_transparency = "CC";
		            chk0.setChecked(false);
                    chk4.setChecked(false);
		            chk6.setChecked(false);
		            chk8.setChecked(false);
		            chk10.setChecked(false);
                }
	            break;

            case R.id.chk4:
	            if (checked) {
	                widget_transparency = "99";
	                chk0.setChecked(false);
	                chk2.setChecked(false);
                    chk6.setChecked(false);
                    chk8.setChecked(false);
                    chk10.setChecked(false);
                }
                break;

			case R.id.chk6:
				if (checked) {
					widget_transparency = "66";
					chk0.setChecked(false);
					chk2.setChecked(false);
					chk4.setChecked(false);
					chk8.setChecked(false);
					chk10.setChecked(false);
				}
                break;

			case R.id.chk8:
				if (checked) {
		         	widget_transparency = "33";
		            chk0.setChecked(false);
		            chk2.setChecked(false);
		            chk4.setChecked(false);
		            chk6.setChecked(false);
		            chk10.setChecked(false);
		     	}
	            break;

			case R.id.chk10:
				if (checked) {
                    widget_transparency = "00";
                    chk0.setChecked(false);
                    chk2.setChecked(false);
                    chk4.setChecked(false);
                    chk6.setChecked(false);
                    chk8.setChecked(false);
		    	}
                break;
	   	}
	}

	@Override
    public void onResume() {
        super.onResume();
		// Reloaded on every resume, so the boxes match what is stored rather than a click that was
		// never saved.
		widget_transparency = settings.getString("widget_transparency", "FF");
        setCheckboxes(widget_transparency);
    }

	@Override
	protected void onStop() {
		super.onStop();
    	// The choice reaches the preferences only here, when the screen stops.
    	setSettings("widget_transparency", widget_transparency);
		finish();
	}

    /**
     * Ignores null and empty values, so the stored preference is never overwritten with nothing;
     * commit writes synchronously.
     */
    public void setSettings(String prefname, String prefVal){
		if (prefVal == null) return;
		
		if (!prefVal.isEmpty()) {
			editor.putString(prefname, prefVal);
			editor.commit();
		}
	}

	private void setCheckboxes(String prefVal){
		// A stored value other than the six listed matches no case and leaves every box as it was.
		switch (prefVal) {
			case "FF" :
				chk0.setChecked(true);
				chk2.setChecked(false);
				chk4.setChecked(false);
				chk6.setChecked(false);
				chk8.setChecked(false);
				chk10.setChecked(false);
				break;
			case "CC" :
				chk0.setChecked(false);
				chk2.setChecked(true);
				chk4.setChecked(false);
				chk6.setChecked(false);
				chk8.setChecked(false);
				chk10.setChecked(false);
				break;
			case "99" :
				chk0.setChecked(false);
				chk2.setChecked(false);
				chk4.setChecked(true);
				chk6.setChecked(false);
				chk8.setChecked(false);
				chk10.setChecked(false);
				break;
			case "66" :
				chk0.setChecked(false);
				chk2.setChecked(false);
				chk4.setChecked(false);
				chk6.setChecked(true);
				chk8.setChecked(false);
				chk10.setChecked(false);
				break;
			case "33" :
				chk0.setChecked(false);
				chk2.setChecked(false);
				chk4.setChecked(false);
				chk6.setChecked(false);
				chk8.setChecked(true);
				chk10.setChecked(false);
				break;
			case "00" :
				chk0.setChecked(false);
				chk2.setChecked(false);
				chk4.setChecked(false);
				chk6.setChecked(false);
				chk8.setChecked(false);
				chk10.setChecked(true);
				break;
		default:
			break;
		}
	}

}
