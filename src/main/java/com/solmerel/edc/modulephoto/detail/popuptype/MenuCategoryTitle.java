/*
 * Serializable header of the expandable category menu with MenuCategoryItem children. It maps a
 * CATEGORY_TYPE to the string resource id used as its label, and reports item type 0 and level 0.
 */
package com.solmerel.edc.modulephoto.detail.popuptype;

import com.solmerel.edc.R;

import java.io.Serializable;

public class MenuCategoryTitle extends AbstractExpandableItem<MenuCategoryItem>
        implements Serializable, MultiItemEntity {
    private int resId;

    public MenuCategoryTitle(CATEGORY_TYPE type) {
        // Each of the two enum constants sets its own label resource id.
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

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public enum CATEGORY_TYPE {
        PATIENT, CRF
    }
}
