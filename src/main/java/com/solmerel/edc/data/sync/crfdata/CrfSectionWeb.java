/*
 * Database row for the server-side form cache: a key built from the patient, CRF and visit ids,
 * the patient id on its own, and the sections as a JSON string.
 */
package com.solmerel.edc.data.sync.crfdata;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 缓存数据库crf(本地缓存用户填写的crf数据，通过patient,visit,crfId组成唯一标识)
 */
@Table("_crf_section_web")
public class CrfSectionWeb implements Serializable {
    /**
     * The primary key is assigned by the code rather than generated, so the same three ids always
     * give the same key.
     */
    @Column("_groupId")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String groupId;
    private int patientId;
    private String jsonValue;

    public CrfSectionWeb() {
    }

    /**
     * The CRF and visit ids are kept only inside the key, so they cannot be read back as separate
     * fields.
     */
    public CrfSectionWeb(int patientId, int crfId, int visitId) {
        this.groupId = new StringBuffer().append(patientId).append("_").append(crfId).append("_").append(visitId).toString();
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
        return "CacheCrfSection{" +
                "groupId='" + groupId + '\'' +
                "patientId='" + patientId + '\'' +
                ", jsonValue='" + jsonValue + '\'' +
                '}';
    }
}
