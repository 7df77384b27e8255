/*
 * One form field as a CRF describes it: ids, display name and code, element and input type, status
 * codes, selectable options, a linked action, display settings, and, for table-type fields, a list
 * of child fields. Most fields are public and also have getters and setters. The setters store
 * values unchecked, so writing a field directly has the same effect. Nested Children and Settings
 * make each field the root of a small tree, which toString walks.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the whole tree, so the option, related-action and settings objects and
 * the list instances must also be serializable, or writeObject throws NotSerializableException.
 */
public class CrfField implements Serializable {
    public String FieldId;
    public String TableId;
    public int TableRowId;
    private boolean ShowInList;
    private String FieldName;
    private String Alias;
    private String FieldCode;
    public int StudyCrfFieldId;
    //单选按钮
    public String ElementType;
    public int FieldDataType;
    public String InputType;
    //字段的状态
    public int Status;
    //字段问题状态
    public int QueryStatus;
    private List<FieldSelectOption> SelectOptions;
    /**
     * This field shares its type's simple name. Inside this class an expression such as
     * RelatedActionField.x resolves to the field, not the type, while declarations such as the
     * setter's parameter still name the type.
     */
    public RelatedActionField RelatedActionField;
    public CrfFieldSettings Settings;
    /**
     * Each child is a full CrfField with its own Children, so toString recurses to every level.
     * The tree must hold no cycle, or the recursion ends in StackOverflowError.
     */
    public List<CrfField> Children; //table；当 FieldDataType==3时， 这个有值，且不为null。

    @Override
    public String toString() {
        // Prints every field except CrfVersionId, so two logged fields from different versions can
        // look the same.
        return "CrfField{" +
                "FieldId='" + FieldId + '\'' +
                ", TableId='" + TableId + '\'' +
                ", TableRowId=" + TableRowId +
                ", ShowInList=" + ShowInList +
                ", FieldName='" + FieldName + '\'' +
                ", Alias='" + Alias + '\'' +
                ", FieldCode='" + FieldCode + '\'' +
                ", StudyCrfFieldId=" + StudyCrfFieldId +
                ", ElementType='" + ElementType + '\'' +
                ", FieldDataType=" + FieldDataType +
                ", InputType='" + InputType + '\'' +
                ", Status=" + Status +
                ", QueryStatus=" + QueryStatus +
                ", SelectOptions=" + SelectOptions +
                ", RelatedActionField=" + RelatedActionField +
                ", Settings=" + Settings +
                ", Children=" + Children +
                ", tempRadioTitle='" + tempRadioTitle + '\'' +
                '}';
    }

    /**
     * Public and included in toString; nothing in this class uses it beyond the plain accessors.
     */
    public String tempRadioTitle;


    public int getCrfVersionId() {
        return CrfVersionId;
    }

    public void setCrfVersionId(int crfVersionId) {
        CrfVersionId = crfVersionId;
    }

    private int CrfVersionId;

    public String getFieldId() {
        return FieldId;
    }

    public void setFieldId(String fieldId) {
        FieldId = fieldId;
    }

    public String getTableId() {
        return TableId;
    }

    public void setTableId(String tableId) {
        TableId = tableId;
    }

    public int getTableRowId() {
        return TableRowId;
    }

    public void setTableRowId(int tableRowId) {
        TableRowId = tableRowId;
    }

    public boolean isShowInList() {
        return ShowInList;
    }

    public void setShowInList(boolean showInList) {
        ShowInList = showInList;
    }

    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String fieldName) {
        FieldName = fieldName;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getFieldCode() {
        return FieldCode;
    }

    public void setFieldCode(String fieldCode) {
        FieldCode = fieldCode;
    }

    public int getStudyCrfFieldId() {
        return StudyCrfFieldId;
    }

    public void setStudyCrfFieldId(int studyCrfFieldId) {
        StudyCrfFieldId = studyCrfFieldId;
    }

    public String getElementType() {
        return ElementType;
    }

    public void setElementType(String elementType) {
        ElementType = elementType;
    }

    public int getFieldDataType() {
        return FieldDataType;
    }

    public void setFieldDataType(int fieldDataType) {
        FieldDataType = fieldDataType;
    }

    public String getInputType() {
        return InputType;
    }

    public void setInputType(String inputType) {
        InputType = inputType;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getQueryStatus() {
        return QueryStatus;
    }

    public void setQueryStatus(int queryStatus) {
        QueryStatus = queryStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * field.
     */
    public List<FieldSelectOption> getSelectOptions() {
        return SelectOptions;
    }

    public void setSelectOptions(List<FieldSelectOption> selectOptions) {
        SelectOptions = selectOptions;
    }

    public RelatedActionField getRelatedActionField() {
        return RelatedActionField;
    }

    public void setRelatedActionField(RelatedActionField relatedActionField) {
        RelatedActionField = relatedActionField;
    }

    public CrfFieldSettings getSettings() {
        return Settings;
    }

    public void setSettings(CrfFieldSettings settings) {
        Settings = settings;
    }

    public List<CrfField> getChildren() {
        return Children;
    }

    public void setChildren(List<CrfField> children) {
        Children = children;
    }

    public String getTempRadioTitle() {
        return tempRadioTitle;
    }

    public void setTempRadioTitle(String tempRadioTitle) {
        this.tempRadioTitle = tempRadioTitle;
    }
}
