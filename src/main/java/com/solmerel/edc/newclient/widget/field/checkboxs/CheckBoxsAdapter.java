/*
 * Adapts a list of FieldSelectOption into rows, each with a name label and a checkbox that mirrors
 * the option's isSelect flag. Tapping anywhere on a row toggles its checkbox. Every checked change
 * writes the new state into the list entry and, when one is set, calls the OnCheckBoxValueChange
 * listener with the row position.
 */
package com.solmerel.edc.newclient.widget.field.checkboxs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnevan.library.data.bean.FieldSelectOption;
import com.solmerel.edc.R;

import java.util.List;

public class CheckBoxsAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Kept by reference, so flag changes land in the caller's option objects.
     */
    private List<FieldSelectOption> list;

    CheckBoxWidget.OnCheckBoxValueChange valueChangeListener;

    public CheckBoxsAdapter(Context mContext, List<FieldSelectOption> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    class ViewHolder {
        private CheckBox mCheckBox;
        private TextView mCheckName;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The row click listener is attached once per inflated view and captures that view's
        // holder, so it still toggles the right box after the view is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_check_boxs, null);
            viewHolder = new ViewHolder();
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
            viewHolder.mCheckName = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(viewHolder);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.mCheckBox.isChecked()) {
                        viewHolder.mCheckBox.setChecked(false);
                    } else {
                        viewHolder.mCheckBox.setChecked(true);
                    }
                }
            });

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Replaced on every bind so a recycled box reports the current position. It is attached
        // before the state is set below, so binding a recycled row whose box state differs fires
        // it, writing the same flag back and calling valueChangeListener.
        viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FieldSelectOption fieldOption = list.get(position);
                fieldOption.setIsSelect(isChecked);
                if (valueChangeListener != null) {
                    valueChangeListener.onChange(position, isChecked);
                }
            }
        });

        FieldSelectOption option = list.get(position);
        viewHolder.mCheckName.setText(option.getItemName());
        if (option.isSelect){
            viewHolder.mCheckBox.setChecked(true);
        }else{
            viewHolder.mCheckBox.setChecked(false);
        }
        return convertView;
    }

    /**
     * Registers the callback run on each checked change; passing null stops the notifications.
     */
    public void setOnTextChangeListener(CheckBoxWidget.OnCheckBoxValueChange valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

}
