/*
 * Receives the identity edit widget as master, and the birthday and age widgets passed as
 * controlled.
 */
package com.solmerel.edc.newclient.related.automatic;

import com.solmerel.edc.newclient.widget.field.DateWidget;
import com.solmerel.edc.newclient.widget.field.EditWidget;

public interface ISetIdentity {
    void setBirthdayControlled(DateWidget dateWidget);

    void setAgeControlled(EditWidget controlled);

    void setIdentityMaster(EditWidget master);
}
