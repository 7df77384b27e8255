package com.solmerel.edc.data.sync.crfdata;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 本地草稿crf(保存失败或离线时用户填写的crf数据，通过user,patient,crfId,visit组成唯一标识)
 */
@Table("_crf_section_local")
public class CrfSectionLocal implements Serializable {
    /**
     * Assigned by the app (CrfManagerLocal.getGroupId), so saving the same user, patient, crf and
     * visit again replaces the row.
     */
    @Column("_groupId")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String groupId;
    private int patientId;
    private String jsonValue;

    /**
     * No-argument constructor for the ORM to build rows from queries.
     */
    public CrfSectionLocal() {
    }

    /**
     * crfId and visitId are kept only inside groupId.
     */
    public CrfSectionLocal(int patientId, int crfId, int visitId) {
        this.groupId = CrfManagerLocal.getGroupId(patientId, crfId, visitId);
        this.patientId = patientId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getJsonValue() {
        return jsonValue;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    @Override
    public String toString() {
        return "CrfSectionLocal{" +
                "groupId='" + groupId + '\'' +
                ", patientId='" + patientId + '\'' +
                ", jsonValue='" + jsonValue + '\'' +
                '}';
    }
}
