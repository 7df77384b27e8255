/*
 * Contract for a hub that takes each form widget as it is built, records the ones it recognises
 * and returns the FieldType value that classifies it, or DEFAULT when it does not recognise it.
 */
package com.solmerel.edc.newclient.related.automatic;

import com.solmerel.edc.newclient.related.FieldType;
import com.solmerel.edc.newclient.widget.field.DateWidget;
import com.solmerel.edc.newclient.widget.field.EditWidget;
import com.solmerel.edc.newclient.widget.field.radio.RadioWidget;
import com.solmerel.edc.newclient.widget.field.select.combox.ComBoxWidget;
import com.solmerel.edc.newclient.widget.field.select.dropdown.DropDownWidget;

public interface ISetHub {
    FieldType.EditType setEditWidget(EditWidget widget);

    FieldType.SelectType setDropDownWidget(DropDownWidget widget);

    FieldType.DateType setDateWidget(DateWidget widget);

    /**
     * Carries a disease code; MasterHub forwards it to MasterTNM.
     */
    void setDiseaseCode(String diseaseCode);

    FieldType.ComboxType setComboxWidget(ComBoxWidget widget);

    FieldType.RadioType setRadioWidget(RadioWidget widget);

    /**
     * Drops everything recorded so far, so the next form starts empty.
     */
    void reset();
}
