/*
 * Callback that a master select widget fires with its field and the newly chosen option.
 */
package com.solmerel.edc.newclient.related.selectoptions;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.FieldSelectOption;

public interface OptionValueChange {
    /*
    主控
     */
    void onChangeOption(CrfField rootField, FieldSelectOption rootOption);
}
