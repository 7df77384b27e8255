/*
 * Builds a TableWidget for a field, gives it the template whose crf id matches the section's,
 * binds the data and appends the table to the parent fixed at construction.
 */
package com.solmerel.edc.newclient.draw;

import android.content.Context;
import android.view.ViewGroup;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.solmerel.edc.newclient.widget.base.BaseTableWidget;
import com.solmerel.edc.newclient.widget.table.TableWidget;

/*
 * 添加表组件
 * */
public class FactoryTable {
    private Context mContext;
    private ViewGroup mParent;
    private CrfTemplates crfTemplates;


    public static FactoryTable getIns(Context context, ViewGroup parent, CrfTemplates crf) {
        return new FactoryTable(context, parent, crf);
    }

    private FactoryTable(Context context, ViewGroup parent, CrfTemplates crf) {
        mContext = context;
        mParent = parent;
        this.crfTemplates = crf;
    }

    public BaseTableWidget create(CrfField field, CrfSection section) {

        TableWidget tableWidget = new TableWidget(mContext);
        // The root template is used when its crf id equals the section's; otherwise only its
        // direct children are searched, and the first match wins. Example: a root with id 10, a
        // section with id 12 and children 11 and 12 selects child 12. With no match the table gets
        // no templates.
        if (crfTemplates != null) {
            if (crfTemplates.getCrfId() == section.getCrfId()) {
                tableWidget.setCrfTemplates(crfTemplates);
            } else if (crfTemplates.getChildren() != null) {
                for (CrfTemplates templates : crfTemplates.getChildren()) {
                    if (templates.getCrfId() == section.getCrfId()) {
                        tableWidget.setCrfTemplates(templates);
                        break;
                    }
                }
            }
        }
        tableWidget.setData(field, section);
        mParent.addView(tableWidget);
        return tableWidget;
    }
}
