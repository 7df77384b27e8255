/*
 * Serializable category entry with a category number, a sub-category name and a numeric value. As
 * a Visitable, it lets a TypeFactory choose its view type.
 */
package com.solmerel.edc.modulephoto.detail.popuptype.common;

import com.solmerel.edc.modulephoto.detail.recyclerview.TypeFactory;
import com.solmerel.edc.modulephoto.detail.recyclerview.Visitable;

import java.io.Serializable;

public class Category implements Serializable, Visitable {
    private int Category;
    private String SubCategoryName;
    private int SubCategoryVal;

    public int getCategory() {
        return Category;
    }

    public void setCategory(int category) {
        Category = category;
    }

    public String getSubCategoryName() {
        return SubCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        SubCategoryName = subCategoryName;
    }

    public int getSubCategoryVal() {
        return SubCategoryVal;
    }

    public void setSubCategoryVal(int subCategoryVal) {
        SubCategoryVal = subCategoryVal;
    }

    @Override
    public String toString() {
        // The text shows the category and name but leaves out SubCategoryVal.
        return "PhotoCategory{" +
                "Category=" + Category +
                ", SubCategoryName='" + SubCategoryName + '\'' +
                '}';
    }

    @Override
    public int type(TypeFactory factory) {
        // Passing this lets the factory resolve its Category-specific overload, so the view type
        // comes from the factory rather than from this class.
        return factory.type(this);
    }
}
