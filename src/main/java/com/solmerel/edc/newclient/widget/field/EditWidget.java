/*
 * An editable text field widget built on ClearEditText. One TextWatcher copies every edit,
 * trimmed, into the field entry's text and value, then notifies the value listener and, for the
 * NAME type, RefreshManager. The IDENTITY type is handled in the setFieldItemsValue override, so
 * every value write sends the identity on. setData loads stored text, applies read-only and
 * add-line overrides, then sets the hint and an optional right or lower label. Programmatic writes
 * detach the same watcher instance while they set the text, so they do not fire the edit path
 * again.
 */
package com.solmerel.edc.newclient.widget.field;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.newclient.related.FieldType;
import com.solmerel.edc.newclient.related.automatic.listener.EditValueListener;
import com.solmerel.edc.newclient.related.automatic.listener.ValueObserver;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.base.config.CrfType;

import sydelio.crabyter.view.clearEditText.ClearEditText;

public class EditWidget extends BaseFieldWidget implements ValueObserver {

    /**
     * Created in initView, and the XML-attribute constructor configures it right after super
     * returns, so it must already be assigned by then.
     */
    protected ClearEditText etEditview;
    /*FieldType*/
    private FieldType.EditType editType = FieldType.EditType.DEFAULT;
    /*value 监听*/
    EditValueListener mValueListener;
    /**
     * Created once by getTextWatcher and reused. removeTextChangedListener only detaches a watcher
     * when given this same instance.
     */
    TextWatcher mTextWatcher;

    /**
     * NAME makes each edit call RefreshManager.setName. IDENTITY makes each value write call
     * RefreshManager.setIdentity.
     */
    public void setFieldType(FieldType.EditType eType) {
        editType = eType;
    }

    public EditWidget(Context context) {
        super(context);
    }

