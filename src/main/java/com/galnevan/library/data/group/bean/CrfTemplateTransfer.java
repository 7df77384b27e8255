/*
 * Caches one CRF template as JSON text in the LiteOrm table "_crf_template_cache", with one key
 * per patient, visit and CRF. The constructor builds that key from the three ids, but only
 * patientId is also kept as its own column. Lookups by visit or CRF therefore have to go through
 * the key string. jsonValue starts null and is filled through setJsonValue.
 */
package com.galnevan.library.data.group.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("_crf_template_cache")
public class CrfTemplateTransfer implements Serializable {
    /**
     * The application assigns this key and the database never generates it. The no-argument
     * constructor leaves it null, so it has to be set through setGroupId before the row is saved.
     */
    @Column("_groupId")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String groupId;
    private int patientId;
    private String jsonValue;

    public CrfTemplateTransfer() {
    }

    /**
     * visitId and crfId exist only inside groupId; no separate field keeps them.
     */
    public CrfTemplateTransfer(int patientId, int visitId, int crfId) {
        // The ids are joined with "_", e.g. patient 7, visit 12, CRF 3 gives "7_12_3".
        groupId = new StringBuffer()
                .append(patientId).append("_")
                .append(visitId).append("_")
                .append(crfId)
                .toString();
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

    /**
     * jsonValue is printed in full, so the output grows with the template's size.
     */
    @Override
    public String toString() {
        return "CacheCrfSection{" +
                "groupId='" + groupId + '\'' +
                "patientId='" + patientId + '\'' +
                ", jsonValue='" + jsonValue + '\'' +
                '}';
    }
}
