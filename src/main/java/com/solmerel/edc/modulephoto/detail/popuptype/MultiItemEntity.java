/*
 * Contract for list rows that report a numeric view type.
 */
package com.solmerel.edc.modulephoto.detail.popuptype;

public interface MultiItemEntity {
    int getItemType();
}
