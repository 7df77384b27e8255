// Stand-in for the picker-view library's TimePickerView (no registry serves the library); written
// from this app's callers.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A dialog with one number wheel per shown column (year, month, day, hour, minute, second). The
 * columns that are not shown keep the preset date's values. "确定" passes the result to the
 * listener; "取消" just closes.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Context context;
    private final boolean[] type;
    private final Calendar date;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, boolean[] type, Calendar date, OnTimeSelectListener listener) {
        this.context = context;
        this.type = type;
        this.date = (Calendar) date.clone();
        this.listener = listener;
    }

    public void show() {
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= type.length || !type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            int value = date.get(FIELDS[i]);
            switch (FIELDS[i]) {
                case Calendar.YEAR:
                    picker.setMinValue(Math.min(1900, value));
                    picker.setMaxValue(Math.max(2100, value));
                    break;
                case Calendar.MONTH:
                    // Calendar months are 0-based; the wheel shows 1..12.
                    picker.setMinValue(1);
                    picker.setMaxValue(12);
                    value += 1;
                    break;
                case Calendar.DAY_OF_MONTH:
                    picker.setMinValue(1);
                    // In this stub the day wheel always runs 1 to 31, and a day past the month's
                    // end is cut back to that month's last day only when "确定" is pressed; the
                    // library's own picker instead shortens the day wheel to the length of the
                    // chosen month.
                    picker.setMaxValue(31);
                    break;
                case Calendar.HOUR_OF_DAY:
                    picker.setMinValue(0);
                    picker.setMaxValue(23);
                    picker.setFormatter(v -> String.format("%02d", v));
                    break;
                default:
                    picker.setMinValue(0);
                    picker.setMaxValue(59);
                    picker.setFormatter(v -> String.format("%02d", v));
                    break;
            }
            picker.setValue(value);
            pickers[i] = picker;
            content.addView(picker);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            label.setTextSize(16);
            label.setTextColor(0xff333333);
            content.addView(label);
        }
        new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Calendar result = (Calendar) date.clone();
                    int day = date.get(Calendar.DAY_OF_MONTH);
                    result.set(Calendar.DAY_OF_MONTH, 1);
                    for (int i = 0; i < FIELDS.length; i++) {
                        if (pickers[i] != null) {
                            pickers[i].clearFocus();
                            int value = pickers[i].getValue();
                            if (FIELDS[i] == Calendar.MONTH) {
                                value -= 1;
                            }
                            if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                                day = value;
                            } else {
                                result.set(FIELDS[i], value);
                            }
                        }
                    }
                    // A day past the month's end (e.g. 31 in April) becomes its last day.
                    result.set(Calendar.DAY_OF_MONTH, Math.min(day, result.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    if (listener != null) {
                        listener.onTimeSelect(result.getTime(), content);
                    }
                })
                .show();
    }
}
