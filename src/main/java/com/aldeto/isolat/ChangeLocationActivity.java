/*
 * Lets the user choose a state (negeri) and then an area (kawasan) within it from two linked
 * spinners backed by lists in MyAppGlobalVar. The saved NEGERI and KAWASAN preferences are loaded
 * into MyAppGlobalVar and used only to preselect both spinners. Choices are written just to
 * tmp_negeri and tmp_kawasan, and this class never writes the preferences back. Picking a state
 * rebuilds the area spinner through resetKawasan, which preselects the saved area when it is in
 * the new list.
 */
package com.aldeto.isolat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ChangeLocationActivity extends Activity {

	public static final String PREFS_NAME = "iSolat";
	Spinner negeri;
	Spinner kawasan;
	ArrayList<String> listNegeri = new ArrayList<String>();
	ArrayList<String> listKawasan = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utility.setOrientation(this);
		super.onCreate(savedInstanceState);

		SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, 0);
		MyAppGlobalVar.negeri = settings.getString("NEGERI", "");
		MyAppGlobalVar.kawasan = settings.getString("KAWASAN", "");
		// Clears the pending area when the screen opens; the area spinner sets it again.
		MyAppGlobalVar.tmp_kawasan = "";

		setContentView(R.layout.activity_change_location);

		negeri = (Spinner) findViewById(R.id.negeriSpinner);
	    kawasan = (Spinner) findViewById(R.id.kawasanSpinner);
	    // Seeds the area list from the saved state; resetKawasan replaces it once a state
	    // selection is reported.
	    listKawasan = MyAppGlobalVar.getKawasan(MyAppGlobalVar.negeri);

	    negeri.setOnItemSelectedListener(new OnItemSelectedListener() {
	    	@Override
	    	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

	    		((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#282828"));
                ((TextView) parent.getChildAt(0)).setTextSize(18);

	    		// The position indexes MyAppGlobalVar.listNegeri, the same list given to the state
	    		// adapter below, so the two stay aligned.
	    		MyAppGlobalVar.tmp_negeri = MyAppGlobalVar.listNegeri.get(position);
	    		resetKawasan(MyAppGlobalVar.tmp_negeri);

	    	}
	    	@Override
	    	public void onNothingSelected(AdapterView<?> arg0) {}
	    });

	    kawasan.setOnItemSelectedListener(new OnItemSelectedListener() {
	    	@Override
	    	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	            ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#282828"));
                ((TextView) parent.getChildAt(0)).setTextSize(18);

	    		// listKawasan is the list resetKawasan last gave the area adapter, so the position
	    		// matches it.
	    		MyAppGlobalVar.tmp_kawasan = listKawasan.get(position);

	    	}
	    	@Override
	    	public void onNothingSelected(AdapterView<?> arg0) {}
	    });

	    // Creating adapter for spinner
	    ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, MyAppGlobalVar.listNegeri);
	    stateAdapter.setDropDownViewResource(R.layout.list_location);
	    negeri.setAdapter(stateAdapter);
	    // Preselects the saved state; indexOf gives -1 when it is empty or not in the list.
	    negeri.setSelection(MyAppGlobalVar.listNegeri.indexOf(MyAppGlobalVar.negeri));
	}



	/**
	 * Builds a fresh adapter for the given state's areas each time, so the area spinner shows no
	 * areas from a previous state; it preselects the saved area, not the pending one.
	 */
	public void resetKawasan(String strNegeri) {
		listKawasan = MyAppGlobalVar.getKawasan(strNegeri);
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, listKawasan);
		cityAdapter.setDropDownViewResource(R.layout.list_location);
   		kawasan.setAdapter(cityAdapter);
   		kawasan.setSelection(listKawasan.indexOf(MyAppGlobalVar.kawasan));
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

}
