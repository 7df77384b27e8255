/*
 * Fills the age and birthday widgets whenever the identity widget's value changes; the targets are
 * optional and looked up on each change, and nothing flows back from them to the identity.
 */
package com.solmerel.edc.newclient.related.automatic.info;

import com.solmerel.edc.newclient.related.automatic.ISetIdentity;
import com.solmerel.edc.newclient.widget.field.DateWidget;
import com.solmerel.edc.newclient.widget.field.EditWidget;

/**
 * 通过身份证 计算 年龄和生日
 * 注意：只是单向，即只是由 身份证做为主控件
 */

public class MasterIdentity implements ISetIdentity {
    private EditWidget identityMaster;

    @Override
    public void setIdentityMaster(EditWidget identityWidget) {
        this.identityMaster = identityWidget;
        identityMaster.setValueListener(value -> calculateInfo(value));
    }

    private EditWidget ageControlled;
    @Override
    public void setAgeControlled(EditWidget ageWidget) {
        this.ageControlled = ageWidget;
    }

    private DateWidget birthdayControlled;
    @Override
    public void setBirthdayControlled(DateWidget birthdayWidget) {
        this.birthdayControlled = birthdayWidget;
    }

    private void calculateInfo(String identity) {
        if (ageControlled != null) {
            // Age is taken against today and needs at least 14 characters; a 0 result, which also
            // covers failure, is not written.
            int age = InfoTools.IdentityToAge(identity);
            if (age != 0) {
                ageControlled.setValueFromCalculate(String.valueOf(age));
            }
        }
        if (birthdayControlled != null) {
            // The birthday needs a full 18-character identity and arrives as yyyy-MM-dd, or as
            // null, which leaves the widget untouched.
            String birthday = InfoTools.IdentityToBirthday(identity);
            if (birthday != null) {
                birthdayControlled.setValueFromCalculate(birthday);
            }
        }
    }
}
