// Stand-in for the Google Play services class of this name, written for this project; not Google's code.
package com.google.android.gms.maps;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** Shows a blank view; taps on it become map clicks. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        map.attach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    map.tap(event.getX(), event.getY(), getWidth(), getHeight());
                }
                return true;
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map.viewReady();
    }

    @Override
    public void onDestroy() {
        map.detach();
        super.onDestroy();
    }
}
