/*
 * Describes one measurable entry inside an Inspection: a code, name and type, a numeric range, a
 * unit, a raw option list, a normal value, a category and a reference range. Fields are public and
 * mirrored by plain accessors with no checks. MinValue and MaxValue are doubles, so an unset range
 * reads 0.0 for both rather than null, and nothing keeps MinValue from exceeding MaxValue.
 */
package com.galnevan.library.data.bean;

public class InspectionItem {
    /**
     * ItemCode : ccc
     * ItemName : ScrollViewDemo2
     * ItemType : aaa
     * MinValue : 0.0
     * MaxValue : 1.0
     * Unit : aaa
     * OptionList : bb
     * NormalValue : bb
     * ItemCategory : bb
     * ReferenceRange : bb
     */

    public String ItemCode;
    public String ItemName;
    public String ItemType;
    /**
     * These are doubles here, whereas LinkOptionsItem keeps the same bounds as Strings that may be
     * blank; converting between the two needs parsing.
     */
    public double MinValue;
    public double MaxValue;
    public String Unit;
    /**
     * Stored as one raw string; any structure inside it is left for callers to parse.
     */
    public String OptionList;
    public String NormalValue;
    public String ItemCategory;
    /**
     * ReferenceRange and NormalValue are text kept apart from the numeric bounds, so they can
     * disagree with MinValue and MaxValue.
     */
    public String ReferenceRange;

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemType() {
        return ItemType;
    }

    public void setItemType(String itemType) {
        ItemType = itemType;
    }

    public double getMinValue() {
        return MinValue;
    }

    public void setMinValue(double minValue) {
        MinValue = minValue;
    }

    public double getMaxValue() {
        return MaxValue;
    }

    public void setMaxValue(double maxValue) {
        MaxValue = maxValue;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getOptionList() {
        return OptionList;
    }

    public void setOptionList(String optionList) {
        OptionList = optionList;
    }

    public String getNormalValue() {
        return NormalValue;
    }

    public void setNormalValue(String normalValue) {
        NormalValue = normalValue;
    }

    public String getItemCategory() {
        return ItemCategory;
    }

    public void setItemCategory(String itemCategory) {
        ItemCategory = itemCategory;
    }

    public String getReferenceRange() {
        return ReferenceRange;
    }

    public void setReferenceRange(String referenceRange) {
        ReferenceRange = referenceRange;
    }

    /**
     * Doubles print in Java's default form, so a range of 0 to 1 appears as MinValue=0.0,
     * MaxValue=1.0.
     */
    @Override
    public String toString() {
        return "InspectionItem{" +
                "ItemCode='" + ItemCode + '\'' +
                ", ItemName='" + ItemName + '\'' +
                ", ItemType='" + ItemType + '\'' +
                ", MinValue=" + MinValue +
                ", MaxValue=" + MaxValue +
                ", Unit='" + Unit + '\'' +
                ", OptionList='" + OptionList + '\'' +
                ", NormalValue='" + NormalValue + '\'' +
                ", ItemCategory='" + ItemCategory + '\'' +
                ", ReferenceRange='" + ReferenceRange + '\'' +
                '}';
    }
}
