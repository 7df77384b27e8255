/*
 * Shows a time-of-day field as a single text that opens a wheel picker when tapped. The picked
 * time is stored as "HH:mm:ss" in the field item's value and text. A picker selection also
 * notifies the registered EditValueListener, while setValueFromCalculate writes a computed value
 * without notifying it. setData shows the stored value and disables the text for read-only fields,
 * and the form's lock state disables it at inflate time.
 */
package com.solmerel.edc.newclient.widget.field;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.newclient.related.automatic.listener.EditValueListener;
import com.solmerel.edc.newclient.related.automatic.listener.ValueObserver;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelectWidget extends BaseFieldWidget implements View.OnClickListener, ValueObserver {
    private TextView valueTV;

    public TimeSelectWidget(Context context) {
        super(context);
    }

    public TimeSelectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        View.inflate(context, R.layout.layout_item_select, this);
        bTitleView = (TextView) findViewById(R.id.widget_title_tv);
        bQueryImg = (ImageView) findViewById(R.id.widget_query_img);

        valueTV = (TextView) findViewById(R.id.item_text_value);
        valueTV.setOnClickListener(this);
        boolean editValid = CrfInfo.getNotLocked();
        valueTV.setEnabled(editValid);
    }

    /**
     * A new picker is built on every tap, so it always starts from the value stored at that
     * moment.
     */
    @Override
    public void onClick(View v) {
        TimePickerView pvTime = new TimePickerBuilder(bContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Prints the chosen Date to standard output before formatting it.
                System.out.println(date.toString());
                String content = getTime(date);
                valueTV.setText(content);
                setFieldItemsValue(content);
                setFieldItemsText(content);
                // The listener is optional, and picking a time without one only updates this
                // widget and its field item.
                if (null != mValueListener) {
                    mValueListener.onValueEdit(content);
                }
            }
        })
                .setType(new boolean[]{false, false, false, true, true, true})// only hour, minute and second
                .setDate(setCalendar(new SimpleDateFormat("HH:mm:ss"), getFieldItemsEntity().getValue()))
                .build();

        pvTime.show();
    }

    @Override
    public void setData(CrfField bean, CrfSection zoneBean) {
        super.setData(bean, zoneBean);
        String content = getFieldItemsEntity().getValue();
        valueTV.setText(content);
        // getSettings() is called without a null check here.
        if (bean.getSettings().isReadOnly()) {
            valueTV.setEnabled(false);
        }


    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale, giving a value such as
     * "08:30:15".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        return format.format(date);
    }


    /**
     * Parsing a time-only pattern leaves the date fields at the epoch day in the default time
     * zone. So "08:30:15" sets the calendar to 1970-01-01 08:30:15, which carries the hour, minute
     * and second into the picker. A parse failure is printed and the current time is returned
     * unchanged.
     */
    private Calendar setCalendar(SimpleDateFormat myFmt2, String date) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(date)) {
            return calendar;
        }
        try {
            Date parse = myFmt2.parse(date);
            calendar.set(parse.getYear() + 1900, parse.getMonth(), parse.getDate(), parse.getHours(), parse.getMinutes(), parse.getSeconds());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    EditValueListener mValueListener;

    @Override
    public void setValueListener(EditValueListener mValueListener) {
        this.mValueListener = mValueListener;
    }

    /**
     * Updates the stored value, text and display together but does not call mValueListener, unlike
     * a picker selection.
     */
    @Override
    public void setValueFromCalculate(String contentItem) {
        setFieldItemsValue(contentItem);
        setFieldItemsText(contentItem);
        valueTV.setText(contentItem);
    }
}
