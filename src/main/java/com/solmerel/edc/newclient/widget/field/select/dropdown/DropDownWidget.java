/*
 * A form field that shows the chosen option's text and opens DropDownListActivity when that text
 * is tapped. startSelect passes the options, the field, and the current value and field code.
 * Lists over 800 options go through BundleData instead of the intent bundle. When the window
 * regains focus after a launch, the value and name saved in CacheCrf are applied, and the gender
 * manager and value listener are updated. Value changes through setFieldItemsValue notify the
 * action observer and the option observer. The calculate and no-listener paths only map a value to
 * its option name.
 */
package com.solmerel.edc.newclient.widget.field.select.dropdown;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.data.cache.CacheCrf;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.newclient.related.FieldType;
import com.solmerel.edc.newclient.related.action.ActionValueObserver;
import com.solmerel.edc.newclient.related.automatic.listener.EditValueListener;
import com.solmerel.edc.newclient.related.automatic.listener.ValueObserver;
import com.solmerel.edc.newclient.related.selectoptions.OptionValueChange;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.field.select.BundleData;

import java.io.Serializable;
import java.util.List;

public class DropDownWidget extends BaseFieldWidget implements View.OnClickListener, ValueObserver {
    private TextView mItemValueView;
    /**
     * Must be set through setFieldSelectOptions before startSelect, which calls size() on it.
     * setFieldItemsValue also iterates it whenever an option observer is set.
     */
    private List<FieldSelectOption> fieldSelectOptions;
    private FieldType.SelectType dropdownType = FieldType.SelectType.DEFAULT;
    public DropDownWidget(Context context) {
        super(context);
    }

