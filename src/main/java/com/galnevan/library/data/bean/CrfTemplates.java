/*
 * One CRF for a patient visit together with its field definitions. It holds the text label; the
 * study, site, patient, visit, CRF and version ids; the CRF type; table row identifiers; state
 * flags; audit values; a Fields list; and nested Children of the same type. Identity is narrower
 * than the data: equals and hashCode compare only CrfId, StudyPatientId and VisitId. Hash
 * collections and list lookups therefore treat two objects with those three ids as one template,
 * whatever their version, status or fields.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;
import java.util.List;

public class CrfTemplates implements Serializable{
    private String Text;
    private int PatientCrfId;
    //    StudyId:1,StudySiteId:4,StudyPatientId:2,VisitId:10,CrfId:90,CrfVersionId:4,
    private int StudyId;
    private int StudySiteId;
    private int StudyPatientId;

    private  int VisitId;
    private  int CrfId;
    private  int CrfVersionId;

    private int CrfType;

    private int TableFieldId;
    private String RowTableId;//Guid.Empty.ToString();///唯一标识
    private int RowFieldId;
    private String RowFieldCode;  //Empty

    private boolean IsEmpty;  //IsEmpty=false;IsFinished=false;IsLocked=false;
    private boolean IsFinished; //区别不明白
    private boolean IsLocked;
    private int Status;
    private boolean IsViewOnly;
    private boolean IsImageMissing;//是否缺失的问题

    /**
     * The times are kept as the text received; nothing here parses or compares them.
     */
    private String CreateTime;
    private int CreatedBy;
    private String UpdateTime;   //这个形式的数据太难处理   为什么可以保存到数据库都不报错的  因为有一个序列化??????
    private int UpdatedBy;
    /**
     * Each CrfField may hold its own Children and settings, so serializing or printing a template
     * walks the whole field tree.
     */
    private   List<CrfField> Fields;
    /**
     * Children are full CrfTemplates with the same three-id equals, so contains or remove on this
     * list matches any child whose CrfId, StudyPatientId and VisitId agree with the argument.
     */
    private   List<CrfTemplates> Children;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public int getPatientCrfId() {
        return PatientCrfId;
    }

    public void setPatientCrfId(int patientCrfId) {
        PatientCrfId = patientCrfId;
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

    /**
     * Changing CrfId, StudyPatientId or VisitId changes hashCode. An object already in a HashSet,
     * or used as a HashMap key, must be removed before the change and added again after it, or
     * lookups miss it.
     */
    public void setCrfId(int crfId) {
        CrfId = crfId;
    }

    public int getCrfVersionId() {
        return CrfVersionId;
    }

    public void setCrfVersionId(int crfVersionId) {
        CrfVersionId = crfVersionId;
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

    public boolean isEmpty() {
        return IsEmpty;
    }

    public void setIsEmpty(boolean empty) {
        IsEmpty = empty;
    }

    public boolean isFinished() {
        return IsFinished;
    }

    public void setIsFinished(boolean finished) {
        IsFinished = finished;
    }

    public boolean isLocked() {
        return IsLocked;
    }

    public void setIsLocked(boolean locked) {
        IsLocked = locked;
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

    public boolean isImageMissing() {
        return IsImageMissing;
    }

    public void setIsImageMissing(boolean imageMissing) {
        IsImageMissing = imageMissing;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(int createdBy) {
        CreatedBy = createdBy;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public int getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(int updatedBy) {
        UpdatedBy = updatedBy;
    }

    /**
     * Returns the list itself, so edits made through it change this template. It stays null until
     * setFields is called or a mapper fills it.
     */
    public List<CrfField> getFields() {
        return Fields;
    }

    public void setFields(List<CrfField> fields) {
        Fields = fields;
    }

    public List<CrfTemplates> getChildren() {
        return Children;
    }

    public void setChildren(List<CrfTemplates> children) {
        Children = children;
    }

    @Override
    public String toString() {
        // Prints every field, including Fields and Children, recursing through each CrfField and
        // child template, so the output grows with the size of the tree.
        return "CrfTemplates{" +
                "Text='" + Text + '\'' +
                ", PatientCrfId=" + PatientCrfId +
                ", StudyId=" + StudyId +
                ", StudySiteId=" + StudySiteId +
                ", StudyPatientId=" + StudyPatientId +
                ", VisitId=" + VisitId +
                ", CrfId=" + CrfId +
                ", CrfVersionId=" + CrfVersionId +
                ", CrfType=" + CrfType +
                ", TableFieldId=" + TableFieldId +
                ", RowTableId='" + RowTableId + '\'' +
                ", RowFieldId=" + RowFieldId +
                ", RowFieldCode='" + RowFieldCode + '\'' +
                ", IsEmpty=" + IsEmpty +
                ", IsFinished=" + IsFinished +
                ", IsLocked=" + IsLocked +
                ", CRF=" + Status +
                ", IsViewOnly=" + IsViewOnly +
                ", IsImageMissing=" + IsImageMissing +
                ", CreateTime='" + CreateTime + '\'' +
                ", CreatedBy=" + CreatedBy +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", UpdatedBy=" + UpdatedBy +
                ", Fields=" + Fields +
                ", Children=" + Children +
                '}';
    }
    /**
     * Null never matches, and neither does any object of another runtime class, subclasses
     * included, because of the getClass test. After the cast only the three ids are compared. For
     * example, two templates with CrfId 90, StudyPatientId 2 and VisitId 10 are equal even when
     * their CrfVersionId differs.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CrfTemplates other = (CrfTemplates) obj;
        return  ((this.CrfId == other.CrfId) && (this.StudyPatientId == other.StudyPatientId) && (this.VisitId == other.VisitId));
    }

    /**
     * Combines the same three ids as equals with the factor 31, so equal objects hash alike. CrfId
     * 90, StudyPatientId 2 and VisitId 10 give (90*31+2)*31+10 = 86562. Large ids wrap around the
     * int range without error.
     */
    @Override
    public int hashCode() {
        int result = CrfId;
        result = 31 * result + StudyPatientId;
        result = 31 * result + VisitId;
        return result;
    }
}
