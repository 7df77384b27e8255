/*
 * Shows a time-of-day field as separate hour, minute and optional second boxes and keeps the field
 * item's text and value in step with them as a colon-joined string. setData applies the
 * show-second setting, loads the stored value into the boxes through refreshViewValue, and then
 * attaches one text watcher per box. Each watcher clamps its box to a maximum and writes the
 * rebuilt string back. onRefresh reloads the boxes from the stored value, which fires the watchers
 * again. The whole form's lock state disables all three boxes at inflate time, and setEnabled
 * switches their hints and background colours.
 */
package com.solmerel.edc.newclient.widget.field;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

public class TimeInputWidget extends BaseFieldWidget {
    private EditText editHour;
    private EditText editMinute;
    private EditText editSecond;
    private LinearLayout edit_content_layout;
    private TextView tvColon;
    /**
     * Separator used both to join the boxes into the stored value and to split a stored value back
     * into boxes.
     */
    String SPLIT = ":";

    public TimeInputWidget(Context context) {
        super(context);
    }

    public TimeInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_item_time_input, this, true);
        bTitleView = (TextView) findViewById(R.id.widget_title_tv);
        bQueryImg = (ImageView) findViewById(R.id.widget_query_img);

        tvColon = (TextView) findViewById(R.id.tv_colon);

        editHour = (EditText) findViewById(R.id.item_time_hour);
        editMinute = (EditText) findViewById(R.id.item_time_minute);
        editSecond = (EditText) findViewById(R.id.item_time_second);
        edit_content_layout = (LinearLayout) findViewById(R.id.edit_content_layout);
        // When the form is locked, all three boxes start disabled, whatever the field's own
        // settings say.
        boolean editValid = CrfInfo.getNotLocked();

        editHour.setEnabled(editValid);
        editMinute.setEnabled(editValid);
        editSecond.setEnabled(editValid);
    }


    @Override
    public void setData(CrfField bean, CrfSection zoneBean) {
        // Without a settings object, both second-related views keep their layout default
        // visibility.
        super.setData(bean, zoneBean);
        if (null != bean.getSettings()) {
            if (bean.getSettings().isShowSecond()) {
                tvColon.setVisibility(VISIBLE);
                editSecond.setVisibility(VISIBLE);

            } else {
                tvColon.setVisibility(GONE);
                editSecond.setVisibility(GONE);
            }
        }
        // Runs before the watchers exist, so filling the boxes from the stored value on this call
        // does not write straight back into the field item.
        refreshViewValue();
        editHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the hour box leaves the stored value as it was, because the watcher
                // returns before rebuilding it.
                if (s.length() == 0) {
                    return;
                }
                String value = s.toString();
                try {
                    // Non-numeric text makes parseInt throw, which is swallowed, so that text is
                    // still stored. A value such as 30 is replaced with 23, and the setText
                    // re-enters this watcher, which then stores the clamped text.
                    if (Integer.parseInt(value) > 23) {
                        editHour.setText("23");
                        return;
                    }
                } catch (Exception e) {

                }
                // For example, hour 7, minute 5 and a hidden second box give "7:5", while a
                // visible second of 9 gives "7:5:9".
                String content = value + SPLIT + editMinute.getText().toString() + secondPart();
                setFieldItemsText(content);
                setFieldItemsValue(content);

            }
        });
        editMinute.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                String value = s.toString();
                try {
                    // Same clamp as the hour box with a ceiling of 59. The early return leaves
                    // storing to the re-entrant call made by setText.
                    if (Integer.parseInt(value) > 59) {
                        editMinute.setText("59");
                        return;
                    }
                } catch (Exception e) {

                }

                String content = editHour.getText().toString() + SPLIT + s.toString() + secondPart();
                setFieldItemsText(content);
                setFieldItemsValue(content);

            }
        });
        editSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                String value = s.toString();
                try {
                    // Unlike the other two watchers, this one carries on after clamping, so it
                    // also builds content once the nested call has already stored it.
                    if (Integer.parseInt(value) > 59) {
                        editSecond.setText("59");
                    }
                } catch (Exception e) {

                }

                // Joins all three boxes directly rather than through secondPart, so the seconds
                // box's visibility is not consulted here.
                String content = editHour.getText().toString() + SPLIT + editMinute.getText().toString() + SPLIT + editSecond.getText().toString();
                setFieldItemsText(content);
                setFieldItemsValue(content);

            }
        });


    }

    /**
     * Splits the stored value on the separator into the boxes. An empty value clears the field
     * item's text and value but leaves the boxes untouched.
     */
    private void refreshViewValue() {

        String value = getFieldItemsEntity().getValue();
        if (TextUtils.isEmpty(value)) {
            setFieldItemsText("");
            setFieldItemsValue("");
        } else {
            // With no separator, for example "8", the whole value goes into the hour box and the
            // other boxes keep their text.
            int index = value.indexOf(SPLIT);
            // split drops trailing empty parts, so "08:30:" yields two parts and the second box is
            // left unchanged. "08:30:15" fills all three boxes.
            String[] ss = value.split(SPLIT);
            if (index < 0) {
                editHour.setText(value);
            } else {

                if (ss.length > 0) {
                    editHour.setText(ss[0]);
                }
                if (ss.length > 1) {

                    editMinute.setText(ss[1]);
                }
                if (ss.length > 2) {
                    editSecond.setText(ss[2]);
                }
            }
        }


    }


    /**
     * Returns ":" plus the seconds text only when the box is visible and non-empty, otherwise "".
     * For example, a visible box holding 15 gives ":15".
     */
    private String secondPart() {
        String second = editSecond.getText().toString();
        return editSecond.getVisibility() == VISIBLE && second.length() > 0 ? SPLIT + second : "";
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // -1 is opaque white as an ARGB colour int.
            edit_content_layout.setBackgroundColor(-1);
            editHour.setBackgroundColor(-1);
            editMinute.setBackgroundColor(-1);
            editSecond.setBackgroundColor(-1);
            editHour.setHint("请输入小时");
            editMinute.setHint("请输入分钟");
            editSecond.setHint("请输入秒");
        } else {
            editHour.setHint("");
            editMinute.setHint("");
            editSecond.setHint("");
            // When disabled, hints are blanked and the container and boxes take the title
            // background colour.
            edit_content_layout.setBackgroundColor(getResources().getColor(R.color.widget_title_bg));
            editHour.setBackgroundColor(getResources().getColor(R.color.widget_title_bg));
            editMinute.setBackgroundColor(getResources().getColor(R.color.widget_title_bg));
            editSecond.setBackgroundColor(getResources().getColor(R.color.widget_title_bg));
        }
    }

    @Override
    public void onRefresh(String valueStr, String itemText) {
        super.onRefresh(valueStr, itemText);
        // The watchers are attached by this point, so each setText here fires them, and they
        // rewrite the field item from the box contents.
        refreshViewValue();

    }
}
