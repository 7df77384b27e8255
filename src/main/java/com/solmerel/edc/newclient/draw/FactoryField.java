/*
 * Builds the Android view for one form field from its CrfField description and appends it to the
 * parent ViewGroup fixed at construction. create dispatches on the field's input type to one of
 * the create* helpers, and each helper instantiates a widget and binds it to the field and section
 * through setData. The text, date, radio, dropdown and combox helpers also hand their widget to
 * the ISetHub attached by setHub. For text, date and dropdown widgets, the hub's answer becomes
 * the widget's field type. Choice widgets are registered with the ObserverClient and the
 * LinkOptionManager when those are set, so setListener, setLinkOptionManager and setHub must come
 * before create to affect the widgets it builds.
 */
package com.solmerel.edc.newclient.draw;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.solmerel.edc.R;
import com.solmerel.edc.modules.patient.status.GroupUtil;
import com.solmerel.edc.newclient.related.FieldType;
import com.solmerel.edc.newclient.related.action.ObserverClient;
import com.solmerel.edc.newclient.related.automatic.IHubWidget;
import com.solmerel.edc.newclient.related.automatic.ISetHub;
import com.solmerel.edc.newclient.related.selectoptions.LinkOptionManager;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.base.iml.IFieldWidgetDraw;
import com.solmerel.edc.newclient.widget.field.DateWidget;
import com.solmerel.edc.newclient.widget.field.EditWidget;
import com.solmerel.edc.newclient.widget.field.TextWidget;
import com.solmerel.edc.newclient.widget.field.TimeInputWidget;
import com.solmerel.edc.newclient.widget.field.TimeSelectWidget;
import com.solmerel.edc.newclient.widget.field.YTDWidget;
import com.solmerel.edc.newclient.widget.field.checkboxs.CheckBoxWidget;
import com.solmerel.edc.newclient.widget.field.radio.RadioRandomGroupWidget;
import com.solmerel.edc.newclient.widget.field.radio.RadioWidget;
import com.solmerel.edc.newclient.widget.field.region.RegionWidget;
import com.solmerel.edc.newclient.widget.field.select.combox.ComBoxWidget;
import com.solmerel.edc.newclient.widget.field.select.dropdown.DropDownWidget;
import com.solmerel.edc.newclient.widget.file.imgfile.FileImgWidget;

/*
* 组装表单控件的控件工厂
* */
public class FactoryField implements IFieldWidgetDraw,IHubWidget {
    /**
     * Receives root choice widgets and is handed to them as their action value observer; while it
     * is null, registration is skipped but null is still passed to setActionValueObserver.
     */
    ObserverClient mObserver;
    private Context mContext;
    private ViewGroup mParent;
    /**
     * When non-empty, a title view with this text is added to the parent at the start of every
     * create call, before that call's field widget.
     */
    private String title = null;
    /**
     * Set by setHub and consulted by the create helpers; where its setter returns a type, that
     * type replaces the one the helper worked out itself.
     */
    ISetHub hubWidget;
    /**
     * Optional; dropdown widgets are registered as its master control and non-region combox
     * widgets as controls under it.
     */
    LinkOptionManager linkOptionManager;

    public void setListener(ObserverClient mObserver) {
        this.mObserver = mObserver;
    }

    public void setLinkOptionManager(LinkOptionManager linkOptionManager) {
        this.linkOptionManager = linkOptionManager;
    }

    /**
     * Each call returns a new factory whose context, parent and title stay fixed for its lifetime.
     */
    public static FactoryField getIns(Context context, ViewGroup parent, String title) {
        return new FactoryField(context, parent, title);
    }

    private FactoryField(Context context, ViewGroup parent, String title) {
        mContext = context;
        mParent = parent;
        this.title = title;
    }

    /**
     * Does nothing when no observer has been set.
     */
    private void addAsRootField(BaseFieldWidget baseWidget) {
        if (mObserver != null)
            mObserver.addRootField(baseWidget);
    }