    public EditWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the eidttext styleable by index: 0 is the hint, 1 is the maximum length with a
        // default of 50, 2 is the input type with a default of 0, and 3 is the title.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.eidttext);
        if (a != null) {
            String hint = a.getString(0);
            String title = a.getString(3);
            int maxLenght = a.getInt(1, 50);
            // A default of 0 is Android's TYPE_NULL input type when the attribute is absent.
            int inputType = a.getInt(2, 0);
            if (!TextUtils.isEmpty(hint)) {
                etEditview.setHint(hint);
            }
            setTitle(title);
            etEditview.setInputType(inputType);
            etEditview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenght)});
            a.recycle();
        }
    }


    @Override
    public void setData(CrfField mCrfField, CrfSection mCrfSection) {
        super.setData(mCrfField, mCrfSection);
        // This setText runs through the watcher attached in initView. The trimmed text is written
        // back as value and text, and any listener already set is notified.
        setText(getFieldItemsEntity().getText());
        String patientNum = SharedUtil.getIns().getString("patientNum");
        // For the Patnumber field, a non-empty patientNum from shared preferences replaces the
        // stored text and goes through the watcher as well.
        if (mCrfField.getFieldId().equals("Patnumber") && !TextUtils.isEmpty(patientNum)) {
            setText(patientNum);
        }
        if (mCrfField.getSettings() != null) {
            String settingRLabel = mCrfField.getSettings().getRightLabel();
            // Colour is reset to black first, so only read-only fields end up with the greyed
            // colour.
            etEditview.setTextColor(getResources().getColor(R.color.black));
            if (mCrfField.getSettings().isReadOnly()) {//只读控制
                etEditview.setEnabled(false);
                etEditview.setTextColor(getResources().getColor(R.color.gallery_bucket_list_item_pressed_color));
            }

            System.out.println("IsAddLine:"+SharedUtil.getIns().getBoolean("IsAddLine"));
            // With the IsAddLine flag set, four fields of table T_inspect_dtl are made editable
            // again, even when their settings say read-only.
            if (SharedUtil.getIns().getBoolean("IsAddLine")) {
                if(mCrfField.TableId.equals("T_inspect_dtl")) {
                    if(mCrfField.FieldId.equals("Ti_name")||mCrfField.FieldId.equals("Ti_unit")||
                            mCrfField.FieldId.equals("Ti_maxval")||mCrfField.FieldId.equals("Ti_minval")){
                        etEditview.setEnabled(true);
                        etEditview.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            }

            // Must run after the enable decisions above. With an empty argument the hint is
            // hint_input when enabled and blank when disabled.
            setEditHintText("");
            // A configured right label wins. Otherwise a single label-type child supplies the
            // label text.
            if (!TextUtils.isEmpty(settingRLabel)) {//右标签
                setRightLabel(settingRLabel, true);
            } else {//布局下标签可控因素
                if (mCrfField.getChildren() != null && mCrfField.getChildren().size() == 1) {
                    // THINK:为单个子元素下标记录 control 选项配置
                    CrfField children = mCrfField.getChildren().get(0);
                    if (children.getElementType().equals(CrfType.CRF_LABEL) || children.getElementType().equals(CrfType.CRF_LABEL_FIELD)) {//下标签及标签字段
                        String childrendefaultValue = children.getSettings().getDefaultValue();
                        if (!TextUtils.isEmpty(childrendefaultValue)) {
                            // Text of up to 6 characters goes to the right of the box. Longer text
                            // goes below it, so a 4-character unit sits right and a 10-character
                            // note sits below.
                            setRightLabel(childrendefaultValue, childrendefaultValue.length() <= 6);
                        } else {
                            // The child's field name is preferred, and its alias is used only when
                            // the name is empty.
                            String childralialsVlue = TextUtils.isEmpty(children.getFieldName()) ? children.getAlias() : children.getFieldName();
                            if (!TextUtils.isEmpty(childralialsVlue)) {
                                setRightLabel(childralialsVlue, childralialsVlue.length() <= 6);
                            }
                        }
                        // Clears the children on the shared CrfField. A later setData on the same
                        // object finds no child label, and any other reader of getChildren sees
                        // null.
                        mCrfField.setChildren(null);
                    }
                }

            }
        }

    }

    private void setRightLabel(String text, boolean ifhorizontal) {
        // Shows the chosen label view. The other one keeps whatever visibility the layout gave it.
        TextView textView = (TextView) this.findViewById(ifhorizontal ? R.id.label_right : R.id.label_below);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    @Override
    public void setValueListener(EditValueListener listener) {
        mValueListener = listener;
    }

    @Override
    public void setValueFromCalculate(String value) {
        // Calls the super setter directly, so the IDENTITY push in this class's override is
        // skipped. Detaching the watcher also skips the listener and the NAME dispatch for
        // calculated values.
        super.setFieldItemsText(value);/*Value 通知*/
        super.setFieldItemsValue(value);
        etEditview.removeTextChangedListener(mTextWatcher);
        etEditview.setText(value);
        etEditview.addTextChangedListener(getTextWatcher());
    }

    @Override
    protected void setFieldItemsValue(String value) {
        // Runs for typed edits and setData loads, so an IDENTITY field sends every intermediate
        // value while the user types.
        super.setFieldItemsValue(value);
        if (editType == FieldType.EditType.IDENTITY) {
            RefreshManager.getIns().setIdentity(value);
        }
    }

    private TextWatcher getTextWatcher() {
        if (mTextWatcher == null) {
            mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the view rather than the Editable and trims it, so leading or trailing
                    // spaces show in the box but are not stored.
                    String newValue = etEditview.getText().toString().trim();
                    // Text is written before value, and both are written before the listener and
                    // the type dispatch run, so those observers see the entry already updated.
                    setFieldItemsText(newValue);/*Value 通知*/
                    setFieldItemsValue(newValue);
                    if (mValueListener != null)
                        mValueListener.onValueEdit(newValue);
                    //类型定向分发
                    switch (editType) {
                        case NAME:
                            RefreshManager.getIns().setName(newValue);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return mTextWatcher;
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_my_edit, this, true);
        bTitleView = (TextView) findViewById(R.id.widget_title_tv);
        bQueryImg = (ImageView) findViewById(R.id.widget_query_img);
        etEditview = (ClearEditText) findViewById(R.id.et_editview);
        // Attached once here. Later detach and reattach calls rely on this same instance.
        etEditview.addTextChangedListener(getTextWatcher());
        // A locked CRF disables editing and hides the clear icon. setData can re-enable editing
        // for the add-line fields but does not restore the icon.
        if (!CrfInfo.getNotLocked()) {
            etEditview.setEnabled(false);
            etEditview.setClearIconVisible(false);
        }
    }

    public void setText(String str) {
        etEditview.setText(str);
    }

    public void setHintText(String str) {
        etEditview.setHint(str);
    }

    /**
     * Replaces every existing input filter with a single length filter.
     */
    public void setMaxLength(int maxlength) {
        etEditview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
    }

    public void setInputType(int type) {
        etEditview.setInputType(type);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // White background when editable, the title background colour when disabled.
        etEditview.setBackgroundColor(getResources().getColor(enabled ? R.color.white : R.color.widget_title_bg));
    }

    /**
     * 设置EditText提示语
     *
     * @param mValueText
     */
    public void setEditHintText(String mValueText) {
        // Any non-empty argument gives the hint_input text. Null or empty gives that text only
        // when the box is enabled, and otherwise a blank hint.
        if (mValueText != null && !mValueText.equals("")) {
            etEditview.setHint(getResources().getString(R.string.hint_input));
        } else {
            if (etEditview.isEnabled()) {
                etEditview.setHint(getResources().getString(R.string.hint_input));
            } else {
                etEditview.setHint("");
            }
        }

    }

    @Override
    public void setValueNoActiveListener(String value) {
        // Sets the text with the watcher detached, so neither the listener nor the NAME and
        // IDENTITY dispatch runs for this value.
        super.setValueNoActiveListener(value);
        setTextNoActiveListener(value);
        etEditview.removeTextChangedListener(mTextWatcher);
        etEditview.setText(value);
        etEditview.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onRefresh(String s, String newValue) {
        // The watcher is detached around the update. A non-empty first argument shows newValue,
        // and an empty one shows that empty value, which clears the box.
        super.onRefresh(s, newValue);
        etEditview.removeTextChangedListener(mTextWatcher);
        if (!TextUtils.isEmpty(s)) {

            etEditview.setText(newValue);
        } else {
            etEditview.setText(s);
        }
        etEditview.addTextChangedListener(mTextWatcher);
    }
}
