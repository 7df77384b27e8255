/*
 * Serializable title for the category menu that maps a CATEGORY_TYPE to the string resource id
 * shown as header text.
 */
package com.solmerel.edc.modulephoto.detail.popuptype.common;

import com.solmerel.edc.R;

import java.io.Serializable;

public class MenuExpandTitle implements Serializable {
    private int resId;

    public MenuExpandTitle(CATEGORY_TYPE type) {
        // Both enum constants are covered, so every title gets a resource id.
        switch (type) {
            case PATIENT:
                resId = R.string.photo_category_patient;
                break;
            case CRF:
                resId = R.string.photo_category_crf;
                break;
        }
    }

    public int getResId() {
        return resId;
    }

    public enum CATEGORY_TYPE {
        PATIENT, CRF
    }
}
