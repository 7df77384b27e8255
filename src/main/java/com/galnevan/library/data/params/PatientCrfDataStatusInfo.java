/*
 * Reports the state of one CRF for one patient at one visit, with an operation code, an
 * image-missing flag and a CRF status. All six fields are ints, so flags and statuses are numeric
 * codes whose meanings are set elsewhere. A field left unset reads as 0, which can't be told apart
 * from an explicit 0.
 */
package com.galnevan.library.data.params;

public class PatientCrfDataStatusInfo {
    private int PatientId;
    private int CrfId;
    private int VisitId;
    /**
     * Unlike its neighbours this field is lowercase, so any mapping by field name sees
     * "operation".
     */
    private int operation;
    /**
     * An int here, while PatientStatusInfo holds the same-named flag as a boolean.
     */
    private int IsImageMissing;
    private int CrfStatus;

    public int getPatientId() {
        return PatientId;
    }

    public void setPatientId(int patientId) {
        PatientId = patientId;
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

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getIsImageMissing() {
        return IsImageMissing;
    }

    public void setIsImageMissing(int isImageMissing) {
        IsImageMissing = isImageMissing;
    }

    public int getCrfStatus() {
        return CrfStatus;
    }

    public void setCrfStatus(int crfStatus) {
        CrfStatus = crfStatus;
    }

    @Override
    public String toString() {
        return "PatientCrfDataStatusInfo{" +
                "PatientId=" + PatientId +
                ", CrfId=" + CrfId +
                ", VisitId=" + VisitId +
                ", operation=" + operation +
                ", IsImageMissing=" + IsImageMissing +
                ", CrfStatus='" + CrfStatus + '\'' +
                '}';
    }
}
