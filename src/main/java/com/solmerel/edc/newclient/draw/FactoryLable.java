/*
 * Builds a LabelWidget for a field and appends it to the parent passed in on each call; the
 * factory keeps no context or parent of its own.
 */
package com.solmerel.edc.newclient.draw;

import android.content.Context;
import android.view.ViewGroup;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.newclient.widget.field.LabelWidget;

public class FactoryLable {
    CrfTemplates crfTemplates;

    public static FactoryLable getIns() {
        // Always constructs the factory with null templates.
        return new FactoryLable(null);
    }

    private FactoryLable(CrfTemplates templates) {
        crfTemplates = templates;
    }

    public LabelWidget create(Context context, ViewGroup parent, CrfField field, CrfSection section) {

        // A field whose name the library's TextUtils reports empty gets no label: nothing is added
        // and null is returned.
        if (TextUtils.isEmpty(field.getFieldName())) {
            return null;
        }

        LabelWidget labelWidget = new LabelWidget(context);
        labelWidget.setData(field, section);
        parent.addView(labelWidget);
        return labelWidget;

    }


}
