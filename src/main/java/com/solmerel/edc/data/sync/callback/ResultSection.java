/*
 * Holds one record that differs between the device and the server after a sync. The patient, CRF
 * and visit ids locate its cached form data, while the patient number and the two titles are only
 * display text. DialogResult prints each record as number-title1-title2 and uses the ids to
 * upload, delete or re-cache that record.
 */
package com.solmerel.edc.data.sync.callback;

public class ResultSection {
    private int patientId;
    private int crfId;
    private int visitId;
    /**
     * Shown in the result dialog and, when an upload of this record fails, collected into the
     * failure list.
     */
    private String patientNumber;
    private String title1;
    private String title2;

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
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

    public String getPatientNumber() {
        return patientNumber;
    }

    public void setPatientNumber(String patientNumber) {
        this.patientNumber = patientNumber;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    @Override
    public String toString() {
        return "ResultBean{" +
                "patientId=" + patientId +
                ", crfId=" + crfId +
                ", visitId=" + visitId +
                ", patientNumber='" + patientNumber + '\'' +
                ", title1='" + title1 + '\'' +
                ", title2='" + title2 + '\'' +
                '}';
    }
}
