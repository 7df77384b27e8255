/*
 * A date field widget that shows the stored date as text and opens a DatePickerDialog when tapped.
 * A Calendar holds the date currently selected. setData fills the Calendar from the stored value,
 * and the dialog both opens at that date and writes the picked date back into it. A picked date is
 * formatted as yyyy-MM-dd and written to the field entry as both value and text. It is then passed
 * to the value listener, the hospital-date holder when the field qualifies, and RefreshManager
 * when the field type is BIRTHDAY. Calculated and refreshed values bypass that path and change
 * only the entry and the label.
 */
package com.solmerel.edc.newclient.widget.field;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.modules.patient.RefreshCrfTime;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.newclient.related.FieldType;
import com.solmerel.edc.newclient.related.automatic.listener.EditValueListener;
import com.solmerel.edc.newclient.related.automatic.listener.ValueObserver;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateWidget extends BaseFieldWidget implements View.OnClickListener, ValueObserver {
    private TextView valueTV;

    /**
     * Output format for picked dates. Locale.US keeps digits ASCII, and the pattern zero-pads
     * month and day, so setData can parse a stored value with the same pattern.
     */
    DateFormat fmtDateValue = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * 操作日历的对象
     */
    Calendar mDateCalendar;

    /*FieldType*/
    private FieldType.DateType mDateType = FieldType.DateType.DEFAULT;

    /**
     * Only BIRTHDAY changes behaviour: updateDate also sends the new date to
     * RefreshManager.setBirthday. Every other type stops after the listener.
     */
    public void setFieldType(FieldType.DateType fType) {
        mDateType = fType;
    }
    /*value 监听*/
    EditValueListener mValueListener ;

    public DateWidget(Context context) {
        super(context);
    }

    public DateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        // The text view is clickable only while CrfInfo reports the CRF as not locked. The
        // Calendar is created here so that setData and onClick find it already set.
        LayoutInflater.from(context).inflate(R.layout.layout_item_select, this, true);
        bTitleView = (TextView) findViewById(R.id.widget_title_tv);
        bQueryImg = (ImageView) findViewById(R.id.widget_query_img);
        valueTV = (TextView) findViewById(R.id.item_text_value);
        valueTV.setOnClickListener(this);
        valueTV.setEnabled(CrfInfo.getNotLocked());
        initCalendar();
    }

    @Override
    public void setData(CrfField mCrfField, CrfSection mCrfSection) {
        super.setData(mCrfField, mCrfSection);
        //初始化日期
        valueTV.setText(getFieldItemsEntity().getValue());
        setCalendar(new SimpleDateFormat("yyyy-MM-dd"), getFieldItemsEntity().getValue());
        // Read-only fields disable the text view, so onClick never fires and the picker cannot
        // open.
        if (mCrfField.getSettings().isReadOnly()) {
            valueTV.setEnabled(false);
        }
    }


    /**
     * 初始化日历
     */
    private void initCalendar() {
        // Starts at the current moment, so an empty or unparsable stored value makes the dialog
        // open on today's date. The locale affects week rules, not the stored year, month or day.
        mDateCalendar = Calendar.getInstance(Locale.CHINA);
    }

    /**
     * 回调日期选择
     */
    DatePickerDialog.OnDateSetListener mDatePickerLisener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
            // DatePicker reports the month as 0-based, the same as Calendar.MONTH, so it is stored
            // without adjustment.
            mDateCalendar.set(Calendar.YEAR, year);
            mDateCalendar.set(Calendar.MONTH, monthOfYear);
            mDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDate();
        }
    };

    /**
     * 更新日期
     */
    private void updateDate() {
        // Time-of-day fields in the Calendar are ignored, because only the date pattern is
        // printed.
        String newDate = fmtDateValue.format(mDateCalendar.getTime());
        valueTV.setText(newDate);
        // Writes the value and text, then notifies the listener. Only BIRTHDAY dates are also
        // pushed to RefreshManager; a hospital date goes to RefreshCrfTime for the visit title.
        setFieldItemsValue(newDate);
        setFieldItemsText(newDate);
        if (RefreshCrfTime.isInHospital(getCrfField())) RefreshCrfTime.getIns().setHospitalDate(newDate);
        //Value 通知
        if (mValueListener != null)
            mValueListener.onValueEdit(newDate);
        //类型定向分发
        switch (mDateType) {
            case BIRTHDAY:
                RefreshManager.getIns().setBirthday(newDate);
                break;

            default:
                break;

        }
    }

    /**
     * 根据当前的日期改变日历
     *
     * @param date 日历
     */
    private boolean setCalendar(SimpleDateFormat fmt, String date) {
        // An empty value leaves the Calendar unchanged and still reports success.
        if (TextUtils.isEmpty(date)) {
            return true;
        }
        Date selectDate;
        try {
            // On a parse failure the exception is printed and swallowed, the Calendar keeps its
            // previous date, and false is returned.
            selectDate = fmt.parse(date);
            mDateCalendar.setTime(selectDate);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
    }

    /**
     * Returns year, 0-based month and day-of-month from the Calendar, so a date in March yields 2
     * in date[1].
     */
    public int[] getDate() {
        int[] date = new int[3];
        date[0] = mDateCalendar.get(Calendar.YEAR);
        date[1] = mDateCalendar.get(Calendar.MONTH);
        date[2] = mDateCalendar.get(Calendar.DAY_OF_MONTH);
        return date;
    }

    @Override
    public void onClick(View v) {

        // Opens at the Calendar's date. The chosen date comes back through mDatePickerLisener and
        // then updateDate.
        new DatePickerDialog(bContext, mDatePickerLisener, mDateCalendar.get(Calendar.YEAR), mDateCalendar.get(Calendar.MONTH), mDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // White background when editable, the title background colour when disabled.
        valueTV.setBackgroundColor(getResources().getColor(enabled ? R.color.white : R.color.widget_title_bg));
    }

    @Override
    public void setValueListener(EditValueListener listener) {
        // Holds a single listener, and each call replaces the previous one.
        mValueListener = listener;
    }

    @Override
    public void setValueFromCalculate(String value) {
        // Writes the entry and the label only. The listener, hospital date and birthday are not
        // notified, and the Calendar is not re-parsed, so the picker still opens at the date it
        // held before.
        setFieldItemsValue(value);
        setFieldItemsText(value);
        valueTV.setText(value);
    }

    @Override
    public void onRefresh(String s, String newValue) {
        super.onRefresh(s, newValue);
        // A non-empty first argument shows newValue. An empty one shows that empty value, which
        // clears the label whatever newValue holds.
        if (!TextUtils.isEmpty(s)) {
            valueTV.setText(newValue);
        } else {
            valueTV.setText(s);
        }
    }
}
