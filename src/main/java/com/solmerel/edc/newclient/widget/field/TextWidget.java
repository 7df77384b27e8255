/*
 * A plain text field widget that inflates a title view and query icon. getValue returns the
 * trimmed title text, and long presses do nothing.
 */
package com.solmerel.edc.newclient.widget.field;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerel.edc.R;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

public class TextWidget extends BaseFieldWidget {

    public TextWidget(Context context) {
        super(context);
    }

    public TextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_my_text, this, true);
        bTitleView = (TextView) findViewById(R.id.widget_title_tv);
        bQueryImg = (ImageView) findViewById(R.id.widget_query_img);
    }


    @Override
    public String getValue() {
        // The value is whatever text the title view shows, trimmed, rather than a stored entry
        // value.
        return bTitleView.getText().toString().trim();
    }

    @Override
    public void onClickLong(View v) {

    }
}
