/*
 * Renders a selectable option list for a CRF field and keeps the field's stored text and value in
 * step with the checked button. Each check runs one listener: it writes the item text and value,
 * informs the edit listener and action observer, records gender for gender fields, and shows or
 * clears the remark field tied to one option. setFieldSelectOptions must run before setData, which
 * builds that remark field and restores the stored or default value. The calculate, no-listener
 * and refresh paths check a button with the listener detached, so the listener's writes and
 * notifications are skipped.
 */
package com.solmerel.edc.newclient.widget.field.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.utils.DisplayUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.newclient.draw.FactoryField;
import com.solmerel.edc.newclient.related.FieldType;
import com.solmerel.edc.newclient.related.action.ActionValueObserver;
import com.solmerel.edc.newclient.related.automatic.listener.EditValueListener;
import com.solmerel.edc.newclient.related.automatic.listener.ValueObserver;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

import java.util.ArrayList;
import java.util.List;

public class RadioWidget extends BaseFieldWidget implements ValueObserver {

    EditValueListener mValueListener;

    private ActionValueObserver mActionObserver;

    List<FieldSelectOption> selectOptions;

    private RadioGroup radioGroup;

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public RadioWidget(Context context) {
        super(context);
    }

    public RadioWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first option carrying a remark field, and that field. Both stay null when no option has
     * one, which makes refreshRemarkedField do nothing.
     */
    CrfField remarkField;
    FieldSelectOption remarkOption;

    /**
     * Option buttons in order, without the divider views between them.
     */
    private List<RadioCustom> radioButtonList = new ArrayList<>();

