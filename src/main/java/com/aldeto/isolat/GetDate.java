/*
 * Builds display text for one day: the Malay weekday, the Gregorian date with a Malay month name,
 * and the Islamic date read from a per-year JSON calendar file. Each constructor fills the
 * Gregorian fields from the given or current date and then calls GetIslamicDate, which fills the
 * Islamic fields; Malay(), Islamic() and GetMalayDay() only format what was stored. The three
 * maghrib flags must be set before GetIslamicDate runs, since it reads them to decide whether the
 * Islamic date moves to the next day.
 */
package com.aldeto.isolat;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDate{

	String gDays;
	String gMonth;
	String gYear;
	String gDaysT;
	String gMonthT;
	String gYearT;
	String iDays;
	String iMonth;
	String iYear;
	int gDow;
	/**
	 * These stay false unless the three-flag constructor sets them, so the other constructors
	 * never shift the Islamic date.
	 */
	public boolean mula_masihi_maghrib = false;
	public boolean waktu_maghrib = false;
	public boolean waktu_isyak = false;

	public GetDate(Context context){

		DateTime dtISO = new DateTime();
		setDate(dtISO);
		GetIslamicDate(context, dtISO);
	}

	public GetDate(Context context, int sYear, int sMonth, int sDay){

		// The month here is 1 to 12 as in Joda; the 01:01 time keeps the hour below the evening
		// check in GetIslamicDate.
		DateTime dtISO = new DateTime(sYear, sMonth, sDay, 1, 1);
		gYearT = Integer.toString(dtISO.getYear());
		gMonthT = GetMalayMonth(dtISO.getMonthOfYear());
		gDaysT =  Integer.toString(dtISO.getDayOfMonth());
		gDow = dtISO.getDayOfWeek();

		GetIslamicDate(context, dtISO);
	}

	public GetDate(Context context, boolean masihi_maghrib, boolean wMaghrib, boolean wIsyak){

		DateTime dtISO = new DateTime();
		setDate(dtISO);

		mula_masihi_maghrib = masihi_maghrib;
		waktu_maghrib = wMaghrib;
		waktu_isyak = wIsyak;
		GetIslamicDate(context, dtISO);
	}

	private void setDate(DateTime dateTimeobj){
		gYearT = Integer.toString(dateTimeobj.getYear());
		gMonthT = GetMalayMonth(dateTimeobj.getMonthOfYear());
		gDaysT = Integer.toString(dateTimeobj.getDayOfMonth());
		gDow = dateTimeobj.getDayOfWeek();
	}

	public void  GetIslamicDate(Context context, DateTime dateTimeobj){
		// The Islamic day starts at maghrib, so advance one day in the evening
		if (mula_masihi_maghrib && dateTimeobj.getHourOfDay()>5 && (waktu_maghrib || waktu_isyak)) {
			// plusDays rolls over month and year, so on 31 December the lookup uses the next
			// year's file.
			dateTimeobj = dateTimeobj.plusDays(1);
		}

		gYear = Integer.toString(dateTimeobj.getYear());
		gMonth = GetMalayMonth(dateTimeobj.getMonthOfYear());
		gDays = Integer.toString(dateTimeobj.getDayOfMonth());

		try {
	        // Calendar files sit in an iSolat folder beside the app's files directory, one file
	        // per Gregorian year named after that year.
	        File DownloadFolder = new File(context.getFilesDir().getParentFile().getPath()+"/iSolat");
            File ftakwim = new File(DownloadFolder+"/"+gYear+".dat");
            if (ftakwim.isFile()) {
                FileInputStream fileIS = new FileInputStream(ftakwim);
                BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));
                String filestr;
                StringBuilder jsonTakwim = new StringBuilder();

                // Lines are joined without separators before the whole file is parsed as one JSON
                // object.
                while( (filestr = buf.readLine()) != null ){
                    jsonTakwim.append(filestr);
                }
                buf.close();

                try {
                    JSONObject takwim = new JSONObject(jsonTakwim.toString());
                    // The object is keyed by day of month as text, e.g. "7"; each value holds
                    // twelve entries, one per month, so index month-1 picks the day, and that
                    // entry is a dot-separated day.month.year.
                    JSONArray jArray = takwim.getJSONArray(gDays);
                    String[] separated = jArray.getString(dateTimeobj.getMonthOfYear()-1).split("\\.");

                    // E.g. an entry 07.03.46 gives day "7", month 3 which is Rabiulawal, and year
                    // "1446" after the 14 prefix.
                    iDays = removezero(separated[0]);
                    iMonth = GetIslamicMonth(Integer.valueOf(removezero(separated[1])));
                    iYear = "14"+separated[2];

                } catch (JSONException jsonException) {
                }

            } else {
                // Without a file for that year the Islamic fields are empty, so Islamic() gives
                // only the spaces and the H.
                iDays = "";
                iMonth = "";
                iYear = "";
            }

		} catch (FileNotFoundException fileNotFoundException){
		} catch (IOException ioException){
		}
	}


	public String Islamic(){
		return iDays + " " + iMonth + " " + iYear + "H";
	}

	public String Malay(){
		return gDaysT + " " + gMonthT + " " + gYearT;
	}

	public String GetMalayDay(){
		String isday = "";
    	// gDow uses Joda's ISO numbering, 1 for Monday through 7 for Sunday; any other value gives
    	// an empty string.
    	switch(gDow){
			case 1:
        		isday = "Isnin";
        		break;
    		case 2:
        		isday = "Selasa";
        		break;
    		case 3:
        		isday = "Rabu";
        		break;
    		case 4:
        		isday = "Khamis";
        		break;
    		case 5:
        		isday = "Jumaat";
        		break;
    		case 6:
        		isday = "Sabtu";
        		break;
    		case 7:
        		isday = "Ahad";
        		break;
		}

    	return isday;
	}

	/**
	 * The parameter is a month number from 1 to 12. Out-of-range values give an empty string.
	 */
	public String GetMalayMonth(int month){
		String isdays = "";
		switch(month){
			case 1:
				isdays = "Januari";
				break;
			case 2:
				isdays = "Februari";
				break;
			case 3:
				isdays = "Mac";
				break;
			case 4:
				isdays = "April";
				break;
			case 5:
				isdays = "Mei";
				break;
			case 6:
				isdays = "Jun";
				break;
			case 7:
				isdays = "Julai";
				break;
			case 8:
				isdays = "Ogos";
				break;
			case 9:
				isdays = "September";
				break;
			case 10:
				isdays = "Oktober";
				break;
			case 11:
				isdays = "November";
				break;
			case 12:
				isdays = "Disember";
				break;
		}

		return isdays;
	}

	/**
	 * Takes a Hijri month from 1 to 12; out-of-range values give an empty string.
	 */
	public String GetIslamicMonth(int month){
	String isdays = "";
		switch(month){
			case 1:
				isdays = "Muharam";
				break;
			case 2:
				isdays = "Safar";
				break;
			case 3:
				isdays = "Rabiulawal";
				break;
			case 4:
				isdays = "Rabiulakhir";
				break;
			case 5:
				isdays = "Jamadilawal";
				break;
			case 6:
				isdays = "Jamadilakhir";
				break;
			case 7:
				isdays = "Rejab";
				break;
			case 8:
				isdays = "Syaaban";
				break;
			case 9:
				isdays = "Ramadan";
				break;
			case 10:
				isdays = "Syawal";
				break;
			case 11:
				isdays = "Zulkaedah";
				break;
			case 12:
				isdays = "Zulhijah";
				break;
		}

		return isdays;
	}

	public String removezero(String str){
		// Strips every leading zero, so "07" becomes "7".
		return str.replaceAll("^0*","");
	}
}
