/*
 * Status update for one study patient: an operation code, a boolean image-missing flag and a
 * status string. Only a no-argument constructor exists, so the values are set one by one through
 * the setters.
 */
package com.galnevan.library.data.params;

public class PatientStatusInfo {

    private int StudyPatientId;
    private int Operation;
    private boolean IsImageMissing;
    private String Status;

    public PatientStatusInfo() {
    }


    public int getStudyPatientId() {
        return StudyPatientId;
    }

    public void setStudyPatientId(int studyPatientId) {
        StudyPatientId = studyPatientId;
    }

    public int getOperation() {
        return Operation;
    }

    public void setOperation(int operation) {
        Operation = operation;
    }

    /**
     * The getter follows the boolean pattern isImageMissing, while the setter keeps the "Is"
     * prefix as setIsImageMissing.
     */
    public boolean isImageMissing() {
        return IsImageMissing;
    }

    public void setIsImageMissing(boolean isImageMissing) {
        IsImageMissing = isImageMissing;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    @Override
    public String toString() {
        return "PatientStatusInfo{" +
                "StudyPatientId=" + StudyPatientId +
                ", Operation=" + Operation +
                ", IsImageMissing=" + IsImageMissing +
                ", CRF='" + Status + '\'' +
                '}';
    }
}
