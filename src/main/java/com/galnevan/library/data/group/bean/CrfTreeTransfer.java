/*
 * Cache row that holds one patient's visit tree as a raw JSON string, keyed directly by patientId.
 * The class does no parsing, so callers serialize and deserialize the JSON themselves.
 */
package com.galnevan.library.data.group.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 受试者访视表（List&lt;PatientCrfTree&gt; 的 JSON）缓存，每个受试者一行，主键为受试者Id，
 * 再次保存时替换原有数据。
 */
@Table("_crf_tree_cache")
public class CrfTreeTransfer implements Serializable {

    /**
     * Caller-assigned key, so the patient id itself identifies the row. The no-argument
     * constructor leaves it at 0 until setPatientId is called.
     */
    @Column("_patientId")
    @PrimaryKey(AssignType.BY_MYSELF)
    private int patientId;

    @Column("_jsonValue")
    private String jsonValue;

    public CrfTreeTransfer() {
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
        return "CrfTreeTransfer{" +
                "patientId=" + patientId +
                ", jsonValue='" + jsonValue + '\'' +
                '}';
    }
}
