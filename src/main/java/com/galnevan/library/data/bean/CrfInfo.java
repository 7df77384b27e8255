/*
 * Holds the three ids that pick out one CRF for a patient visit: the study patient, the CRF and
 * the visit. The fields are public and also have getters and setters, and toString prints all
 * three.
 */
package com.galnevan.library.data.bean;

public class CrfInfo {
    public int getStudyPatientId() {
        return StudyPatientId;
    }

    public void setStudyPatientId(int studyPatientId) {
        StudyPatientId = studyPatientId;
    }

    public int getCrfId() {
        return CrfId;
    }

    public void setCrfId(int crfId) {
        CrfId = crfId;
    }

    public int getVisitId() {
        return VisitId;
    }

    public void setVisitId(int visitId) {
        VisitId = visitId;
    }

    public int StudyPatientId;
    public int CrfId;
    public int VisitId;

    @Override
    public String toString() {
        return "CrfInfo{" +
                "StudyPatientId=" + StudyPatientId +
                ", CrfId=" + CrfId +
                ", VisitId=" + VisitId +
                '}';
    }
}
