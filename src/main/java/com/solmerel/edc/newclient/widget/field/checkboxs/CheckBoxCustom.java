/*
 * A checkbox bound to one FieldSelectOption: the option supplies its label, and getValue and
 * getText read the option's value and name rather than the view's state, returning null when no
 * option was given.
 */
package com.solmerel.edc.newclient.widget.field.checkboxs;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;

import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.utils.DisplayUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;

public class CheckBoxCustom extends AppCompatCheckBox {

    private FieldSelectOption mFieldOption;

    /**
     * Padding is 10dp on every side, and the label is set only when the option exists and has a
     * non-empty name.
     */
    public CheckBoxCustom(Context context,  FieldSelectOption mFieldOption) {
        super(context);
        setButtonDrawable(R.drawable.selector_checkbox_rectangle);
        int padingSize = DisplayUtil.dip2px(context,10);
        setPadding(padingSize,padingSize,padingSize,padingSize);
        this.mFieldOption = mFieldOption;
        if (mFieldOption != null && !TextUtils.isEmpty(mFieldOption.getItemName())){
            setText(mFieldOption.getItemName());
        }

    }

    public String getValue() {
        if (mFieldOption != null){
            return mFieldOption.getItemValue();
        }
        return null;
    }

    /**
     * Reads the option name, so callers get the configured label even if the displayed text is
     * changed later.
     */
    @Override
    public String getText() {
        if (mFieldOption != null){
            return mFieldOption.getItemName();
        }
        return null;
    }

    public FieldSelectOption getFieldOption() {
        return mFieldOption;
    }

}