    /*
     * @return Data is null if BaseFieldWidget is null;
     * */
    @Override
    public BaseFieldWidget create(CrfField field, CrfSection section) {
        // The title is added even when this call goes on to return null, for example for a hidden
        // field or a radio without options or id.
        if (!TextUtils.isEmpty(title)) mParent.addView(createTitle(mContext, title));
        switch (field.getInputType()) {
            case "radio":
                // Only a field with id Armcode takes this path, and only while
                // GroupUtil.isSystemRandom() is true; the resulting widget is added to the parent
                // but is neither registered as a root field nor given the observer.
                if ("Armcode".equals(field.getFieldId()) && GroupUtil.isSystemRandom()) {
                    RadioRandomGroupWidget radioRandomGroupWidget = createRadioRandomGroup(mContext, field, section);
                    if (radioRandomGroupWidget == null)
                        return null;
                    else {
                        mParent.addView(radioRandomGroupWidget);
                        return radioRandomGroupWidget;
                        }
                } else {
                    // A radio field with exactly one select option is drawn as a CheckBoxWidget
                    // and wired like the checkbox case; null, empty or multi-option lists go to
                    // RadioWidget.
                    if (field.getSelectOptions() != null && field.getSelectOptions().size() == 1) {
                        CheckBoxWidget checkBoxWidget = createCheckBox(mContext, field, section);
                        mParent.addView(checkBoxWidget);
                        addAsRootField(checkBoxWidget);
                        checkBoxWidget.setActionValueObserver(mObserver);
                        return checkBoxWidget;
                    } else {
                        RadioWidget radioWidget = createRadio(mContext, field, section);
                        // createRadio yields null only when the field has neither options nor a
                        // field id, and then nothing is added to the parent.
                        if (radioWidget == null)
                            return null;
                        mParent.addView(radioWidget);
                        addAsRootField(radioWidget);
                        radioWidget.setActionValueObserver(mObserver);
                        return radioWidget;
                    }
                }
            // An empty input type is drawn as a TextWidget rather than an edit field.
            case "":
                TextWidget textWidget = createTextView(mContext, field, section);
                mParent.addView(textWidget);
                return textWidget;
            case "text":
            case "textarea":
                EditWidget editWidget = createEditText(mContext, field, section);
                mParent.addView(editWidget);
                return editWidget;
            case "datetext":
            case "datepicker":
                DateWidget dateWidget = createDate(mContext, field, section);
                mParent.addView(dateWidget);
                return dateWidget;
            // Uses the same widget as text; createEditText sees the number input type and switches
            // the keyboard to decimal numbers.
            case "number":
                editWidget = createEditText(mContext, field, section);
                mParent.addView(editWidget);
                return editWidget;
            case "ymd":
                YTDWidget ytdWidget = createYTD(mContext, field, section);
                mParent.addView(ytdWidget);
                return ytdWidget;
            case "timepicker":
                TimeSelectWidget timePicker = createTimeSelect(mContext, field, section);
                mParent.addView(timePicker);
                return timePicker;
            // The dropdown is the master control of the link option manager, and the non-region
            // combox widgets registered below are its under controls.
            case "dropdownlist":
                DropDownWidget dropDownWidget = createDropDownList(mContext, field, section);
                dropDownWidget.setActionValueObserver(mObserver);
                addAsRootField(dropDownWidget);
                if (linkOptionManager != null)
                    linkOptionManager.setMasterControl(dropDownWidget);
                mParent.addView(dropDownWidget);
                return dropDownWidget;
            case "checkbox":
                CheckBoxWidget checkBoxWidget = createCheckBox(mContext, field, section);
                mParent.addView(checkBoxWidget);
                addAsRootField(checkBoxWidget);
                checkBoxWidget.setActionValueObserver(mObserver);
                return checkBoxWidget;
            case "image":
                FileImgWidget fileWidget = CreateFileWidget(mContext, field, section);
                mParent.addView(fileWidget);
                return fileWidget;
            // Hidden fields get no view: FieldTools.setHiddenValue handles them with the section
            // and field, and null is returned.
            case "hidden":
                FieldTools.setHiddenValue(section, field);
                return null;
            case "combox":
                // The field ids Province, City and District get a RegionWidget, which bypasses the
                // link manager, the observer and the hub.
                if (field.getFieldId().equals("Province") || field.getFieldId().equals("City") || field.getFieldId().equals("District")) {
                    RegionWidget regionWidget = createRegionWidget(mContext, field, section);
                    mParent.addView(regionWidget);
                    return regionWidget;
                }
                ComBoxWidget comBoxWidget = createCombox(mContext, field, section);
                mParent.addView(comBoxWidget);
                if (linkOptionManager != null)
                    linkOptionManager.setUnderControl(comBoxWidget);
                addAsRootField(comBoxWidget);
                comBoxWidget.setActionValueObserver(mObserver);
                return comBoxWidget;
            // Any other input type falls back to an edit field, which gets the text keyboard
            // unless its data type is 3.
            default:
                editWidget = createEditText(mContext, field, section);
                mParent.addView(editWidget);
                return editWidget;
        }
    }

