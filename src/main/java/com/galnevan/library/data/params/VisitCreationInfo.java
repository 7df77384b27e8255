/*
 * Names the study patient and CrfXId for creating a visit, as two int fields that default to 0
 * when not set.
 */
package com.galnevan.library.data.params;

public class VisitCreationInfo {
    private int StudyPatientId;
    private int CrfXId;

    public int getStudyPatientId() {
        return StudyPatientId;
    }

    public void setStudyPatientId(int studyPatientId) {
        StudyPatientId = studyPatientId;
    }

    public int getCrfXId() {
        return CrfXId;
    }

    public void setCrfXId(int crfXId) {
        CrfXId = crfXId;
    }
}
