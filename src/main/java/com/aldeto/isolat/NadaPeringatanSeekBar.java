/*
 * Lets the user set two reminder-tone values with seek bars and saves them in the shared
 * preferences file: a lead time of 0 to 20 minutes and a length of 3 to 30 seconds. onCreate loads
 * the saved values into the bars and labels. onProgressChanged keeps the fields and labels in step
 * while the user drags. onStopTrackingTouch writes both fields back.
 */
package com.aldeto.isolat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

public class NadaPeringatanSeekBar extends Activity implements SeekBar.OnSeekBarChangeListener {

    TextView tvwaktuNada;
    TextView tvtempohNada;

    private int waktuNada;
    private int tempohNada;

    SharedPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nada_peringatan);

        settings = getSharedPreferences(MyAppGlobalVar.PREFS_NAME, Context.MODE_PRIVATE);
        waktuNada = settings.getInt("WAKTU_NADA", 0);
        // Defaults to 3, the lowest allowed length, because the second bar stores the length minus
        // 3.
        tempohNada = settings.getInt("TEMPOH_NADA", 3);

        SeekBar sb1 = (SeekBar) findViewById(R.id.seekBar1);
        sb1.setMax(20);                 //Max Value 20 Minit
        sb1.setProgress(waktuNada);     //Set default from SharedPreference
        sb1.setOnSeekBarChangeListener(this);

        SeekBar sb2 = (SeekBar) findViewById(R.id.seekBar2);
        sb2.setMax(27);                 //Max Value 30 Saat
        // Progress 0 to 27 maps to 3 to 30 seconds; e.g. a saved 10 puts the bar at 7.
        sb2.setProgress(tempohNada - 3);    //Set default from SharedPreference, minus min value 3 Saat
        sb2.setOnSeekBarChangeListener(this);

        tvwaktuNada = (TextView) findViewById(R.id.textView2); //Waktu nada peringatan
        tvtempohNada = (TextView) findViewById(R.id.textView4); //Tempoh nada peringatan

        if(waktuNada == 0){
            tvwaktuNada.setText(getString(R.string.masukwaktu)); //Masuk waktu solat
        }else {
            tvwaktuNada.setText(Integer.toString(waktuNada) + " " + getString(R.string.minitSebelum)); //Minit sebelum
        }

        tvtempohNada.setText(Integer.toString(tempohNada) + " " + getString(R.string.saat));             //Saat


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean isUser) {
        switch(seekBar.getId()){
            case R.id.seekBar1:

                waktuNada = progress; //Result from Seekbar1, Progress value
                // Progress 1 to 4 is saved as 5 while the bar stays where it was dropped, so
                // releasing at 2 saves 5, and the next onCreate places the bar at 5.
                if(progress == 0){
                    tvwaktuNada.setText(getString(R.string.masukwaktu)); //Masuk waktu solat
                }else if(progress >= 1 && progress <= 5){
                    waktuNada = 5;
                    tvwaktuNada.setText(Integer.toString(waktuNada) + " " + getString(R.string.minitSebelum)); //Minit sebelum
                }else {
                    tvwaktuNada.setText(Integer.toString(waktuNada) + " " + getString(R.string.minitSebelum)); //Minit sebelum
                }

                break;

            case R.id.seekBar2:
                tempohNada = progress + 3; //Result from Seekbar2, Progress value + Min value.
                tvtempohNada.setText(Integer.toString(tempohNada) + " " + getString(R.string.saat)); //Saat

                break;
        }
    }

    //Current SeekBar Value, Save into SharedPreference
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves both values whichever bar was released; commit writes synchronously before it
        // returns.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("WAKTU_NADA", waktuNada);
        editor.putInt("TEMPOH_NADA", tempohNada);
        editor.commit();
    } //End Current SeekBar Value, Save into SharedPreference

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here means that leaving the screen, for example by going home, destroys the
        // activity instead of keeping it in the back stack.
        finish();
    }
}
