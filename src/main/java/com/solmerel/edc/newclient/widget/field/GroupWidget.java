/*
 * A container widget for a CRF group. It shows the group's field name as a bold title and exposes
 * a LinearLayout into which callers add child widgets. setData only stores the field and section
 * and sets the title, without calling the base setData. Long presses are ignored.
 */
package com.solmerel.edc.newclient.widget.field;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

public class GroupWidget extends BaseFieldWidget {
    private LinearLayout content_container;

    public GroupWidget(Context context) {
        super(context);

    }

    public GroupWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_group, this, true);
        bTitleView = (TextView) findViewById(R.id.widget_title_tv);
        bQueryImg = (ImageView) findViewById(R.id.widget_query_img);
        content_container = (LinearLayout) findViewById(R.id.content_container);
    }

    /**
     * Children are added here by callers. The widget itself never fills the container.
     */
    public ViewGroup getContentContainer() {
        return content_container;
    }

    @Override
    public void setData(CrfField mCrfField, CrfSection mCrfSection) {
        // Stores the objects directly without calling super.setData, so whatever the base does
        // there is skipped. The title stays as laid out when the field name is empty.
        this.mCrfField = mCrfField;
        this.mCrfSection = mCrfSection;
        if (!TextUtils.isEmpty(mCrfField.getFieldName())) {
            setTitle(mCrfField.getFieldName());
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // Applies bold drawing each time a title is set, through this path or any other caller.
        bTitleView.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onClickLong(View v) {

    }
}