    LinearLayout remarkLayout;

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_widget_radio, this, true);
        bTitleView = findViewById(R.id.widget_title_tv);
        bQueryImg = findViewById(R.id.widget_query_img);
        radioGroup = findViewById(R.id.radioGroup);
        remarkLayout = findViewById(R.id.layout_remarkField);
    }

    public void setFieldSelectOptions(List<FieldSelectOption> selectOptions) {
        this.selectOptions = selectOptions;
        // Button ids start at 1 and a divider goes only between neighbours, so four options give
        // ids 1 to 4 and three lines.
        for (int i = 0; i < selectOptions.size(); i++) {
            FieldSelectOption fieldSelectOption = selectOptions.get(i);
            int j = i + 1;
            addRadioButton(fieldSelectOption, j);
            //判断i是否是最后一个
            if (i != selectOptions.size() - 1) {
                addLine();
            }
        }
    }

    private void addRadioButton(FieldSelectOption option, int id) {
        RadioCustom radioButton = new RadioCustom(bContext, option);
        radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, 60));
        radioButton.setTextSize(14);
        radioButton.setTextColor(getResources().getColor(R.color.black));
        radioButton.setGravity(Gravity.CENTER_VERTICAL);
        radioButton.setId(id);
        //是否处于自由录入状态
        boolean notLocked = CrfInfo.getNotLocked();
        radioButton.setEnabled(notLocked);
        radioButton.setOnCheckedChangeListener(mRadioCheckListener);
        radioGroup.addView(radioButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        radioButtonList.add(radioButton);
    }

    private void addLine() {
        View view = new View(bContext);
        view.setBackgroundColor(getResources().getColor(R.color.c_line));
        int padding = DisplayUtil.dip2px(bContext, 15);
        view.setPadding(padding, 0, padding, 0);
        radioGroup.addView(view, LayoutParams.MATCH_PARENT, 1);
    }

    CompoundButton.OnCheckedChangeListener mRadioCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Unchecked events, including the previous button losing its check, are ignored, so
            // each selection is handled once, by the newly checked button.
            if (!b) {
                return;
            }
            try {
                RadioCustom radioButton = ((RadioCustom) compoundButton);
                // Order: field item text and value, then the edit listener, then gender in
                // RefreshManager for gender fields, then the action observer with this field's
                // code, then the remark field.
                setFieldItemsText(radioButton.getText());
                setFieldItemsValue(radioButton.getValue());
                if (mValueListener != null) {
                    mValueListener.onValueEdit(radioButton.getValue());
                }
                if (isGender)
                    RefreshManager.getIns().setGender(radioButton.getValue());
                if (mActionObserver != null) {
                    mActionObserver.onChange(mCrfField.getFieldCode(), radioButton.getValue());
                }
                refreshRemarkedField(radioButton.getFieldOption());
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    };

    private void refreshRemarkedField(FieldSelectOption fieldOption) {
        if (remarkOption == null || remarkField == null) {
            return;
        }
        // Selecting the remark option shows the remark layout. Any other option hides it and
        // blanks the value and text of every section item whose code matches the remark field, so
        // switching away from the remark option discards what the remark field held.
        String itemValue = fieldOption.getItemValue();
        String itemValue1 = remarkOption.getItemValue();
        if (itemValue.equals(itemValue1)) {
            remarkLayout.setVisibility(VISIBLE);
        } else {
            remarkLayout.setVisibility(GONE);
            List<FieldItemsEntity> fieldItems = mCrfSection.getFieldItems();
            for (FieldItemsEntity entity : fieldItems) {
                if (entity.getFieldCode().equals(remarkField.getFieldCode())) {
                    entity.setValue("");
                    entity.setText("");
                }
            }
        }
    }

    private boolean isGender = false;

    @Override
    public void setData(CrfField crfField, CrfSection section) {
        super.setData(crfField, section);
        if (!TextUtils.isEmpty(mCrfField.getTempRadioTitle())) {
            setTitle(mCrfField.getTempRadioTitle());
        }
        // Gender fields also push the chosen value to RefreshManager in the check listener.
        isGender = FieldType.isGenderField(crfField);
        //处理文本明细和值
        if (getFieldItemsEntity().getText() == null) {
            super.setFieldItemsText("");
        }
        if (getFieldItemsEntity().getValue() == null) {
            super.setFieldItemsValue("");
        }
        // Only the first option with a remark field is used, and FactoryField creates that field
        // inside remarkLayout against this section. selectOptions must already be set here.
        for (FieldSelectOption option : selectOptions) {
            if (option.getRemarkField() != null) {
                remarkField = option.getRemarkField();
                remarkOption = option;
                FactoryField.getIns(bContext, remarkLayout, null).create(option.getRemarkField(), mCrfSection);
                break;
            }
        }

        // Re-applies the stored value so the matching button is checked; with no stored value,
        // setValue falls back to the default.
        setValue(getValue());
    }

    @Override
    public void setValue(String value) {
        // An empty value falls back to the field's default, recursing once because the default is
        // non-empty. With no default, nothing is unchecked.
        if (TextUtils.isEmpty(value)) {
            String defaultValue = mCrfField.getSettings().getDefaultValue();
            if (!TextUtils.isEmpty(defaultValue)) {
                // 默认值
                setValue(defaultValue);
            }
        } else {
            // Unchecking first makes the match change state, so checking it always runs the check
            // listener, which writes the field item and notifies listeners. A value matching no
            // option leaves every button unchecked.
            for (int i = 0; i < radioButtonList.size(); i++) {
                RadioCustom widget = radioButtonList.get(i);
                widget.setChecked(false);
                if (TextUtils.isEmpty(widget.getValue())) {
                    continue;
                }
                if (widget.getValue().equals(value)) {
                    super.setValue(value);
                    widget.setChecked(true);
                }
            }
        }
    }

    public void setActionValueObserver(ActionValueObserver observer) {
        this.mActionObserver = observer;
    }

    @Override
    public void setValueListener(EditValueListener onValueListener) {
        this.mValueListener = onValueListener;
    }

    /**
     * 自动计算赋值，同时修改避免引起循环调用
     */
    @Override
    public void setValueFromCalculate(String defaultValue) {
        if (selectOptions == null || selectOptions.isEmpty()) {
            return;
        }
        // Only the first option whose value equals defaultValue is checked. With the listener
        // detached, the field value and text are written here directly, and the text falls back to
        // the value when the option has no name. The edit listener, action observer, gender and
        // remark field are not updated, and a non-matching value changes nothing.
        for (RadioCustom custom : radioButtonList) {
            if (defaultValue.equals(custom.getFieldOption().getItemValue())) {
                //移除监听
                custom.setOnCheckedChangeListener(null);
                custom.setChecked(true);
                super.setFieldItemsValue(defaultValue);
                super.setFieldItemsText(TextUtils.isEmpty(custom.getText()) ? defaultValue : custom.getText());
                //添加监听
                custom.setOnCheckedChangeListener(mRadioCheckListener);
                break;
            }
        }
    }

    /**
     * 赋值,无监听修改,防止陷入死循环
     */
    @Override
    public void setValueNoActiveListener(String value) {
        super.setValueNoActiveListener(value);
        // 设置选择状态
        if (selectOptions == null || selectOptions.isEmpty()) {
            return;
        }
        // Same detached check as setValueFromCalculate, but the text goes through
        // setTextNoActiveListener; the base class has already received the value above.
        for (RadioCustom custom : radioButtonList) {
            if (value.equals(custom.getFieldOption().getItemValue())) {
                //去除radio点击监听 避免赋值时引起联级菜单联动改变
                custom.setOnCheckedChangeListener(null);
                custom.setChecked(true);
                setTextNoActiveListener(
                        TextUtils.isEmpty(custom.getText()) ? value : custom.getText());
                //赋值后重新添加监听
                custom.setOnCheckedChangeListener(mRadioCheckListener);
                break;
            }
        }
    }

    /**
     * 参考其他字段值来刷新当前组件
     *
     * @param fieldCode 源字段编码
     * @param value     源字段值
     */
    @Override
    public void onRefresh(String fieldCode, String value) {
        // This only changes the checked state and the remark field that follows it. Field text and
        // value are not written here, and a value matching no option keeps the current check.
        super.onRefresh(fieldCode, value);
        for (RadioCustom custom : radioButtonList) {
            if (value.equals(custom.getFieldOption().getItemValue())) {
                //去除radio点击监听 避免赋值时引起联级菜单联动改变
                custom.setOnCheckedChangeListener(null);
                custom.setChecked(true);
                //赋值后重新添加监听
                custom.setOnCheckedChangeListener(mRadioCheckListener);
                // Called directly because the detached listener would not toggle the remark field.
                refreshRemarkedField(custom.getFieldOption());
                break;
            }
        }
    }

    /**
     * 根据原字段值变化更新当前字段状态
     * 如清空字段值
     */
    public void onRefresh() {
        // Only the checked state is cleared. The listener returns on unchecked events, so the
        // stored field text and value and the remark layout stay as they were.
        getRadioGroup().clearCheck();
    }
}
