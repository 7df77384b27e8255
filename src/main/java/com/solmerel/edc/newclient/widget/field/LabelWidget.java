/*
 * A read-only label widget showing a CRF field's title and, when one is stored, its value. setData
 * picks the title from alias or field name, depending on the field-name-visible setting. It then
 * finds the first section entry whose field id matches and shows its value, prefixed with a colon
 * when the name is visible. If the name is hidden and no value exists, the field name is shown
 * after all, or the title row is hidden when that name is also empty.
 */
package com.solmerel.edc.newclient.widget.field;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

public class LabelWidget extends BaseFieldWidget {
    TextView labelValue;
    RelativeLayout mTitleLayout;

    public LabelWidget(Context context) {
        super(context);
    }

    public LabelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_widget_label, this, true);
        mTitleLayout = (RelativeLayout) findViewById(R.id.widget_title_layout);
        bTitleView = (TextView) findViewById(R.id.label_name);
        labelValue = (TextView) findViewById(R.id.label_value);
    }

    @Override
    public void setData(CrfField mCrfField, CrfSection mCrfSection) {
        // Stores the objects directly without calling super.setData.
        this.mCrfField = mCrfField;
        this.mCrfSection = mCrfSection;
        // An alias, when set, replaces the field name. The literal name 表号 hides the whole title
        // row, although the label text is still set.
        if (mCrfField.getSettings().isFieldNameVisible()) {
            if (TextUtils.isEmpty(mCrfField.getAlias())) {
                bTitleView.setText(mCrfField.getFieldName());
                if (mCrfField.getFieldName().equals("表号")) {
                    mTitleLayout.setVisibility(GONE);
                }
            } else {
                bTitleView.setText(mCrfField.getAlias());
            }
        } else {
            bTitleView.setVisibility(INVISIBLE);
        }

        String lValue = null;
        // An empty field id skips the lookup. Otherwise only the first entry with a matching id is
        // used.
        if (!"".equals(mCrfField.getFieldId()) && mCrfSection.getFieldItems() != null) {
            for (FieldItemsEntity fieldItem : mCrfSection.getFieldItems()) {
                if (fieldItem.getFieldId().equals(mCrfField.getFieldId())) {
                    lValue = fieldItem.getValue();
                    break;
                }
            }

        }
        if (!TextUtils.isEmpty(lValue)) {
            labelValue.setVisibility(VISIBLE);
            if (mCrfField.getSettings().isFieldNameVisible()) {
                // The colon and two spaces separate the value from the visible title, for example
                // ":  12" after the name.
                labelValue.setText(":  " + lValue);
            } else {
                labelValue.setText(lValue);
            }

        } else {
            labelValue.setVisibility(GONE);
        }
        //如果不显示字段名称,则查看字段备注
        if (!mCrfField.getSettings().isFieldNameVisible() && TextUtils.isEmpty(lValue)) {
            if (!TextUtils.isEmpty(mCrfField.getFieldName())) {
                bTitleView.setVisibility(VISIBLE);
                bTitleView.setText(mCrfField.getFieldName());
            } else {
                findViewById(R.id.widget_title_layout).setVisibility(GONE);
            }

        }
    }


    /**
     * Returns the title text, not the looked-up value.
     */
    public String getText() {
        return bTitleView.getText().toString();
    }

    @Override
    public void onClickLong(View v) {

    }
}
