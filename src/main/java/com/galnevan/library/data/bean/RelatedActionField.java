/*
 * Holds one field entry of a linkage rule: the target field code, an action type and the value to
 * apply, all as strings. The fields are public, the getters and setters read and write those same
 * fields, and the class is Serializable.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;

/**
 * @Description : 联动规则中的字段
 */
public class RelatedActionField implements Serializable {

    public   String FieldCode;
    public   String ActionValue;
    public   String ActionType;

    public String getFieldCode() {
        return FieldCode;
    }

    public void setFieldCode(String fieldCode) {
        FieldCode = fieldCode;
    }

    public String getActionValue() {
        return ActionValue;
    }

    public void setActionValue(String actionValue) {
        ActionValue = actionValue;
    }

    public String getActionType() {
        return ActionType;
    }

    public void setActionType(String actionType) {
        ActionType = actionType;
    }
}
