/*
 * Base Android form-style table view that binds a table field and its parent section. It keeps the
 * rows shown for that field in currentTableLines and also registers new rows in the section's
 * child list. The constructor calls the subclass's initView, which must create bTitleView before
 * setTitle or setData runs. setData must run before addLineCrfSection.
 */
package com.solmerel.edc.newclient.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.newclient.draw.FieldTools;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTableFormWidget extends LinearLayout {
    protected TextView bTitleView;
    protected CrfField mCrfField;
    protected CrfSection mCrfSection;
    /**
     * Rows of the section's children picked for mCrfField by FieldTools.filterSection;
     * addLineCrfSection appends to this list and to the section's children together.
     */
    protected List<CrfSection> currentTableLines;
    protected Context bContext;

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            bTitleView.setText(title);
        }
    }

    public void setData(CrfField mCrfField, CrfSection crfSection) {
        this.mCrfField = mCrfField;
        this.mCrfSection = crfSection;
        // Makes sure the child list exists so addLineCrfSection can append to it later.
        if (mCrfSection.getChildren() == null) {
            mCrfSection.setChildren(new ArrayList<>());
        }
        if (!TextUtils.isEmpty(mCrfField.getFieldName())) {
            setTitle(mCrfField.getFieldName());
        }
        currentTableLines = FieldTools.filterSection(mCrfField, crfSection.getChildren());
        // A not-displayed setting hides the whole widget, but the title and rows are still loaded
        // first.
        if (mCrfField.getSettings() != null && mCrfField.getSettings().isNotDisplay()) {
            setVisibility(GONE);
        }
    }

    protected void addLineCrfSection(CrfSection crfSection) {
        currentTableLines.add(crfSection);
        mCrfSection.getChildren().add(crfSection);
    }

    public BaseTableFormWidget(Context context) {
        this(context, null);
    }

    public BaseTableFormWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.Event("onCreate :" + getClass().getSimpleName());
        this.bContext = context;
        initView(context);
    }

    public CrfField getCrfField() {
        return mCrfField;
    }

    public CrfSection getCrfSection() {
        return mCrfSection;
    }

    protected abstract void initView(Context context);

}
