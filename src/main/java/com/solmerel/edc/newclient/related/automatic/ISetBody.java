/*
 * Receives the height, weight, BMI and area edit widgets that MasterHub routes by field ID.
 */
package com.solmerel.edc.newclient.related.automatic;

import com.solmerel.edc.newclient.widget.field.EditWidget;

public interface ISetBody {
    void setAreaControlled(EditWidget controlled);

    void setBmiControlled(EditWidget controlled);

    void setHeightWidget(EditWidget widget);

    void setWeightWidget(EditWidget widget);
}
