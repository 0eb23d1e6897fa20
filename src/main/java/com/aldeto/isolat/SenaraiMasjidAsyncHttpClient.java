/*
 * Sends the user's coordinates to the nearby-mosque script over HTTPS as a POST. The caller's
 * JsonHttpResponseHandler receives the response asynchronously.
 */
package com.aldeto.isolat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Get senarai masjid terdekat
 */

public class SenaraiMasjidAsyncHttpClient {
    private String BASE_URL, user_latitude, user_longitude;

    private AsyncHttpClient client;

    public SenaraiMasjidAsyncHttpClient(String svrURL, String user_latitude, String user_longitude) {
        // svrURL is only the host; the script path is appended to it.
        BASE_URL = "https://" + svrURL + "/iSolat/masjid-terdekat/masjid_terdekat.php";
        this.user_latitude = user_latitude;
        this.user_longitude = user_longitude;
        client = new AsyncHttpClient();
    }

    /**
     * Each call sends a new request with show=masjid plus the lat and lon values given to the
     * constructor.
     */
    public void getSenaraiMasjid(JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("show", "masjid");
        params.put("lat", user_latitude);
        params.put("lon", user_longitude);

        client.post(BASE_URL, params, handler);
    }
}
