// Stand-in for the Google Play services class of this name, written for this project; not Google's code.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
