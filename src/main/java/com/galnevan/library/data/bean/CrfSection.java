/*
 * One section of a patient's CRF, either a plain form section or a row of a repeating table. It
 * carries the study, site, patient, visit and CRF ids that tie it to a page, plus the table and
 * row identifiers and the entered values in FieldItems. It also holds nested Children sections,
 * the row position, view-only and status flags, deleted and audit text, and a local selected flag.
 * The accessors store and return values as given, and toString walks Children recursively.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * CrfType == 模板类型（2 表格；3 重复表格。 这是应该是得先有 2，才有 3.  4、5、6应该是其它情况）
 * type  ==   CrfType
 * 2.表格走表格: table(fieldDatType=3走table 条目)
 * 2.重复表格： =，wordlist的 条目
 */

//"CrfSection":
///*****重复表格的解析
//        {
//        "CrfId":5,
//        "CrfType":3,--------section
//
//            "Fields":[
//            {
//            "FieldDataType":12--------item
//            },{
//            "FieldDataType":12
//            }
//            ]
//        },*/

public class CrfSection implements Serializable ,Cloneable{
    private int StudyId;  //不理解——作用页面关联，同时也是shre保存需要使用的
    private int StudySiteId;   //不理解——作用页面关联，同时也是shre保存需要使用的
    private int StudyPatientId;  //不理解——作用页面关联，同时也是shre保存需要使用的
    private int VisitId;   //不理解——作用页面关联，同时也是shre保存需要使用的
    private int CrfId;
    /**
     * CrfType decides how the section is read; the class stores any int here without checking it.
     */
    private int CrfType;

    //如果是表格   TableFieldId = 0  table_id=null field_id=null
    //如果是重复表  TableFieldId=字段id   table_id=CRF表格id  field_id = 字段id
    private int TableFieldId;
    private String RowTableId;//Guid.Empty.ToString();   //CRF TABLE ID
    private int RowFieldId;
    private String RowFieldCode;  //表单唯一


    //    [ {
//        "CrfType" : 3,
//        "Children" : [ ],
//        "CreateTime" : "2016-10-28 09:57:12.5558448",  ->saveform是添加到出参表
//        "CreatedBy" : 20,   -> saveform是添加到出参表
//        "DeleteTime" : "99999999",
//        "DeletedBy" : 0,
//        "FieldItems" : [ {
//            "IsReadOnly" : false,
//            "RowIdRowIndex" : 0,
//            "RowTableId" : "aef30d9d-dd31-9034-de5d-6538f1852f89",   -》唯一标识
//            "TableFieldId" : 2146,  ——》表格里的字段
//            "TableRowId" : 2113,    ——》仔细判断什么情况下，默认0，什么默认需要重新赋值
//            "TestDataFileId" : "00000000-0000-0000-0000-000000000000"
//        }, {
//            "IsReadOnly" : false,
//            "RowIdRowIndex" : 0,
//            "RowTableId" : "aef30d9d-dd31-9034-de5d-6538f1852f89",
//            "TableFieldId" : 2147,
//            "TableRowId" : 2114,
//            "TestDataFileId" : "00000000-0000-0000-0000-000000000000"
//        } ],
//        "FieldName" : "重复数据12F",   ？
//        "IsDeleted" : false,
//        "RowIndex" : 0,
//        "StudyPatientCrfSectionId" : 2181,  ——》子表的id
//        "StudyPatientVisitCrfDataId" : 1750  父表的data_id
//    } ]

    //数据
//重复表:{"TableItemId":0,...}
//非重复表:{TableRowId=  k  }
    private List<FieldItemsEntity> FieldItems;

    /**
     * clone() is not overridden, so Cloneable gives Object's protected shallow copy. A clone made
     * that way shares this Children list and the FieldItems list with the original, so edits to
     * either list show in both.
     */
    public List<CrfSection> Children;  //所以section是表头记录

    /**
     * IsViewOnly and Status are left out of toString, so log lines do not show them.
     */
    private boolean IsViewOnly;
    private int Status;
    /**
     * RowId and RowIndex are separate ints. Nothing here keeps them in step, and no method
     * renumbers rows when sections are added or removed.
     */
    private int RowId;
    private int RowIndex;  //重要数据
    /**
     * Not part of toString. It is not transient, so Java serialization writes it like any other
     * field and a deserialized copy keeps the selection.
     */
    private boolean selected;  //track the section is selected of not

