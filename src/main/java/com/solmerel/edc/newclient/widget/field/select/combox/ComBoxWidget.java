/*
 * Field widget for a select field: it holds a list of FieldSelectOption, shows the chosen text,
 * and on click opens ComBoxListActivity with the options, the current value and the field code.
 * The activity stores the pick in CacheCrf. When this widget's window regains focus afterwards, it
 * reads that entry back, updates text and value, and notifies the value and action observers.
 * onChangeOption can replace the options with link options fetched from the server, and it marks
 * them as reset so the activity searches only locally. Calculated values are mapped to their
 * option names before being shown.
 */
package com.solmerel.edc.newclient.widget.field.select.combox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.data.bean.LinkOptions;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.data.cache.CacheCrf;
import com.solmerel.edc.http.result.ListLinkOptionCallBack;
import com.solmerel.edc.http.taskiml.TaskCrfWidget;
import com.solmerel.edc.newclient.related.action.ActionValueObserver;
import com.solmerel.edc.newclient.related.automatic.listener.EditValueListener;
import com.solmerel.edc.newclient.related.automatic.listener.ValueObserver;
import com.solmerel.edc.newclient.related.selectoptions.OptionValueChange;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.field.select.BundleData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ComBoxWidget extends BaseFieldWidget implements View.OnClickListener, OptionValueChange, ValueObserver {

    private TextView mItemValueView;
    /**
     * Must be set through setFieldSelectOptions before startSelect or setValue, because both
     * iterate it without a null check.
     */
    private List<FieldSelectOption> fieldSelectOptions;

    private boolean resumeSelected = false;//解决从别的view返回时在onResume方法没有获取到数据

    private ActionValueObserver mActionObserver;
    EditValueListener mValueListener;

    /**
     * Passed to the activity as has_reset_options, which makes it filter locally instead of
     * querying the server.
     */
    boolean resetSelectOptions = false;//是否重新设定了选项

    public ComBoxWidget(Context context) {
        super(context);
    }

    public ComBoxWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        inflate(context, R.layout.layout_item_select, this);

        bTitleView = findViewById(R.id.widget_title_tv);
        bQueryImg = findViewById(R.id.widget_query_img);
        mItemValueView = findViewById(R.id.item_text_value);
        mItemValueView.setOnClickListener(this);
        mItemValueView.setEnabled(CrfInfo.getNotLocked());
    }

    @Override
    public void onClick(View v) {
        startSelect();
    }

    public void startSelect() {
        Intent intent = new Intent(bContext, ComBoxListActivity.class);
        Bundle bundle = new Bundle();
        // Lists longer than 800 options skip the Bundle and go through BundleData's static slot.
        // For example, 801 options take the static path, while 800 are serialized into the extras.
        if (fieldSelectOptions.size() > 800) {//防止bundle过大crash
            bundle.putBoolean("overflow_bundle_size", true);
            BundleData.setTempBundleData(fieldSelectOptions);
        } else {
            bundle.putBoolean("overflow_bundle_size", false);
            bundle.putSerializable("fieldSelectOptions", (Serializable) fieldSelectOptions);
        }

        bundle.putSerializable("CrfField", mCrfField);
        // The current stored value is sent so the activity can pre-mark the matching option.
        bundle.putString("value", getFieldItemsEntity().getValue());
        bundle.putString("fieldCode", getFieldItemsEntity().getFieldCode());
        bundle.putBoolean("has_reset_options", resetSelectOptions);
        intent.putExtras(bundle);
        bContext.startActivity(intent);
        // Arms the focus-return handling below. It is set after startActivity, so it covers this
        // launch only.
        resumeSelected = true;
    }


    public void setActionValueObserver(ActionValueObserver mActionObserver) {
        this.mActionObserver = mActionObserver;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && resumeSelected) {
            // The flag is cleared first, so one return from the activity is handled once.
            resumeSelected = false;
            //避免CrfField 为空的情况，
            if (getFieldItemsEntity().getFieldCode() != null) {
                String[] data = CacheCrf.getIns().getValue(getFieldItemsEntity().getFieldCode());//cacheData可能会为空，为空时不改变值
                // A value is applied only when the cached text is non-empty, and then the value
                // listener gets the new value. The action observer is called even when the text is
                // empty.
                if (!TextUtils.isEmpty(data[1])) {
                    setText(data[1]);
                    setValue(data[0]);
                    if (mValueListener != null) {
                        mValueListener.onValueEdit(data[0]);
                    }
                }
                if (mActionObserver != null) {
                    mActionObserver.onChange(mCrfField.getFieldCode(), data[0]);
                }
            }
        }
    }

    @Override
    public void setData(CrfField crfField, CrfSection crfSection) {
        super.setData(crfField, crfSection);
        // A saved value is restored only when the entity already has text. Otherwise the view
        // stays empty.
        if (getFieldItemsEntity().getText() != null) {
            setText(getFieldItemsEntity().getText());
            setValue(getFieldItemsEntity().getValue());
        }
    }

    public void setText(String text) {
        mItemValueView.setText(text);
        setFieldItemsText(text);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);

        // All flags are cleared, and then only the first option with an equal value is marked. An
        // exception while matching, such as a null item value, is printed and leaves the rest
        // unmarked.
        for (FieldSelectOption fieldSelectOption : fieldSelectOptions) {
            fieldSelectOption.setIsSelect(false);
        }

        try {
            for (FieldSelectOption fieldSelectOption : fieldSelectOptions) {
                if (fieldSelectOption.getItemValue().equals(value)) {
                    fieldSelectOption.setIsSelect(true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFieldSelectOptions(List<FieldSelectOption> fieldSelectOptions) {
        this.fieldSelectOptions = fieldSelectOptions;
    }

    @Override
    public void onChangeOption(CrfField crfField, FieldSelectOption fieldSelectOption) {
        // Link options are requested using the chosen option's value. A null or empty response, or
        // an error, leaves the current options as they are.
        TaskCrfWidget.getInstance().getLinkCrfOptions(fieldSelectOption.getItemValue(), new ListLinkOptionCallBack() {
            @Override
            public void onResponse(List<LinkOptions> response, int id) {
                if (response == null || response.isEmpty()) {
                    return;
                }
                changeSelectOptions(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void changeSelectOptions(List<LinkOptions> response) {
        // The list given to setFieldSelectOptions is cleared in place, so the caller's list
        // changes as well.
        resetSelectOptions = true;
        if (fieldSelectOptions != null) {
            fieldSelectOptions.clear();
        } else {
            fieldSelectOptions = new ArrayList<>();
        }
        for (LinkOptions option : response) {
            FieldSelectOption crfOption = new FieldSelectOption();
            // Each link option's Chinese name becomes the display name and its package code
            // becomes the stored value.
            crfOption.setItemName(option.getChineseName());
            crfOption.setItemValue(option.getPackageCode());
            fieldSelectOptions.add(crfOption);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Same coloring rule as the region widget: white when enabled, title background when
        // disabled.
        mItemValueView.setBackgroundColor(getResources().getColor(enabled ? R.color.white : R.color.widget_title_bg));
    }

    @Override
    public void setValueListener(EditValueListener mValueListener) {
        this.mValueListener = mValueListener;
    }

    @Override
    public void setValueFromCalculate(String value) {
        // With no options to map against, the raw value is used as the display text.
        if (fieldSelectOptions == null || fieldSelectOptions.isEmpty()) {
            onlySetValueText(value, value);
            return;
        }

        String text = null;
        for (FieldSelectOption option : fieldSelectOptions) {
            // Options like ("1","Yes") map value "1" to text "Yes". An unmatched value such as "9"
            // is shown and stored as "9".
            if (value.equals(option.getItemValue())) {
                text = option.getItemName();
                break;
            }
        }
        onlySetValueText(value, text == null ? value : text);


    }

    /**
     * When options exist but none matches, the value is shown and stored as the text, as in
     * setValueFromCalculate.
     */
    @Override
    public void setValueNoActiveListener(String value) {
        super.setValueNoActiveListener(value);
        if (fieldSelectOptions == null || fieldSelectOptions.isEmpty()) {
            setTextNoActiveListener(value);
            mItemValueView.setText(value);
            return;
        }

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
    }

    //可设置不触发联动的文本值和显示值
    private void onlySetValueText(String value, String text) {
        // Writes value and text straight to the entity. Unlike setValue, it leaves the option
        // select flags untouched.
        super.setFieldItemsValue(value);
        super.setFieldItemsText(text);
        mItemValueView.setText(text);
    }


}
