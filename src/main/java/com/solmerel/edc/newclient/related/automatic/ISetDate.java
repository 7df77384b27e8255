/*
 * Receives the admission and discharge date widgets and the days and admission-age edit widgets,
 * which MasterHub routes to MasterDate by field ID.
 */
package com.solmerel.edc.newclient.related.automatic;

import com.solmerel.edc.newclient.widget.field.DateWidget;
import com.solmerel.edc.newclient.widget.field.EditWidget;

public interface ISetDate {
    void setDaysControlled(EditWidget editWidget);

    void setAgeIn(EditWidget editWidget);

    void setDateIn(DateWidget dateWidget);

    void setDateOut(DateWidget dateWidget);
}
