/*
 * Shows four takbir checkboxes, keeps at most one checked, and saves the choice in the "iSolat"
 * shared preferences. onCreate binds the boxes and gives each its own listener. onResume checks a
 * box when its stored number is above zero. onStop writes each box back as its own number or "0".
 */
package com.aldeto.isolat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class Takbir  extends Activity {
	
	/**
	 * Opened once in onCreate and read by onResume; the editor below is reused for every write in
	 * setSettings.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private CheckBox chkTakbir1,chkTakbir2,chkTakbir3,chkTakbir4;
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	   
	    setContentView(R.layout.takbir);
	    settings = getSharedPreferences("iSolat",0);
	    editor = settings.edit();
	    
	    chkTakbir1 = (CheckBox) findViewById(R.id.checkBoxTakbir1); 
		chkTakbir2 = (CheckBox) findViewById(R.id.checkBoxTakbir2);
		chkTakbir3 = (CheckBox) findViewById(R.id.checkBoxTakbir3);
		chkTakbir4 = (CheckBox) findViewById(R.id.checkBoxTakbir4);
		
		chkTakbir1.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
		chkTakbir2.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
		chkTakbir3.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
		chkTakbir4.setOnCheckedChangeListener(new myCheckBoxChangeClicker());
	}
	@Override
	public void onResume() {
		super.onResume();
		
		
		// Each default is the box's own number, so with nothing saved every box is set checked;
		// each setChecked(true) fires the listener, so the four calls in turn leave only
		// chkTakbir4 checked.
		String valueCheckTakbir1 = settings.getString("chkTakbir1", "1");
		String valueCheckTakbir2 = settings.getString("chkTakbir2", "2");
		String valueCheckTakbir3 = settings.getString("chkTakbir3", "3");
		String valueCheckTakbir4 = settings.getString("chkTakbir4", "4");
		
		
		setCheckboxes(valueCheckTakbir1,chkTakbir1);
		setCheckboxes(valueCheckTakbir2,chkTakbir2);
		setCheckboxes(valueCheckTakbir3,chkTakbir3);
		setCheckboxes(valueCheckTakbir4,chkTakbir4);
		
	}

	   @Override
	   protected void onStop(){
		   super.onStop();
		   setSettings("chkTakbir1",chkTakbir1,"1");
		   setSettings("chkTakbir2",chkTakbir2,"2");
		   setSettings("chkTakbir3",chkTakbir3,"3");
		   setSettings("chkTakbir4",chkTakbir4,"4");
	   
	   }
	  
	   public void setSettings(String prefname, CheckBox Checkbox , String prefValue){
		   
		   	if(Checkbox.isChecked()){
		   		// A checked box stores its fixed number, so key chkTakbir3 holds either "3" or
		   		// "0"; these are the only two forms written here, and both parse in setCheckboxes.
		   		editor.putString(prefname, prefValue);
			}else{
		   		editor.putString(prefname, "0");
		   	}
		   	// commit writes synchronously on each call, so onStop performs four separate writes.
		   	editor.commit();
	   }
	   void setCheckboxes(String value,CheckBox Checkbox) {
			
			// Any value above zero counts as checked; a non-numeric string would make parseInt
			// throw NumberFormatException.
			if(Integer.parseInt(value) > 0) {
				Checkbox.setChecked(true);
			}else{
				Checkbox.setChecked(false);
			}
	   }
	   // Keeps at most one takbir option checked at a time
	   class myCheckBoxChangeClicker implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking does nothing, so all four boxes may end up clear; clearing the others
			// re-enters this method with isChecked false, which ends the cascade.
			if (isChecked){
					if(buttonView == chkTakbir1){
						chkTakbir2.setChecked(false);
						chkTakbir3.setChecked(false);
						chkTakbir4.setChecked(false);
					}
					if(buttonView == chkTakbir2){
						chkTakbir1.setChecked(false);
						chkTakbir3.setChecked(false);
						chkTakbir4.setChecked(false);
					}
					if(buttonView == chkTakbir3){
						chkTakbir1.setChecked(false);
						chkTakbir2.setChecked(false);
						chkTakbir4.setChecked(false);
					}
					if(buttonView == chkTakbir4){
						chkTakbir1.setChecked(false);
						chkTakbir2.setChecked(false);
						chkTakbir3.setChecked(false);
					}
				
			}
		}
		   
	      		
	   }
	   public void ContohTakbirOnClick(View v) {
	    	
			// Opens ContohTakbir through an explicit intent; the view argument is not used.
			Intent myIntent = new Intent(this,ContohTakbir.class);
			startActivity(myIntent);
	    }
}
