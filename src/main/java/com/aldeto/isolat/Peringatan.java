/*
 * Shows the alert choices for each prayer time as checkboxes and keeps them in the "iSolat"
 * preferences as one string per time. onResume turns each stored string back into checkbox states
 * through setCheckboxes, and onStop turns the states into strings through setSettings, commits,
 * and finishes the activity. Subuh, Zohor, Asar, Maghrib and Isyak use three boxes each, and a
 * shared listener stops the second and third box of a row from both being checked. Imsak, Syuruk
 * and Dhuha use only their first box.
 */
package com.aldeto.isolat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class Peringatan extends Activity {

	/**
	 * Created once in onCreate and shared by every setSettings call in onStop, so all puts gather
	 * in it until the Isyak call commits them together.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences settings;
	
	/**
	 * Fields hold only the boxes that are read or written after onCreate; the disabled second and
	 * third boxes of Imsak, Syuruk and Dhuha stay local.
	 */
	private CheckBox chkImsak1;
	private CheckBox chkSubuh1;
	private CheckBox chkSubuh2;
	private CheckBox chkSubuh3;
	private CheckBox chkSyuruk1;
	private CheckBox chkDhuha1;
	private CheckBox chkZohor1;
	private CheckBox chkZohor2;
	private CheckBox chkZohor3;
	private CheckBox chkAsar1;
	private CheckBox chkAsar2;
	private CheckBox chkAsar3;
	private CheckBox chkMaghrib1;
	private CheckBox chkMaghrib2;
	private CheckBox chkMaghrib3;
	private CheckBox chkIsyak1;
	private CheckBox chkIsyak2;
	private CheckBox chkIsyak3;
	 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peringatan);
        
		//nama preference adalah iSolat
        settings = getSharedPreferences("iSolat", 0);
        editor = settings.edit();
        
        // These rows take only an on/off choice, so their second and third boxes are disabled and
        // never read or saved.
        CheckBox chkImsak2=(CheckBox)findViewById(R.id.checkBoxIM2);
        chkImsak2.setEnabled(false);
        CheckBox chkImsak3=(CheckBox)findViewById(R.id.checkBoxIM3);
        chkImsak3.setEnabled(false);
        
        CheckBox chkSyuruk2=(CheckBox)findViewById(R.id.checkBoxSY2);
        chkSyuruk2.setEnabled(false);
        CheckBox chkSyuruk3=(CheckBox)findViewById(R.id.checkBoxSY3);
        chkSyuruk3.setEnabled(false);
        
        CheckBox chkDhuha2=(CheckBox)findViewById(R.id.checkBoxD2);
        chkDhuha2.setEnabled(false);
        CheckBox chkDhuha3=(CheckBox)findViewById(R.id.checkBoxD3);
        chkDhuha3.setEnabled(false);
        
        chkImsak1=(CheckBox)findViewById(R.id.checkBoxIM1);
        chkSubuh1=(CheckBox)findViewById(R.id.checkBoxS1);
        chkSubuh2=(CheckBox)findViewById(R.id.checkBoxS2);
        chkSubuh3=(CheckBox)findViewById(R.id.checkBoxS3);
        
        chkSyuruk1=(CheckBox)findViewById(R.id.checkBoxSY1);
        chkDhuha1=(CheckBox)findViewById(R.id.checkBoxD1);
        
        chkZohor1=(CheckBox)findViewById(R.id.checkBoxZ1);
        chkZohor2=(CheckBox)findViewById(R.id.checkBoxZ2);
        chkZohor3=(CheckBox)findViewById(R.id.checkBoxZ3);
        
        chkAsar1=(CheckBox)findViewById(R.id.checkBoxA1);
        chkAsar2=(CheckBox)findViewById(R.id.checkBoxA2);
        chkAsar3=(CheckBox)findViewById(R.id.checkBoxA3);
        
        chkMaghrib1=(CheckBox)findViewById(R.id.checkBoxM1);
        chkMaghrib2=(CheckBox)findViewById(R.id.checkBoxM2);
        chkMaghrib3=(CheckBox)findViewById(R.id.checkBoxM3);
        
        chkIsyak1=(CheckBox)findViewById(R.id.checkBoxI1);
        chkIsyak2=(CheckBox)findViewById(R.id.checkBoxI2);
        chkIsyak3=(CheckBox)findViewById(R.id.checkBoxI3);
        
        //dont allow multiple check yang mempunyai id 2 dan 3 (kena buat listener)
        chkImsak1.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        chkSyuruk1.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        chkDhuha1.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        
        chkSubuh2.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        chkSubuh3.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        
        chkZohor2.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        chkZohor3.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        
        chkAsar2.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        chkAsar3.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        
        chkMaghrib2.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        chkMaghrib3.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        
        chkIsyak2.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
        chkIsyak3.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
	}
	
	public void onResume()
	{
		super.onResume();
		//read preferences and change the button states
		//get preference kalau tak dapat default senyap
		setCheckboxes(settings.getString("PeringatanImsak", "senyap"), chkImsak1);
		setCheckboxes(settings.getString("PeringatanSyuruk", "senyap"), chkSyuruk1);
		setCheckboxes(settings.getString("PeringatanDhuha", "senyap"), chkDhuha1);
		
		// With no stored value, "BeepAzan" checks the first and third boxes and clears the second.
		setCheckboxes(settings.getString("PeringatanSubuh","BeepAzan"),
					  chkSubuh1,chkSubuh2, chkSubuh3);
		
		setCheckboxes(settings.getString("PeringatanZohor","BeepAzan"),
				chkZohor1,chkZohor2, chkZohor3);
		
		setCheckboxes(settings.getString("PeringatanAsar","BeepAzan"),
				chkAsar1,chkAsar2, chkAsar3);
		
		setCheckboxes(settings.getString("PeringatanMaghrib","BeepAzan"),
				chkMaghrib1,chkMaghrib2, chkMaghrib3);
		
		setCheckboxes(settings.getString("PeringatanIsyak","BeepAzan"),
				chkIsyak1,chkIsyak2, chkIsyak3);
	}
	
	
	//kita tak nak apa yang kita dah pilih jadi hangus disebabkan kita tekan
	//back/home pulak
	protected void onStop()
	{
		super.onStop();
		
		// Passing the same box three times makes it count as all three: checked gives "Beep",
		// unchecked gives "senyap".
		setSettings("PeringatanImsak", chkImsak1,chkImsak1,chkImsak1);
		setSettings("PeringatanSyuruk", chkSyuruk1,chkSyuruk1,chkSyuruk1);
		setSettings("PeringatanDhuha", chkDhuha1,chkDhuha1,chkDhuha1);
		
		setSettings("PeringatanSubuh",chkSubuh1,chkSubuh2, chkSubuh3);
		
		setSettings("PeringatanZohor",chkZohor1,chkZohor2, chkZohor3);
		
		setSettings("PeringatanAsar",chkAsar1,chkAsar2, chkAsar3);
		
		setSettings("PeringatanMaghrib",chkMaghrib1, chkMaghrib2, chkMaghrib3);
		
		// Must stay the last call, because setSettings commits only on the Isyak key and any put
		// after it would not be saved.
		setSettings("PeringatanIsyak",chkIsyak1,chkIsyak2, chkIsyak3);
		// Ending the activity here means the next visit runs onCreate again and builds a fresh
		// editor.
		finish();
	}

	/**
	 * Maps the checked pattern of the three boxes to a string, first box to third, e.g. checked,
	 * unchecked, checked gives "BeepAzan". The pattern with the first box clear and both others
	 * checked matches no branch and leaves the stored value as it was.
	 */
	public void setSettings(String prefname, CheckBox chk1, CheckBox chk2, CheckBox chk3)
	{
		if(chk1.isChecked() && chk2.isChecked() && chk3.isChecked())
	  		editor.putString(prefname, "Beep");
	  	else if(chk1.isChecked() && !chk2.isChecked() && !chk3.isChecked())
	  		editor.putString(prefname, "Beep");
	  	else if(chk1.isChecked() && chk2.isChecked() && !chk3.isChecked())
	  		editor.putString(prefname, "BeepTakbir");
	  	else if(chk1.isChecked() && !chk2.isChecked() && chk3.isChecked())
	  		editor.putString(prefname, "BeepAzan");
	  	else if(!chk1.isChecked() && chk2.isChecked() && !chk3.isChecked())
	  		editor.putString(prefname, "Takbir");
	  	else if(!chk1.isChecked() && !chk2.isChecked() && chk3.isChecked())
	  		editor.putString(prefname, "Azan");
	  	else if(!chk1.isChecked() && !chk2.isChecked() && !chk3.isChecked())
	  		editor.putString(prefname, "senyap");
	  	
	  	// Puts from earlier calls stay pending in the shared editor until this commit.
	  	if(prefname.equals("PeringatanIsyak"))
	  		editor.commit(); //simpan
	}
	
	/**
	 * Does the reverse of setSettings for the six strings it writes; a string outside them leaves
	 * all three boxes unchanged. Each setChecked fires the listener, so setting the second box
	 * true clears the third before the third is set.
	 */
	public void setCheckboxes(String prefVal, CheckBox chk1, CheckBox chk2, CheckBox chk3)
	{
		if(prefVal.equals("Beep"))
		{
			chk1.setChecked(true);
			chk2.setChecked(false);
			chk3.setChecked(false);
		}
		else if(prefVal.equals("BeepTakbir"))
		{
			chk1.setChecked(true);
			chk2.setChecked(true);
			chk3.setChecked(false);
		}
		else if(prefVal.equals("BeepAzan"))
		{
			chk1.setChecked(true);
			chk2.setChecked(false);
			chk3.setChecked(true);
		}
		else if(prefVal.equals("Takbir"))
		{
			chk1.setChecked(false);
			chk2.setChecked(true);
			chk3.setChecked(false);
		}
		else if(prefVal.equals("Azan"))
		{
			chk1.setChecked(false);
			chk2.setChecked(false);
			chk3.setChecked(true);
		}
		else if(prefVal.equals("senyap"))
		{
			chk1.setChecked(false);
			chk2.setChecked(false);
			chk3.setChecked(false);
		}
	}
	
	/**
	 * Only "Beep" and "senyap" are handled, matching the two values setSettings can store for a
	 * single box.
	 */
	void setCheckboxes(String prefVal, CheckBox chk1)
	{
		if(prefVal.equals("Beep"))
			chk1.setChecked(true);
		else if(prefVal.equals("senyap"))
			chk1.setChecked(false);
	}
	
	/**
	 * One instance is made per box; it keeps no state of its own and reads the activity's box
	 * fields to find the partner box.
	 */
	class myCheckBoxChangeClicker implements CheckBox.OnCheckedChangeListener 
	{
		 
		 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		 {
			 
		 // Only a check acts; the uncheck caused by the setChecked(false) calls below comes back
		 // here with isChecked false and stops, so the two boxes do not loop.
		 if (isChecked) {

		 // Each pair of tests makes the second and third boxes of a row exclusive: checking one
		 // clears the other, while the first box is left alone.
		 if (buttonView == chkSubuh2) {
			 chkSubuh3.setChecked(false);
		 }

		 if (buttonView == chkSubuh3) {
			 chkSubuh2.setChecked(false);
		 }
		 
		 if (buttonView == chkZohor2) {
			 chkZohor3.setChecked(false);
		 }

			 if (buttonView == chkZohor3) {
			 chkZohor2.setChecked(false);
		 }

		 if (buttonView == chkAsar2) {
			 chkAsar3.setChecked(false);
		 }

			 if (buttonView == chkAsar3) {
			 chkAsar2.setChecked(false);
		 }
		 
		 if (buttonView == chkMaghrib2) {
			 chkMaghrib3.setChecked(false);
		 }

			 if (buttonView == chkMaghrib3) {
			 chkMaghrib2.setChecked(false);
		 }

		 if (buttonView == chkIsyak2) {
			 chkIsyak3.setChecked(false);
		 }

			 if (buttonView == chkIsyak3) {
			 chkIsyak2.setChecked(false);
		 }
	 }
	}
	}
	
}
