/*
 * Orders field items ascending by TFieldDataId. Equal ids compare as 0, so a stable sort keeps
 * their input order.
 */
package com.solmerel.edc.data.tools;

import com.galnevan.library.data.bean.FieldItemsEntity;

import java.util.Comparator;

public class ComparatorFieldItem implements Comparator<FieldItemsEntity> {
    @Override
    public int compare(FieldItemsEntity item1, FieldItemsEntity item2) {
        if (item1.getTFieldDataId() > item2.getTFieldDataId()) {
            return 1;
        } else if (item1.getTFieldDataId() < item2.getTFieldDataId()) {
            return -1;
        } else {
            return 0;
        }
    }
}
