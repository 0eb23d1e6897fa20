/*
 * Builds each row of the nearby-mosque list from a SenaraiMasjid: its name, and its image loaded
 * by Picasso over a placeholder. The edit icon opens KemaskiniGambarMasjid with the mosque's recid
 * and image URL. Tapping the mosque photo asks the maps app for directions, or shows a toast if
 * that app cannot be found.
 */
package com.aldeto.isolat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter untuk senarai masjid terdekat
 */

public class SenaraiMasjidAdapter extends ArrayAdapter<SenaraiMasjid> {
    public SenaraiMasjidAdapter(Context context, ArrayList<SenaraiMasjid> masjids) {
        // The resource id is 0 because getView inflates its own row layout.
        super(context, 0, masjids);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get data utk senarai
        final SenaraiMasjid masjid = getItem(position);

        // Check existing view being reused
        if (convertView == null) {
            // Recycled rows keep their inflated views, but both click listeners are set again on
            // every call, so they always refer to the item at this position.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_senarai_masjid, null);
        }

        ImageView ivKemaskiniGambar = (ImageView) convertView.findViewById(R.id.ivKemaskiniGambar);
        ivKemaskiniGambar.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                String id_masjid = masjid.getRecid();
                String gambar = masjid.getGambar();
                Intent i = new Intent(getContext(), KemaskiniGambarMasjid.class);
                i.putExtra("id_masjid", id_masjid);
                i.putExtra("gambar", gambar);
                getContext().startActivity(i);
            }
        });

        TextView tvNama = (TextView) convertView.findViewById(R.id.tvNama);

        ImageView ivMasjid = (ImageView) convertView.findViewById(R.id.ivMasjid);
        ivMasjid.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                String dest_latitude = masjid.getLatitude();
                String dest_longitude = masjid.getLongitude();
                String nama_masjid = masjid.getNama();
                // The destination is coordinates followed by a label in brackets; for example,
                // latitude 3.1 and longitude 101.6 give daddr=3.1,101.6(name).
                Uri gmmIntentUri = Uri.parse("https://maps.google.com/maps?daddr=" + dest_latitude + "," + dest_longitude + "(" + nama_masjid + ")");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinning the package limits the intent to the maps app; resolveActivity returns
                // null when that app cannot handle it, and the else branch shows a toast.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(mapIntent);
                } else {
                    Toast.makeText(v.getContext(), getContext().getString(R.string.no_googlemap), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Populate data into the template view using the data object
        tvNama.setText(masjid.getNama());
        // The placeholder stays visible until the image at the mosque's URL has loaded.
        Picasso.with(getContext()).load(masjid.getGambar())
                .placeholder(R.drawable.masjid)
                .into(ivMasjid);

        // Return the completed view to render on screen
        return convertView;
    }
}
