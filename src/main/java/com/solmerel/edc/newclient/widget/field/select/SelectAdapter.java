/*
 * Adapter that shows FieldSelectOption rows: each row has the option name and, when the option's
 * select flag is set, a bold name plus a visible status image. It keeps a reference to the
 * caller's list rather than a copy. Changes the caller makes to that list appear after
 * notifyDataSetChanged.
 */
package com.solmerel.edc.newclient.widget.field.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.data.bean.FieldSelectOption;
import com.solmerel.edc.R;

import java.util.List;

public class SelectAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<FieldSelectOption> selectOptionList;

    public SelectAdapter(Context context, List<FieldSelectOption> list) {
        selectOptionList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return selectOptionList.size();
    }

    @Override
    public Object getItem(int position) {
        return selectOptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift whenever the list is filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then reused. The ViewHolder stored in the tag saves repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_select_widget, null);

            holder = new ViewHolder();
            holder.selectName = convertView.findViewById(R.id.select_name);
            holder.selectStatusImg = convertView.findViewById(R.id.select_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.selectName.setText(selectOptionList.get(position).getItemName());

        // Both branches set all three properties because a recycled row still carries the state of
        // the option it showed before.
        if (selectOptionList.get(position).isSelect()) {
            holder.selectName.setSelected(true);
            holder.selectName.getPaint().setFakeBoldText(true);
            holder.selectStatusImg.setVisibility(View.VISIBLE);
        } else {
            holder.selectName.setSelected(false);
            holder.selectName.getPaint().setFakeBoldText(false);
            holder.selectStatusImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView selectName;
        private ImageView selectStatusImg;
    }
}