    public DropDownWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.layout_item_select, this, true);
        bTitleView = (TextView) findViewById(R.id.widget_title_tv);
        bQueryImg = (ImageView) findViewById(R.id.widget_query_img);
        mItemValueView = (TextView) findViewById(R.id.item_text_value);
        mItemValueView.setOnClickListener(this);
        // Tapping is enabled only while CrfInfo.getNotLocked() returns true.
        mItemValueView.setEnabled(CrfInfo.getNotLocked());
    }

    @Override
    public void setData(final CrfField field, CrfSection section) {
        super.setData(field, section);
        mItemValueView.setText(getFieldItemsEntity().getText());
        String value2 = getFieldItemsEntity().getText();
        // A read-only field is disabled. If it has no text and SharedUtil holds a site name, the
        // field shows that name and stores the site code through setValue, which notifies the
        // observers.
        if (field.getSettings().isReadOnly()) {
            mItemValueView.setEnabled(false);
            String inheritSiteName = SharedUtil.getIns().getString("siteName");
            String siteCode = SharedUtil.getIns().getString("siteCode");
            if (TextUtils.isEmpty(value2) && !TextUtils.isEmpty(inheritSiteName)) {
                mItemValueView.setText(inheritSiteName);
                setText(inheritSiteName);
                setValue(siteCode);
            }
        }
    }

    public void setFieldType(FieldType.SelectType dropdownType) {
        this.dropdownType = dropdownType;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_text_value:
                startSelect();
                break;
        }
    }

    public void startSelect() {
        Intent intent = new Intent(bContext, DropDownListActivity.class);
        Bundle bundle = new Bundle();
        // Too many options for the intent bundle: pass them through BundleData instead
        if (fieldSelectOptions.size() > 800) {
            bundle.putBoolean("overflow_bundle_size", true);
            BundleData.setTempBundleData(fieldSelectOptions);
        } else {
            bundle.putBoolean("overflow_bundle_size", false);
            bundle.putSerializable("fieldSelectOptions", (Serializable) fieldSelectOptions);
        }
        bundle.putSerializable("CrfField", mCrfField);
        // The activity uses this value to mark the currently chosen option.
        bundle.putString("value", getFieldItemsEntity().getValue());
        bundle.putString("fieldCode", getFieldItemsEntity().getFieldCode());
        intent.putExtras(bundle);
        try {
            bContext.startActivity(intent);
            // Set only when startActivity did not throw, so a failed launch does not trigger a
            // read on the next focus change.
            resumeSelected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean resumeSelected = false;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Pick up the option chosen in DropDownListActivity when focus returns
        if (hasWindowFocus && resumeSelected) {
            // Cleared before reading so later focus gains, for example after a dialog, do not
            // reapply the cached choice.
            resumeSelected = false;
            if (getFieldItemsEntity() != null) {
                String[] values = CacheCrf.getIns().getValue(getFieldItemsEntity().getFieldCode());
                // The cache entry is applied only when it holds a name. values[0] is the item
                // value and values[1] the item name, both written by the activity's item click.
                if (!TextUtils.isEmpty(values[1])) {
                    // Observers are notified here, before the display text is updated on the next
                    // line.
                    setFieldItemsValue(values[0]);
                    setText(values[1]);
                    if (dropdownType == FieldType.SelectType.GENDER) {
                        RefreshManager.getIns().setGender(values[0]);
                    }
                    if (this.mValueListener != null) {
                        this.mValueListener.onValueEdit(values[0]);
                    }
                }
            }
        }
    }

    private OptionValueChange mOptionObserver;
    private ActionValueObserver mActionObserver;

    public void setActionValueObserver(ActionValueObserver observer) {
        this.mActionObserver = observer;
    }

    public void setOnOptionObserver(OptionValueChange observer) {
        this.mOptionObserver = observer;
    }

    public String getFieldCode() {
        return mCrfField.getFieldCode();
    }

    @Override
    protected void setFieldItemsValue(final String v) {
        super.setFieldItemsValue(v);
        // The action observer receives every value. The option observer receives only the first
        // option whose value matches, and it is not called when no option matches.
        if (mActionObserver != null) {
            mActionObserver.onChange(mCrfField.getFieldCode(), v);
        }

        if (mOptionObserver != null) {
            for (FieldSelectOption option : fieldSelectOptions) {
                if (option.getItemValue().equals(v)) {
                    mOptionObserver.onChangeOption(mCrfField, option);
                    return;
                }
            }
        }
    }

    /**
     * Updates both the visible text and the stored entity text.
     */
    public void setText(String text) {
        mItemValueView.setText(text);
        setFieldItemsText(text);
    }

    @Override
    public void setValue(String value) {
        // Goes through this class's setFieldItemsValue, so the action and option observers fire,
        // unlike onlySetValueText.
        setFieldItemsValue(value);
    }

    public void setFieldSelectOptions(List<FieldSelectOption> options) {
        this.fieldSelectOptions = options;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // White when enabled, widget_title_bg when disabled.
        mItemValueView.setBackgroundColor(getResources().getColor(enabled?R.color.white:R.color.widget_title_bg));
    }

    @Override
    public void setValueListener(EditValueListener listener) {
        this.mValueListener = listener;
    }

    EditValueListener mValueListener;

    @Override
    public void setValueFromCalculate(String value) {
        if (fieldSelectOptions != null && !fieldSelectOptions.isEmpty()) {
            String text = null;
            for (FieldSelectOption option : fieldSelectOptions) {
                if (value.equals(option.getItemValue())) {
                    text = option.getItemName();
                    break;
                }
            }

            if (text == null) {
                text = value;
            }
            onlySetValueText(value, text);
        } else {
            onlySetValueText(value, value);
        }
    }

    /**
     * Calls the superclass setters directly, which skips the observer notifications in this
     * class's setFieldItemsValue override.
     */
    private void onlySetValueText(String value, String text) {
        super.setFieldItemsValue(value);
        super.setFieldItemsText(text);
        mItemValueView.setText(text);
    }

    @Override
    public void setValueNoActiveListener(String value) {
        super.setValueNoActiveListener(value);
        if (fieldSelectOptions != null && !fieldSelectOptions.isEmpty()) {
            String text = null;
            for (FieldSelectOption option : fieldSelectOptions) {
                if (value.equals(option.getItemValue())) {
                    text = option.getItemName();
                    break;
                }
            }

            if (text == null) {
                text = value;
            }
            setTextNoActiveListener(text);
            mItemValueView.setText(text);
        } else {
            setTextNoActiveListener(value);
            mItemValueView.setText(value);
        }
    }
}
