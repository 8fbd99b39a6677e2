/*
 * Shows location records, each a comma-separated string, as list rows with alternating background
 * colours. The constructor copies the given list into its own list, and getListSearch hands out
 * that live list, so changes made by a caller show up in the rows. getView inflates a new row
 * every time, puts the first field as a short code and joins the next three fields into the full
 * name.
 */
package com.zallabex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallabex.R;

import java.util.ArrayList;
import java.util.List;

public class LocalizacaoAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> listSearch = new ArrayList<String>();

    public LocalizacaoAdapter(Activity activity, List<String> region) {
        this.activity = activity;
        this.listSearch.addAll(region);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList<String> getListSearch() {
        return this.listSearch;
    }


    @Override
    public int getCount() {
        return listSearch.size();
    }

    @Override
    public Object getItem(int position) {
        return listSearch.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = listSearch.get(position);
        // convertView is ignored, so a fresh row is inflated on every call.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_listview_localizacao, null);

        TextView cityShort = (TextView) view.findViewById(R.id.item_localizacao_city_short);
        TextView city = (TextView) view.findViewById(R.id.item_localizacao_city);
        RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.item_localizacao_bg);

        // o valor antes da primeira virgula é exibido como código curto
        String[] array = item.split(",", -1);
        // The -1 limit keeps empty fields. For example "GIG,Rio de Janeiro,,Brasil" gives four
        // parts, and the short code shown is "GIG · ".
        cityShort.setText(array[0] + " · ");

        // campo vazio é substituído pelo texto padrão de origem/destino
        if( array[2].length() <= 0 ){
            array[2] = activity.getString(R.string.OriginDestinationAllKey);
        }

        // Needs at least four fields; empty trailing fields are kept.
        String temp = array[1] + ", " + array[2] + ", " + array[3] + " ";
        city.setText(temp);
        // Even positions get the branco colour and odd positions get branco2.
        if (position % 2 == 0) {
            bg.setBackgroundColor(activity.getResources().getColor(R.color.branco));
        } else {
            bg.setBackgroundColor(activity.getResources().getColor(R.color.branco2));
        }

        return view;
    }

}
