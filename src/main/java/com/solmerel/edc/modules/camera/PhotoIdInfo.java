package com.solmerel.edc.modules.camera;

import java.io.Serializable;

/**
 * Ids a camera screen stamps onto every photo it takes, passed in the "photo_ids" extra.
 */
public class PhotoIdInfo implements Serializable {
    private int userId;
    private int studyId;
    private int siteId;
    private int crfId;
    private int visitId;
    private int patientId;
    /**
     * Category title of the CRF the photos belong to, shown in the camera's notice popup.
     */
    private String category;
    private int xId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStudyId() {
        return studyId;
    }

    public void setStudyId(int studyId) {
        this.studyId = studyId;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getCrfId() {
        return crfId;
    }

    public void setCrfId(int crfId) {
        this.crfId = crfId;
    }

    public int getVisitId() {
        return visitId;
    }

    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getxId() {
        return xId;
    }

    public void setxId(int xId) {
        this.xId = xId;
    }
}
