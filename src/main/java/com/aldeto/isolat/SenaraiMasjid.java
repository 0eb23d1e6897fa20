/*
 * Holds one nearby mosque as parsed from the server's JSON. The single-object fromJson copies
 * seven string fields and turns "gambar" into an image URL. The array version applies it to each
 * element and keeps only the entries that parse.
 */
package com.aldeto.isolat;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SenaraiMasjid implements Serializable {
    private static final long serialVersionUID = -8959832007991513854L;
    /**
     * Prefix for the mosque image URLs built in fromJson.
     */
    static final String BASE_URL = "http://mosque-server.example/iSolat/masjid-terdekat/";
    private String recid;
    private String jarak;
    private String nama;
    private String latitude;
    private String longitude;
    private String alamat;
    private String gambar;

    // Make a SenaraiMasjid object from json
    public static SenaraiMasjid fromJson (JSONObject jsonObject) {
        SenaraiMasjid masjid = new SenaraiMasjid();
        try {
            masjid.recid = jsonObject.getString("recid");
            masjid.jarak = jsonObject.getString("jarak");
            masjid.nama = jsonObject.getString("nama");
            masjid.latitude = jsonObject.getString("lat");
            masjid.longitude = jsonObject.getString("lon");
            masjid.alamat = jsonObject.getString("alamat");
            masjid.gambar = BASE_URL + "upload/low_res/" + jsonObject.getString("gambar");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return masjid;
    }

    /**
     * Elements that are not objects, or that fail to parse, are skipped, so the list can be
     * shorter than the array; an empty array gives an empty list.
     */
    public static ArrayList<SenaraiMasjid> fromJson(JSONArray jsonObjects) {
        ArrayList<SenaraiMasjid> masjids = new ArrayList<SenaraiMasjid>(jsonObjects.length());
        for (int i=0; i < jsonObjects.length(); i++) {
            JSONObject masjidJson = null;
            try {
                masjidJson = jsonObjects.getJSONObject(i);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            SenaraiMasjid masjid = SenaraiMasjid.fromJson(masjidJson);
            if (masjid != null) {
                masjids.add(masjid);
            }
        }
        return masjids;
    }

    // Getters

    public String getRecid() {
        return recid;
    }

    public String getJarak() {
        return jarak;
    }

    public String getNama() {
        return nama;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getGambar() {
        return gambar;
    }
}
