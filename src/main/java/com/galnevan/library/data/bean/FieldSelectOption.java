/*
 * Describes one choice of a field: its stored value, its label, its sort position, two flags, the
 * id of the view that shows it and an optional CrfField. ItemValue, ItemName, OrderIndex,
 * IsGeneral and isSelect are public and also have accessors, so either route reads the same value.
 * Unset numbers read 0, flags false and references null.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;

/**
 * 字段的选项信息
 */
public class FieldSelectOption implements Serializable {

    public String ItemValue;
    public String ItemName;
    public int OrderIndex;
    public boolean IsGeneral;
    /**
     * Lower-case, unlike its sibling fields; its setter is setIsSelect and its getter is isSelect.
     */
    public boolean isSelect;
    /**
     * 显示选项的View在布局中的ID值
     * 用于后面搜索对应的Radio或者CheckBox数据
     */
    private int widgetId;

    /**
     * May stay null; toString then prints null for it.
     */
    private CrfField RemarkField;


    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public String getItemValue() {
        return ItemValue;
    }

    public void setItemValue(String itemValue) {
        ItemValue = itemValue;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public int getOrderIndex() {
        return OrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        OrderIndex = orderIndex;
    }

    public boolean isGeneral() {
        return IsGeneral;
    }

    public void setIsGeneral(boolean general) {
        IsGeneral = general;
    }

    public CrfField getRemarkField() {
        return RemarkField;
    }

    public void setRemarkField(CrfField remarkField) {
        RemarkField = remarkField;
    }

    /**
     * Includes RemarkField through that object's own toString, so part of the output depends on
     * the CrfField class.
     */
    @Override
    public String toString() {
        return "FieldSelectOption{" +
                "ItemValue='" + ItemValue + '\'' +
                ", ItemName='" + ItemName + '\'' +
                ", OrderIndex=" + OrderIndex +
                ", IsGeneral=" + IsGeneral +
                ", isSelect=" + isSelect +
                ", widgetId=" + widgetId +
                ", RemarkField=" + RemarkField +
                '}';
    }
}