    /**
     * Inflates the title layout without attaching it, so create can add it to the parent itself.
     */
    public TextView createTitle(Context context, String title) {
        TextView titleTv = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_field_title, null);
        titleTv.setText(title);
        return titleTv;
    }

    @Override
    public TextWidget createTextView(Context context, CrfField field, CrfSection section) {
        TextWidget textWidget = new TextWidget(context);
        textWidget.setData(field, section);
        return textWidget;
    }

    /**
     * The field type is first taken from FieldType.isName and is then replaced by the hub's result
     * when a hub is set. The hub is called after setData, so it receives a widget already bound to
     * the field. The date check comes first, so a number field whose data type is 3 still gets the
     * date input class.
     */
    @Override
    public EditWidget createEditText(Context context, CrfField field, CrfSection section) {
        int fieldDataType = field.getFieldDataType();
        EditWidget editWidget = new EditWidget(context);
        editWidget.setFieldType(FieldType.isName(field));

        editWidget.setData(field, section);//设置一些基础的参数和字段信息

        if (hubWidget != null) {
            editWidget.setFieldType(hubWidget.setEditWidget(editWidget));//添加这个控件对象
        }

        //限制输入的字符格式
        if (fieldDataType == 3) {//3=日期
            editWidget.setInputType(InputType.TYPE_CLASS_DATETIME);
        } else if (field.InputType.equals("number")) {
            editWidget.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            editWidget.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        return editWidget;
    }

    /**
     * Returns null only when the option list is null or empty and the field id is empty too; a
     * field with an id but no options still yields a radio. Options are set before setData, and
     * the finished widget is then handed to the hub.
     */
    @Override
    public RadioWidget createRadio(Context context, CrfField field, CrfSection section) {
        RadioWidget radioWidget = new RadioWidget(context);
        if ((field.getSelectOptions() == null || field.getSelectOptions().isEmpty()) && TextUtils.isEmpty(field.getFieldId()))
            return null;
        else {
            radioWidget.setFieldSelectOptions(field.getSelectOptions());
            radioWidget.setData(field, section);
            hubWidget.setRadioWidget(radioWidget);

            return radioWidget;
        }
    }

    /**
     * Returns null only when the option list is null; an empty list still yields a widget, and
     * unlike createRadio the hub is not involved.
     */
    @Override
    public RadioRandomGroupWidget createRadioRandomGroup(Context context, CrfField field, CrfSection section) {
        RadioRandomGroupWidget radioWidget = new RadioRandomGroupWidget(context);
        if ((field.getSelectOptions() == null))
            return null;
        else {
            radioWidget.setFieldSelectOptions(field.getSelectOptions());
            radioWidget.setData(field, section);
        }
        return radioWidget;
    }

    /*
    * 返回一个日期控件对象
    * */
    @Override
    public DateWidget createDate(Context context, CrfField field, CrfSection section) {
        // The date type starts from FieldType.isBirthDay for the field and is replaced by the
        // hub's answer when a hub is set; it is applied after setData.
        DateWidget dateWidget = new DateWidget(context);
        dateWidget.setData(field, section);

        FieldType.DateType dateType = FieldType.isBirthDay(field);
        if (hubWidget != null) {
            dateType = hubWidget.setDateWidget(dateWidget);
        }
        dateWidget.setFieldType(dateType);

        return dateWidget;
    }

    @Override
    public YTDWidget createYTD(Context context, CrfField field, CrfSection section) {
        YTDWidget ytdWidget = new YTDWidget(context);
        ytdWidget.setData(field, section);
        return ytdWidget;
    }

    @Override
    public TimeInputWidget createTimePicker(Context context, CrfField field, CrfSection section) {
        TimeInputWidget timePicker = new TimeInputWidget(context);
        timePicker.setData(field, section);
        return timePicker;
    }

    public TimeSelectWidget createTimeSelect(Context context, CrfField field, CrfSection section) {
        TimeSelectWidget timePicker = new TimeSelectWidget(context);
        timePicker.setData(field, section);
        return timePicker;
    }


    /**
     * Options are set before setData, the same order the radio and dropdown helpers use.
     */
    @Override
    public CheckBoxWidget createCheckBox(Context context, CrfField field, CrfSection section) {
        CheckBoxWidget checkBoxWidget = new CheckBoxWidget(context);
        checkBoxWidget.setFieldSelectOptions(field.getSelectOptions());
        checkBoxWidget.setData(field, section);
        return checkBoxWidget;
    }

    @Override
    public RegionWidget createRegionWidget(Context context, CrfField field, CrfSection section) {
        RegionWidget regionWidget = new RegionWidget(context);
        regionWidget.setData(field, section);
        return regionWidget;
    }

    @Override
    public FileImgWidget CreateFileWidget(Context context, CrfField field, CrfSection section) {
        FileImgWidget fileWidget = new FileImgWidget(context);
        fileWidget.setData(field, section);
        return fileWidget;
    }

    /**
     * The select type defaults to FieldType.isGender for the field and is overridden by the hub's
     * return value when a hub is set.
     */
    @Override
    public DropDownWidget createDropDownList(Context context, CrfField field, CrfSection section) {
        DropDownWidget dropDownWidget = new DropDownWidget(context);
        dropDownWidget.setFieldSelectOptions(field.getSelectOptions());
        dropDownWidget.setData(field, section);

        FieldType.SelectType selectType = FieldType.isGender(field);
        if (hubWidget != null)
            selectType = hubWidget.setDropDownWidget(dropDownWidget);
        dropDownWidget.setFieldType(selectType);

        return dropDownWidget;
    }

    /**
     * The hub is told about the combox, but unlike the text, date and dropdown helpers no field
     * type is taken from it.
     */
    @Override
    public ComBoxWidget createCombox(Context context, CrfField field, CrfSection section) {
        ComBoxWidget comBoxWidget = new ComBoxWidget(context);
        comBoxWidget.setFieldSelectOptions(field.getSelectOptions());
        FieldType.ComboxType regionType = FieldType.ComboxType.DEFAULT;
        comBoxWidget.setData(field, section);

        if (hubWidget != null)
            hubWidget.setComboxWidget(comBoxWidget);

        return comBoxWidget;
    }

    /**
     * Affects only widgets created after this call; widgets built earlier keep the type they were
     * given.
     */
    @Override
    public void setHub(ISetHub que_hub) {
        this.hubWidget = que_hub;
    }

}
