/*
 * Holds the validation outcome for one form field: its id, its name and the list of rule results
 * reported for it. toString prints all three and renders each item through
 * CheckResultItem.toString.
 */
package com.galnevan.library.data;

import java.io.Serializable;
import java.util.List;

public class CheckResult implements Serializable {
    private String FieldId;
    private String FieldName;
    /**
     * Stays null until set; the getter and setter pass the list reference itself, so changes made
     * by a caller show up here.
     */
    private List<CheckResultItem> ValidationDefaults;

    public String getFieldId() {
        return FieldId;
    }

    public void setFieldId(String fieldId) {
        FieldId = fieldId;
    }

    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String fieldName) {
        FieldName = fieldName;
    }

    public List<CheckResultItem> getValidationDefaults() {
        return ValidationDefaults;
    }

    public void setValidationDefaults(List<CheckResultItem> validationDefaults) {
        ValidationDefaults = validationDefaults;
    }

    @Override
    public String toString() {
        return "CheckResult{" +
                "FieldId='" + FieldId + '\'' +
                ", FieldName='" + FieldName + '\'' +
                ", ValidationDefaults=" + ValidationDefaults +
                '}';
    }
}
