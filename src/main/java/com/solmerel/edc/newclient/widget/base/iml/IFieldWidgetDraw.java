/*
 * Factory contract that builds field widgets from a CrfField and its CrfSection. Each typed method
 * takes a Context and returns one concrete widget class: edit, drop-down, date, year-month-day,
 * text, checkbox, file image, combo box, time picker, radio, random-group radio and region. The
 * generic create method returns only the BaseFieldWidget supertype and takes no Context. An
 * implementation of create must therefore supply a Context itself and pick the concrete type from
 * the field's data. A caller that needs a specific subclass's methods, such as setFieldType on
 * EditWidget or DateWidget, should use the typed method instead.
 */
package com.solmerel.edc.newclient.widget.base.iml;

import android.content.Context;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.field.DateWidget;
import com.solmerel.edc.newclient.widget.field.EditWidget;
import com.solmerel.edc.newclient.widget.field.TextWidget;
import com.solmerel.edc.newclient.widget.field.TimeInputWidget;
import com.solmerel.edc.newclient.widget.field.YTDWidget;
import com.solmerel.edc.newclient.widget.field.checkboxs.CheckBoxWidget;
import com.solmerel.edc.newclient.widget.field.radio.RadioRandomGroupWidget;
import com.solmerel.edc.newclient.widget.field.radio.RadioWidget;
import com.solmerel.edc.newclient.widget.field.region.RegionWidget;
import com.solmerel.edc.newclient.widget.field.select.combox.ComBoxWidget;
import com.solmerel.edc.newclient.widget.field.select.dropdown.DropDownWidget;
import com.solmerel.edc.newclient.widget.file.imgfile.FileImgWidget;

public interface IFieldWidgetDraw {
    public BaseFieldWidget create(CrfField mCrfField, CrfSection mCrfSection);

    public EditWidget createEditText(Context context, CrfField mCrfField, CrfSection mCrfSection);

    public DropDownWidget createDropDownList(Context context, CrfField mCrfField, CrfSection mCrfSection);

    public DateWidget createDate(Context context, CrfField mCrfField, CrfSection mCrfSection);

    public YTDWidget createYTD(Context context, CrfField mCrfField, CrfSection mCrfSection);

    public TextWidget createTextView(Context context, CrfField mCrfField, CrfSection mCrfSection);

    public CheckBoxWidget createCheckBox(Context context, CrfField mCrfField, CrfSection mCrfSection);

    /**
     * Also declared as createFileImg in IFileWidget, so a class implementing both interfaces
     * exposes two entry points for the same widget type.
     */
    public FileImgWidget CreateFileWidget(Context context, CrfField mCrfField, CrfSection mCrfSection);

    public ComBoxWidget createCombox(Context context, CrfField mCrfField, CrfSection mCrfSection);

    public TimeInputWidget createTimePicker(Context context, CrfField mCrfField, CrfSection mCrfSection);

    public RadioWidget createRadio(Context context, CrfField mCrfField, CrfSection mCrfSection);

    public RadioRandomGroupWidget createRadioRandomGroup(Context context, CrfField mCrfField, CrfSection mCrfSection);

    public RegionWidget createRegionWidget(Context context, CrfField mCrfField, CrfSection mCrfSection);
}
