/*
 * Renders a multi-select question as a vertical list of CheckBoxCustom views, one per option, and
 * keeps three things in step: each option's isSelect flag, the field's stored comma-joined value
 * and text, and an optional remark sub-field. setFieldSelectOptions must run before setData,
 * because setData reads the options to find the remark option and then restores the stored value
 * through setValue. User taps go through mOnCheckChangedListener, which updates the flags, the
 * remark visibility and the stored value, then notifies the ActionValueObserver. Programmatic
 * changes through setValue and onRefresh detach that listener while ticking boxes, so they fire no
 * action.
 */
package com.solmerel.edc.newclient.widget.field.checkboxs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.FieldSelectOption;
import com.galnevan.library.utils.DisplayUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.newclient.draw.FactoryField;
import com.solmerel.edc.newclient.related.action.ActionValueObserver;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxWidget extends BaseFieldWidget {

    /**
     * Holds the checkboxes and the divider views between them, in option order.
     */
    LinearLayout contentContainer ;

    LinearLayout remarkLayout;
    private List<FieldSelectOption> selectOptions;
    /**
     * One view per entry of selectOptions, in the same order, built by setFieldSelectOptions.
     */
    ArrayList<CheckBoxCustom> checkBoxCustoms;

    private ActionValueObserver mActionObserver;
    /**
     * Set by setData from the first option carrying a remark field. Both stay null when no option
     * has one, which makes refreshRemarkField do nothing.
     */
    CrfField remarkField ;
    FieldSelectOption remarkOption;

    public CheckBoxWidget(Context context) {
        super(context);
    }

    public CheckBoxWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_widget_checkboxs, this,true);
        bTitleView = (TextView) findViewById(R.id.widget_title_tv);
        bQueryImg = (ImageView) findViewById(R.id.widget_query_img);
        contentContainer = (LinearLayout) findViewById(R.id.contentContainer);
        remarkLayout = (LinearLayout) findViewById(R.id.layout_remarkField);
    }

    /**
     * 如果包含某个关联备注字段 设置layout
     */
    private void refreshRemarkField( FieldSelectOption fieldSelectOption,boolean isChecked){
        // Acts only when a remark is configured and the toggled option has the remark option's
        // value. Unchecking hides the remark layout and blanks the value and text of every section
        // item whose code matches the remark field.
        if (remarkOption == null || remarkField == null){
            return;
        }
        if (!fieldSelectOption.getItemValue().equals(remarkOption.getItemValue())){
            return;
        }

        if(isChecked){
            remarkLayout.setVisibility(View.VISIBLE);
        }else{
            remarkLayout.setVisibility(View.GONE);
            // 需要删除remarkField的值
            List<FieldItemsEntity> items = mCrfSection.getFieldItems();
            for (FieldItemsEntity item : items) {
                if (item.getFieldCode().equals(remarkField.getFieldCode())){
                    item.setValue("");
                    item.setText("");
                }
            }
        }
    }

    /**
     * Creates one checkbox per option, enabled only while CrfInfo.getNotLocked() is true. A
     * divider goes between neighbours but not after the last, so three options give three boxes
     * and two lines. A null or empty list leaves checkBoxCustoms empty.
     */
    public void setFieldSelectOptions(List<FieldSelectOption> fieldSelectOptions) {
        this.selectOptions = fieldSelectOptions;
        checkBoxCustoms = new ArrayList<>();
        if (fieldSelectOptions != null && fieldSelectOptions.size() > 0){
            for (int i=0;i<fieldSelectOptions.size();i++) {
                FieldSelectOption fieldOption = fieldSelectOptions.get(i);
                ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 60);
                // new option对象
                CheckBoxCustom checkBoxCustom = new CheckBoxCustom(bContext,fieldOption);
                checkBoxCustom.setLayoutParams(lps);
                checkBoxCustom.setTextSize(14);
                checkBoxCustom.setTextColor(getResources().getColor(R.color.black));
                checkBoxCustom.setGravity(Gravity.CENTER_VERTICAL);
                checkBoxCustom.setEnabled(CrfInfo.getNotLocked());
                checkBoxCustom.setOnCheckedChangeListener(mOnCheckChangedListener);
                checkBoxCustoms.add(checkBoxCustom);
                contentContainer.addView(checkBoxCustom, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i != fieldSelectOptions.size() -1) {
                    addLine();
                }
            }
        }
    }

    /**
     * Adds a full-width divider one pixel high.
     */
    private void addLine(){
        View lineView = new View(bContext);
        lineView.setBackgroundColor(getResources().getColor(R.color.c_line));
        int padingSize =  DisplayUtil.dip2px(bContext,15);
        lineView.setPadding(padingSize,0,padingSize,0);
        contentContainer.addView(lineView,ViewGroup.LayoutParams.MATCH_PARENT,1);
    }

    /**
     * A non-empty temporary title overrides the title. Without options, setData returns before the
     * remark is built or the stored value restored. Only the first option with a remark field is
     * used, and its sub-widget is created inside remarkLayout via FactoryField.
     */
    @Override
    public void setData(CrfField field, CrfSection section) {
        super.setData(field, section);
        if (!TextUtils.isEmpty(field.getTempRadioTitle())){
            setTitle(field.getTempRadioTitle());
        }
        if (selectOptions == null){
            return;
        }
        for (FieldSelectOption option : selectOptions) {
            CrfField optionField = option.getRemarkField();
            // 这个就是关联备注
            if (optionField != null){
                remarkOption = option;
                remarkField = optionField;
                FactoryField.getIns(bContext,remarkLayout,null).create(optionField,mCrfSection);
                break;
            }
        }
        // Re-applies the stored value so the boxes and flags match the saved record.
        FieldItemsEntity fieldItemsEntity = getFieldItemsEntity();
        String value = fieldItemsEntity.getValue();
        setValue(value); // 设置值
    }

    //设置字段参数，这个不会影响checkbox的点击状态，
    private synchronized void refreshValueWithOutViewChange() {
        // Rebuilds the stored value and display text from the options whose isSelect flag is set,
        // joined by commas in option order. Selecting options with values 1 and 3 and names A and
        // C stores 1,3 and A,C; nothing selected stores empty strings. The checkboxes themselves
        // are not touched.
        StringBuffer sb = new StringBuffer();
        StringBuffer textValueSb = new StringBuffer();
        List<FieldSelectOption> selectLit = new ArrayList<>();
        for (FieldSelectOption it : selectOptions) {  // 先把选中的筛出来
            if (it.isSelect()) {
                selectLit.add(it);
            }
        }
        if (selectLit.size() == 1) {    // 单选

                sb.append(selectLit.get(0).getItemValue());
                textValueSb.append(selectLit.get(0).getItemName());

        } else {
            // 多选
            for (int j=0;j<selectLit.size();j++){
                if (j == selectLit.size() - 1){
                    sb.append(selectLit.get(j).getItemValue());
                    textValueSb.append(selectLit.get(j).getItemName());
                }else{
                    sb.append(selectLit.get(j).getItemValue());
                    sb.append(",");
                    textValueSb.append(selectLit.get(j).getItemName());
                    textValueSb.append(",");
                }
            }
        }
        setFieldItemsValue(sb.toString());
        setFieldItemsText(textValueSb.toString());
    }

    private void changeViewWithOutListner(String targetValue){
        // Ticks only the first box whose option value equals targetValue. The listener is removed
        // around setChecked so the change does not run the refresh and action logic.
        for (CheckBoxCustom custom : checkBoxCustoms) {
            FieldSelectOption fieldOption = custom.getFieldOption();
            if (fieldOption.getItemValue().equals(targetValue)){
                // 勾选了当前对象
                custom.setOnCheckedChangeListener(null);
                custom.setChecked(true);
                custom.setOnCheckedChangeListener(mOnCheckChangedListener);
                break;
            }
        }

    }

    private void clearChecked(){
        // Unticks every box and resets its option's flag, again with the listener detached so no
        // action fires.
        for (CheckBoxCustom checkBoxCustom : checkBoxCustoms) {
            checkBoxCustom.setOnCheckedChangeListener(null);
            checkBoxCustom.setChecked(false);
            checkBoxCustom.getFieldOption().setIsSelect(false);
            checkBoxCustom.setOnCheckedChangeListener(mOnCheckChangedListener);
        }

    }

    @Override
    public void setValue(String value) {
        // A null or empty value returns at once, leaving the current boxes and flags as they are.
        if (TextUtils.isEmpty(value)){
            return;
        }
        // Captured before clearChecked resets the flags, so the remark can still be hidden and
        // cleared if the new value no longer includes it.
        boolean remarkWasSelected = remarkOption != null && remarkOption.isSelect();
        clearChecked();


        if (value != null) {
            // Each comma-separated piece selects the option with an equal value. For example, 1,3
            // ticks the options valued 1 and 3. Pieces matching no option are ignored, and a
            // repeated piece still ticks its option once.
            String[] values = value.split(",");
            for (int i=0;i<selectOptions.size();i++){
                for (String s : values) {
                    // 选中了
                    if (selectOptions.get(i).getItemValue().equals(s)){
                        selectOptions.get(i).setIsSelect(true);
                        changeViewWithOutListner(s);
                        refreshRemarkField(selectOptions.get(i),true);
                        break;
                    }
                }
            }
        }
        if (remarkWasSelected && !remarkOption.isSelect()){
            refreshRemarkField(remarkOption,false);
        }
        // Stores the value in option order, so an input of 3,1 is saved as 1,3.
        refreshValueWithOutViewChange();
    }

    /**
     * Callback for position-based check changes, used by CheckBoxsAdapter.
     */
    interface OnCheckBoxValueChange {
        void onChange(int position, boolean isChecked);
    }

    /**
     * Handles user toggles. It finds the first option with the box's value, sets its flag, updates
     * the remark, rebuilds the stored value and reports to the observer. Any exception is printed
     * and swallowed, which leaves the later steps undone.
     */
    CheckBoxCustom.OnCheckedChangeListener mOnCheckChangedListener = new CheckBoxCustom.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                CheckBoxCustom fieldOption = (CheckBoxCustom) buttonView;
                String value = fieldOption.getFieldOption().getItemValue();
                for (FieldSelectOption option : selectOptions) {
                    if (option.getItemValue().equals(value)){
                        option.setIsSelect(isChecked);
                        break;
                    }
                }
                refreshRemarkField(fieldOption.getFieldOption(),isChecked);
                // 更新值
                refreshValueWithOutViewChange();
                // 触发action
                actionClient(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    };



    public void setActionValueObserver(ActionValueObserver mActionObserver){
        this.mActionObserver = mActionObserver;
    }

    private void actionClient(String value) {
        // Reports the field code and the widget's current value from getValue, and only when an
        // observer has been set.
        if (mActionObserver != null){
            mActionObserver.onChangeCheckBox(mCrfField.getFieldCode(),this.getValue());
        }

    }

    /**
     * After the base refresh, applies showValue as a comma-separated selection. An empty showValue
     * leaves the selection unchanged.
     */
    @Override
    public void onRefresh(String fieldCode, String showValue) {
        super.onRefresh(fieldCode,showValue);
        setValue(showValue);
    }
}
