// Stand-in for the Google Play services class of this name, written for this project; not Google's code.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
