// Stand-in for the Google Play services class of this name, written for this project; not Google's code.
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient can be built with. */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
