/*
 * Orders photo beans by category, then by sub-category value, both ascending.
 */
package com.solmerel.edc.modulephoto.detail.impl.gallery;

import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;

import java.util.Comparator;

public class ComparatorPhoto implements Comparator<DataSourcePhotoBean> {

    @Override
    public int compare(DataSourcePhotoBean o1, DataSourcePhotoBean o2) {
        // The sign of the difference gives the order: categories 1 and 3 yield -2, so category 1
        // sorts first.
        int result = o1.getCategory() - o2.getCategory();
        if (result != 0) {
            return result;
        }

        result = o1.getSubCategoryVal() - o2.getSubCategoryVal();
        return result;
    }
}
