package com.solmerel.edc.modulephoto.detail;

import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;

import java.util.Comparator;

/**
 * Orders category groups by category first, then by sub-category value within the same category.
 */
public class ComparatorCategory implements Comparator<Category> {

    @Override
    public int compare(Category o1, Category o2) {
        int result = Integer.compare(o1.getCategory(), o2.getCategory());
        if (result != 0) {
            return result;
        }
        return Integer.compare(o1.getSubCategoryVal(), o2.getSubCategoryVal());
    }
}
