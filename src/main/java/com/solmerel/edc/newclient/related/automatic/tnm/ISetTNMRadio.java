/*
 * Binds a third T, N and M group made of radio widgets, with its own combined stage target.
 */
package com.solmerel.edc.newclient.related.automatic.tnm;

import com.solmerel.edc.newclient.widget.field.radio.RadioWidget;

public interface ISetTNMRadio {
    void setRadioT(RadioWidget radioT);
    void setRadioN(RadioWidget radioN);
    void setRadioM(RadioWidget radioM);

    void setRadioTNM(RadioWidget radioTNM);
}
