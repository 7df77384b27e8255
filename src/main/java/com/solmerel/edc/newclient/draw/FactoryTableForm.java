/*
 * Builds a TableFormWidget for a field and section and appends it to the parent fixed at
 * construction; create returns nothing, so callers keep no reference to the widget.
 */
package com.solmerel.edc.newclient.draw;

import android.content.Context;
import android.view.ViewGroup;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.solmerel.edc.newclient.widget.tableform.TableFormWidget;

/*
 * 添加表单组件
 * */
public class FactoryTableForm{

    private Context mContext;
    private ViewGroup mParent;


    public static FactoryTableForm getIns(Context context, ViewGroup parent) {
       return new FactoryTableForm(context,parent);
    }

    private FactoryTableForm(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
    }

    public void create(CrfField field, CrfSection section) {


        TableFormWidget tableWidget = new TableFormWidget(mContext);
        tableWidget.setData(field, section);

        mParent.addView(tableWidget);

    }


}
