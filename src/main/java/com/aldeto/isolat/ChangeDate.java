/*
 * Lets the user pick a date, keeps it in the iSolat preferences across visits, and hands it to the
 * rest of the app through MyAppGlobalVar. On pause the picked date is saved and published as
 * tukarTarikh together with a display label built by GetDate; on stop tukarTarikh is cleared and
 * the screen closes.
 */
package com.aldeto.isolat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.DatePicker;

import org.joda.time.DateTime;

public class ChangeDate extends Activity{
	//Preferences Var
	public static final String PREFS_NAME = "iSolat";
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private Context c;

	DatePicker datepicker;
	int year;
	int month;
	int day;

	@Override
	public void onCreate(Bundle ChangeDateInstanceState) {

		super.onCreate(ChangeDateInstanceState);
		setContentView(R.layout.date_picker);

		c = getApplicationContext();
		//Preferences init
		settings = c.getSharedPreferences(PREFS_NAME, 0);
		editor = settings.edit();

		year = settings.getInt("Syear", 0);
		month = settings.getInt("Smonth", 0);
		day = settings.getInt("Sday", 0);

		datepicker = (DatePicker) findViewById(R.id.datePicker);
		// A stored zero year or day means no date was saved yet, so the picker keeps its default
		// date; month 0 is January.
		if((year!=0) && (day!=0)){
			datepicker.updateDate(year, month, day);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		editor.putInt("Syear", datepicker.getYear());
		// The picker's zero-based month is stored as is, matching what updateDate expects when the
		// screen reopens.
		editor.putInt("Smonth", datepicker.getMonth());
		editor.putInt("Sday", datepicker.getDayOfMonth());
		editor.commit();

		// Joda months run 1 to 12 but the picker's run 0 to 11, so picker month 2 (March) becomes
		// 3.
		MyAppGlobalVar.tukarTarikh = new DateTime(datepicker.getYear(), datepicker.getMonth()+1, datepicker.getDayOfMonth(), 0, 0);
		GetDate ShowSelectedDate = new GetDate(getApplicationContext(), MyAppGlobalVar.tukarTarikh.getYear(), MyAppGlobalVar.tukarTarikh.getMonthOfYear(), MyAppGlobalVar.tukarTarikh.getDayOfMonth() );
		// The label is the Malay weekday, a comma, the Gregorian date, a newline, then the Islamic
		// date.
		MyAppGlobalVar.tukarTarikhMly = ShowSelectedDate.GetMalayDay() + ", " + ShowSelectedDate.Malay() + "\n" + ShowSelectedDate.Islamic();

	}

	@Override
	protected void onStop() {
		super.onStop();
		MyAppGlobalVar.tukarTarikh = null;
		finish();
	}

}
