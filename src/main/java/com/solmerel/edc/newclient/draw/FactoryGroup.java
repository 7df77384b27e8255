/*
 * Builds a GroupWidget for a field in a section, binds it through setData and appends it to the
 * parent ViewGroup fixed when getIns created the factory.
 */
package com.solmerel.edc.newclient.draw;

import android.content.Context;
import android.view.ViewGroup;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.log.LogUtil;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.field.GroupWidget;

public class FactoryGroup {

    private Context mContext;
    private ViewGroup mParent;


    public static FactoryGroup getIns(Context context, ViewGroup parent) {
        return new FactoryGroup(context, parent);
    }

    private FactoryGroup(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
    }

    public BaseFieldWidget create(CrfField field, CrfSection section, CrfTemplates template) {

        // Logs an event named after this class on every create call, before the widget is built.
        LogUtil.Event(getClass().getSimpleName());
        GroupWidget groupWidget = new GroupWidget(mContext);
        groupWidget.setData(field, section);
        mParent.addView(groupWidget);
        return groupWidget;
    }
}
