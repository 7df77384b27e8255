/*
 * Shows a year-month-day field as a single text that opens a TimerDialog when tapped. The dialog
 * receives the field's ymd settings and the currently displayed text. Its selection is joined with
 * dashes, stored in the field item's value and text, and passed to the registered
 * EditValueListener. setData must run before a tap so that the settings it loads are available to
 * the dialog. setValueFromCalculate and onRefresh change the display without notifying the
 * listener.
 */
package com.solmerel.edc.newclient.widget.field;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfFieldSettings;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.newclient.related.automatic.listener.EditValueListener;
import com.solmerel.edc.newclient.related.automatic.listener.ValueObserver;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.field.YTD.TimerDialog;
import com.google.gson.Gson;

public class YTDWidget extends BaseFieldWidget implements View.OnClickListener, ValueObserver {
    private Context mContext;

    public YTDWidget(Context context) {
        super(context);
        this.mContext = context;
    }

    public YTDWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    private TextView valueTV;

    @Override
    public void onClick(View v) {


        // ymdSettings is only assigned in setData, so the dialog gets this field's settings only
        // after setData has run.
        TimerDialog dialog = new TimerDialog(mContext,ymdSettings,valueTV.getText().toString());
        dialog.setListener(new TimerDialog.OnSelectItemsListener() {
            @Override
            public void onTimeSelectItem(String year, String month, String day) {
                updateDate(year, month, day);

            }
        });
        dialog.show();


    }

    private void updateDate(String year, String month, String day) {
        // Components are joined exactly as the dialog supplies them, so any padding or lack of it
        // passes straight into the stored value.
        String content = year + "-" + month + "-" + day;
        valueTV.setText(content);
        setFieldItemsValue(content);
        setFieldItemsText(content);

        // Only user selections reach this method, so only they notify the listener.
        if (null != mValueListener) {
            mValueListener.onValueEdit(content);
        }
    }

    @Override
    protected void initView(Context context) {
        View.inflate(context, R.layout.layout_item_ytd, this);
        bTitleView = (TextView) findViewById(R.id.widget_title_tv);
        bQueryImg = (ImageView) findViewById(R.id.widget_query_img);

        valueTV = (TextView) findViewById(R.id.item_text_value);
        valueTV.setOnClickListener(this);
        // A locked form disables the value text, so taps never open the dialog.
        boolean editValid = CrfInfo.getNotLocked();
        valueTV.setEnabled(editValid);
    }


    private CrfFieldSettings.YmdSettingsBean ymdSettings;

    @Override
    public void setData(CrfField bean, CrfSection zoneBean) {
        super.setData(bean, zoneBean);
        // getSettings() must be non-null here, and its ymd settings are kept for later dialogs.
        ymdSettings = bean.getSettings().getYmdSettings();
        // Logs the settings as JSON under the tag shown.
        Log.i("hwt",new Gson().toJson(ymdSettings));
        String content = getFieldItemsEntity().getValue();
        valueTV.setText(content);
        // Read-only disables the text after the lock check in initView, so either condition can
        // block editing.
        if (bean.getSettings().isReadOnly()) {
            valueTV.setEnabled(false);
        }


    }


    EditValueListener mValueListener;

    @Override
    public void setValueListener(EditValueListener listener) {
        this.mValueListener = listener;
    }


    @Override
    public void setValueFromCalculate(String contentItem) {
        setFieldItemsValue(contentItem);
        setFieldItemsText(contentItem);
        valueTV.setText(contentItem);
    }

    @Override
    public void onRefresh(String text, String radioItems) {
        super.onRefresh(text, radioItems);
        // When text is non-empty, the display shows itemText (named radioItems here). Otherwise it
        // shows the empty text itself.
        valueTV.setText(!TextUtils.isEmpty(text) ? radioItems : text);


    }
}
