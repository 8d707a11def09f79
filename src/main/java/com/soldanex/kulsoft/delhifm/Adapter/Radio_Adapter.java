/*
 * Backs a grid of stations in which each entry is a map with string keys. getView fills a recycled
 * or newly inflated cell with the station's logo and name, then tints the cell whose position
 * matches the one DataStore keeps as last selected. Picasso loads each logo from the map's image
 * URL, and the bundled FM logo is shown when that URL is missing or empty.
 */
package com.soldanex.kulsoft.delhifm.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanex.kulsoft.delhifm.store.DataStore;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import technologies.kulsoft.delhifm.R;

/**
 * Grid of the city's stations: logo and name, with the stored station marked.
 */
public class Radio_Adapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept by reference, so later changes to it show up in getCount and
     * getView.
     */
    private final ArrayList<HashMap<String, String>> radioList;

    public Radio_Adapter(Context context, ArrayList<HashMap<String, String>> radioList) {
        this.context = context;
        this.radioList = radioList;
    }

    @Override
    public int getCount() {
        return radioList.size();
    }

    @Override
    public Object getItem(int position) {
        return radioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but with attachToRoot false gives the cell the grid's
            // layout params without adding it to the grid a second time.
            convertView = LayoutInflater.from(context).inflate(R.layout.radio_grid_item, parent, false);
        }
        ImageView logo = convertView.findViewById(R.id.img_radio_logo);
        String imgUrl = radioList.get(position).get("image_url");
        if (imgUrl == null || imgUrl.isEmpty()) {
            logo.setImageResource(R.drawable.fm_logo);
        } else {
            Picasso.with(context).load(imgUrl).placeholder(R.drawable.fm_logo).into(logo);
        }
        ((TextView) convertView.findViewById(R.id.txt_radio_name)).setText(radioList.get(position).get("name"));
        // The background is set on every call, in both branches, because a recycled cell may still
        // carry the tint from the station it showed before.
        convertView.setBackgroundColor(position == DataStore.getLastSelectedFrequencyPos()
                ? context.getResources().getColor(R.color.sky_blue) : Color.TRANSPARENT);
        return convertView;
    }
}
