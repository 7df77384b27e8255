/*
 * Serializable leaf entry of the expandable category menu, holding a category number and a
 * sub-category name. It reports item type 1, so multi-type lists can tell it apart from
 * MenuCategoryTitle, which reports 0.
 */
package com.solmerel.edc.modulephoto.detail.popuptype;

import java.io.Serializable;

public class MenuCategoryItem implements Serializable, MultiItemEntity {
    private int Category;
    private String SubCategoryName;

    public int getCategory() {
        return Category;
    }

    public void setCategory(int category) {
        this.Category = category;
    }

    public String getSubCategoryName() {
        return SubCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.SubCategoryName = subCategoryName;
    }

    @Override
    public String toString() {
        return "PhotoCategory{" +
                "Category=" + Category +
                ", SubCategoryName='" + SubCategoryName + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        // Every leaf reports the same fixed type.
        return 1;
    }
}
