package com.solmerel.edc.newclient.widget.field.region;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmerel.edc.R;

import java.util.List;

/**
 * Adapter for region names (province, city or district), one name per row, drawn with the select
 * option row. No row is marked selected, so the status icon stays hidden.
 */
public class RegionAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<String> list;

    public RegionAdapter(Context context, List<String> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_select_widget, parent, false);
            convertView.findViewById(R.id.select_status).setVisibility(View.GONE);
        }
        TextView name = convertView.findViewById(R.id.select_name);
        name.setText(list.get(position));
        return convertView;
    }
}
