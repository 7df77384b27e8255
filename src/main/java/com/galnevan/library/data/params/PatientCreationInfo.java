/*
 * Details for enrolling a new patient into a study at a site: name, patient number, initials and
 * intake date. The class is Serializable, so it can be passed as a whole through Java
 * serialization. The study and site ids default to 0 and the strings default to null. Nothing here
 * checks that they were set.
 */
package com.galnevan.library.data.params;

import java.io.Serializable;

public class PatientCreationInfo implements Serializable {

    private int StudyId;
    private int SiteId;
    private String PatientName;
    private String PatientNumber;
    private String PatientNameInitials;
    /**
     * The intake date is plain text; its format is left to whoever fills it.
     */
    private String TakeInDate;

    public int getStudyId() {
        return StudyId;
    }

    public void setStudyId(int studyId) {
        StudyId = studyId;
    }

    public int getSiteId() {
        return SiteId;
    }

    public void setSiteId(int siteId) {
        SiteId = siteId;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    public String getPatientNumber() {
        return PatientNumber;
    }

    public void setPatientNumber(String patientNumber) {
        PatientNumber = patientNumber;
    }

    public String getPatientNameInitials() {
        return PatientNameInitials;
    }

    public void setPatientNameInitials(String patientNameInitials) {
        PatientNameInitials = patientNameInitials;
    }

    public String getTakeInDate() {
        return TakeInDate;
    }

    public void setTakeInDate(String takeInDate) {
        TakeInDate = takeInDate;
    }

}
