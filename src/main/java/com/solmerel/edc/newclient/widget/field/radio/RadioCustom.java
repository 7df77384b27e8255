/*
 * Radio button bound to one FieldSelectOption. It shows the option's name as its label, with 10 dp
 * padding on every side, and reports the option's value, so the group widgets can map a checked
 * button back to the stored item value.
 */
package com.solmerel.edc.newclient.widget.field.radio;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;

import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.utils.DisplayUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;

public class RadioCustom extends AppCompatRadioButton {
    private FieldSelectOption mFieldOption;

    public FieldSelectOption getFieldOption() {
        return mFieldOption;
    }

    public RadioCustom(Context context, FieldSelectOption fieldOption) {
        super(context);
        setButtonDrawable(R.drawable.radio_style);
        int padding = DisplayUtil.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
        mFieldOption = fieldOption;
        if (fieldOption != null && !TextUtils.isEmpty(fieldOption.getItemName())) {
            setText(fieldOption.getItemName());
        }
    }

    public String getValue() {
        if (mFieldOption != null) {
            return mFieldOption.getItemValue();
        }
        return null;
    }

    /**
     * Returns the option name as a String instead of the displayed text, and null when no option
     * is bound, even if a label was set.
     */
    @Override
    public String getText() {
        if (mFieldOption != null) {
            return mFieldOption.getItemName();
        }
        return null;
    }
}
