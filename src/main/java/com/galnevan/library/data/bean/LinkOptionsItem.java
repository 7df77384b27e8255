/*
 * Describes one entry of a LinkOptions package: a code, a name, an int type, range bounds, a unit,
 * an option list, a normal value, a category and a reference range. Unlike InspectionItem, its
 * bounds are Strings, which lets them be blank as in the sample above, and ItemType is an int. It
 * is Serializable, has plain accessors with no checks and defines no toString, so printing it
 * gives Object's default text.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;

public class LinkOptionsItem implements Serializable {
    /**
     * ItemCode : 4007
     * ItemName : 单个可能性
     * ItemType : 0
     * MinValue :
     * MaxValue :
     * Unit :
     * OptionList : {
     * "ITEM": [
     * {
     * "VALUE": "0",
     * "TEXT": "0"
     * },
     * {
     * "VALUE": "空",
     * "TEXT": "空"
     * }
     * ]
     * }
     * NormalValue : null
     * ItemCategory : 3
     * ReferenceRange : null
     */

    private String ItemCode;
    private String ItemName;
    private int ItemType;
    /**
     * Blank or null bounds are allowed; callers must parse them before any numeric comparison, and
     * a non-numeric string will not convert.
     */
    private String MinValue;
    private String MaxValue;
    private String Unit;
    /**
     * Held as raw text; the sample above shows it carrying JSON with an ITEM array of VALUE and
     * TEXT pairs, which callers must parse themselves.
     */
    private String OptionList;
    private String NormalValue;
    private String ItemCategory;
    private String ReferenceRange;

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String ItemCode) {
        this.ItemCode = ItemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int ItemType) {
        this.ItemType = ItemType;
    }

    public String getMinValue() {
        return MinValue;
    }

    public void setMinValue(String MinValue) {
        this.MinValue = MinValue;
    }

    public String getMaxValue() {
        return MaxValue;
    }

    public void setMaxValue(String MaxValue) {
        this.MaxValue = MaxValue;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String Unit) {
        this.Unit = Unit;
    }

    public String getOptionList() {
        return OptionList;
    }

    public void setOptionList(String OptionList) {
        this.OptionList = OptionList;
    }

    public String getNormalValue() {
        return NormalValue;
    }

    public void setNormalValue(String NormalValue) {
        this.NormalValue = NormalValue;
    }

    public String getItemCategory() {
        return ItemCategory;
    }

    public void setItemCategory(String ItemCategory) {
        this.ItemCategory = ItemCategory;
    }

    public String getReferenceRange() {
        return ReferenceRange;
    }

    public void setReferenceRange(String ReferenceRange) {
        this.ReferenceRange = ReferenceRange;
    }

}
