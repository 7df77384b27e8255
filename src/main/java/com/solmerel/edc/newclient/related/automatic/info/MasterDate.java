/*
 * Derives the length of stay from the admission and discharge date widgets, and the age at
 * admission from the patient identity held by RefreshManager. A change to either date recomputes
 * the day count once both dates are bound; only an admission change recomputes the age. Dates are
 * expected as yyyy-MM-dd text.
 */
package com.solmerel.edc.newclient.related.automatic.info;

import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.newclient.related.automatic.ISetDate;
import com.solmerel.edc.newclient.widget.field.DateWidget;
import com.solmerel.edc.newclient.widget.field.EditWidget;

/**
 * 通过入院和出院 计算住院天数
 * 双向设置
 */

public class MasterDate implements ISetDate {
    private DateWidget dateIn;
    private DateWidget dateOut;

    @Override
    public void setDateIn(DateWidget dateInWidget) {
        this.dateIn = dateInWidget;
        dateIn.setValueListener(value -> {
            if (dateOut != null) {
                calculateDays(value, dateOut.getValue());
            }
            // Age is computed even with no discharge widget bound, as it needs only the admission
            // date and the identity.
            calculateAgeIn(value);
        });
    }

    @Override
    public void setDateOut(DateWidget dateOutWidget) {
        this.dateOut = dateOutWidget;
        dateOut.setValueListener(value -> {
            if (dateIn != null) {
                calculateDays(dateIn.getValue(), value);
            }
        });
    }

    private EditWidget daysWidget;
    @Override
    public void setDaysControlled(EditWidget daysWidget) {
        this.daysWidget = daysWidget;
    }

    private EditWidget ageIn;
    @Override
    public void setAgeIn(EditWidget ageInWidget) {
        this.ageIn = ageInWidget;
    }

    private void calculateDays(String dateInValue, String dateOutValue) {
        if (daysWidget == null) {
            return;
        }
        int value = InfoTools.calculateHospitalDays(dateInValue, dateOutValue);
        // Zero means empty or unparseable dates, so the days field keeps its old value.
        if (value != 0) {
            daysWidget.setValueFromCalculate(String.valueOf(value));
        }
    }

    private void calculateAgeIn(String dateInValue) {
        String identity = RefreshManager.getIns().getIdentity();
        if (TextUtils.isEmpty(dateInValue) || TextUtils.isEmpty(identity)) {
            return;
        }
        if (ageIn != null) {
            int result = InfoTools.ageByIdentityDate(identity, dateInValue);
            // Unlike the days field, a result of 0 is written here too.
            ageIn.setValueFromCalculate(String.valueOf(result));
        }
    }
}