    private boolean IsDeleted;
    private String CreateTime;
    /**
     * CreatedBy and UpdatedBy are text here, while CrfTemplates holds them as int, so moving
     * values between the two classes needs a conversion.
     */
    private String CreatedBy;
    private String UpdateTime;
    private String UpdatedBy;

    public List<CrfSection> getChildren() {
        return Children;
    }

    public void setChildren(List<CrfSection> children) {
        // Stores the given list as is. Passing null leaves Children null, and a later
        // getChildren() then returns null, so callers should check before iterating.
        Children = children;
    }

    public int getStudyId() {
        return StudyId;
    }

    public void setStudyId(int studyId) {
        StudyId = studyId;
    }

    public int getStudySiteId() {
        return StudySiteId;
    }

    public void setStudySiteId(int studySiteId) {
        StudySiteId = studySiteId;
    }

    public int getStudyPatientId() {
        return StudyPatientId;
    }

    public void setStudyPatientId(int studyPatientId) {
        StudyPatientId = studyPatientId;
    }

    public int getVisitId() {
        return VisitId;
    }

    public void setVisitId(int visitId) {
        VisitId = visitId;
    }

    public int getCrfId() {
        return CrfId;
    }

    public void setCrfId(int crfId) {
        CrfId = crfId;
    }

    public int getCrfType() {
        return CrfType;
    }

    public void setCrfType(int crfType) {
        CrfType = crfType;
    }

    public int getTableFieldId() {
        return TableFieldId;
    }

    public void setTableFieldId(int tableFieldId) {
        TableFieldId = tableFieldId;
    }

    public String getRowTableId() {
        return RowTableId;
    }

    public void setRowTableId(String rowTableId) {
        RowTableId = rowTableId;
    }

    public int getRowFieldId() {
        return RowFieldId;
    }

    public void setRowFieldId(int rowFieldId) {
        RowFieldId = rowFieldId;
    }

    public String getRowFieldCode() {
        return RowFieldCode;
    }

    public void setRowFieldCode(String rowFieldCode) {
        RowFieldCode = rowFieldCode;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }


    public boolean isViewOnly() {
        return IsViewOnly;
    }

    public void setIsViewOnly(boolean viewOnly) {
        IsViewOnly = viewOnly;
    }

    public int getRowId() {
        return RowId;
    }

    public void setRowId(int rowId) {
        RowId = rowId;
    }

    public int getRowIndex() {
        return RowIndex;
    }

    public void setRowIndex(int rowIndex) {
        RowIndex = rowIndex;
    }

    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(boolean deleted) {
        IsDeleted = deleted;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    /**
     * Returns the list this section holds, not a copy, so adding or removing items through it
     * changes the section.
     */
    public List<FieldItemsEntity> getFieldItems() {
        return FieldItems;
    }

    public void setFieldItems(List<FieldItemsEntity> fieldItems) {
        FieldItems = fieldItems;
    }

    @Override
    public String toString() {
        // Includes FieldItems and Children, so each child section and each item's own toString is
        // printed in turn. A section must not contain itself, or printing recurses until the stack
        // overflows.
        return "CrfSection{" +
                "StudyId=" + StudyId +
                ", StudySiteId=" + StudySiteId +
                ", StudyPatientId=" + StudyPatientId +
                ", VisitId=" + VisitId +
                ", CrfId=" + CrfId +
                ", CrfType=" + CrfType +
                ", TableFieldId=" + TableFieldId +
                ", RowTableId='" + RowTableId + '\'' +
                ", RowFieldId=" + RowFieldId +
                ", RowFieldCode='" + RowFieldCode + '\'' +
                ", RowId=" + RowId +
                ", RowIndex=" + RowIndex +
                ", IsDeleted=" + IsDeleted +
                ", CreateTime='" + CreateTime + '\'' +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", UpdatedBy='" + UpdatedBy + '\'' +
                ", FieldItems=" + FieldItems +
                ", Children=" + Children +
                '}';
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
