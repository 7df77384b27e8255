/*
 * Describes one CRF record of a patient for bedside collection. It holds the record's id, study,
 * visit, name and status string, flags for empty, finished and locked, two titles and a selection
 * flag. Id is marked as a LiteOrm primary key whose value the application assigns, so it must be
 * set before the object is stored. Only getters and setters touch the fields, with no checks.
 */
package com.galnevan.library.data.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * @Description : crf数据表模型类 用于床边采集-包含查询
 */
@SuppressWarnings("all")
public class PatientCrf implements Serializable {

    /**
     * The caller assigns this key rather than having it generated, so storing two objects with the
     * same Id addresses one row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private int Id;   //PatientCrfdataId 唯一标识 Key_ID
    private int Study_id;
    private String Crfname; //name
    private String Status;  //状态
    private int VisitId;
    private boolean IsEmpty;
    private boolean IsFinished;
    private boolean IsLocked;
    /**
     * crfTitle, itemTitle and isSelect use lower camel case unlike the other fields, so any
     * name-based mapping sees them under exactly these names.
     */
    private String crfTitle;
    private String itemTitle;
    private boolean isSelect;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getStudy_id() {
        return Study_id;
    }

    public void setStudy_id(int study_id) {
        Study_id = study_id;
    }

    public String getCrfname() {
        return Crfname;
    }

    public void setCrfname(String crfname) {
        Crfname = crfname;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getVisitId() {
        return VisitId;
    }

    public void setVisitId(int visitId) {
        VisitId = visitId;
    }

    public boolean isEmpty() {
        return IsEmpty;
    }

    public void setIsEmpty(boolean isEmpty) {
        IsEmpty = isEmpty;
    }

    public boolean isFinished() {
        return IsFinished;
    }

    public void setIsFinished(boolean isFinished) {
        IsFinished = isFinished;
    }

    public boolean isLocked() {
        return IsLocked;
    }

    public void setIsLocked(boolean isLocked) {
        IsLocked = isLocked;
    }

    public String getCrfTitle() {
        return crfTitle;
    }

    public void setCrfTitle(String crfTitle) {
        this.crfTitle = crfTitle;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Status is printed under the label CRF, so in log lines the status text follows "CRF=".
     */
    @Override
    public String toString() {
        return "PatientCrf{" +
                "Id=" + Id +
                ", Study_id=" + Study_id +
                ", Crfname='" + Crfname + '\'' +
                ", CRF='" + Status + '\'' +
                ", VisitId=" + VisitId +
                ", IsEmpty=" + IsEmpty +
                ", IsFinished=" + IsFinished +
                ", IsLocked=" + IsLocked +
                ", crfTitle='" + crfTitle + '\'' +
                ", itemTitle='" + itemTitle + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
