package com.solmerel.edc.data.sync.crfdata;

import com.litesuits.orm.db.annotation.Table;

/**
 * 本地草稿crf(保存失败或离线时用户填写的crf数据，通过user,patient,crfId,visit组成唯一标识)
 * Same row shape as the web cache, in its own table and keyed by CrfManagerLocal.getGroupId, so
 * saving the same user, patient, crf and visit again replaces the row.
 */
@Table("_crf_section_local")
public class CrfSectionLocal extends CrfSectionWeb {

    /**
     * No-argument constructor for the ORM to build rows from queries.
     */
    public CrfSectionLocal() {
    }

    /**
     * crfId and visitId are kept only inside groupId.
     */
    public CrfSectionLocal(int patientId, int crfId, int visitId) {
        setGroupId(CrfManagerLocal.getGroupId(patientId, crfId, visitId));
        setPatientId(patientId);
    }
}
