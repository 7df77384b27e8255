/*
 * Holds one patient entry: study, site, patient code and whether entry is not required. The public
 * fields carry the capitalized names listed in the doc comment, alongside plain getters and
 * setters.
 */
package com.solmerel.edc.modulephoto.bean;

/**
 PatientCode string
 EntryNotRequired boolean
 StudyId int
 StudySiteId int
 */
public class DataSourceEntryInfo {
    public int StudyId;
    public int StudySiteId;
    public String PatientCode;
    public boolean EntryNotRequired;

    public int getStudyId() {
        return StudyId;
    }

    public void setStudyId(int studyId) {
        StudyId = studyId;
    }

    public int getStudySiteId() {
        return StudySiteId;
    }

    public void setStudySiteId(int studySiteId) {
        StudySiteId = studySiteId;
    }

    public String getPatientCode() {
        return PatientCode;
    }

    public void setPatientCode(String patientCode) {
        PatientCode = patientCode;
    }


    public boolean isEntryNotRequired() {
        return EntryNotRequired;
    }

    public void setEntryNotRequired(boolean entryNotRequired) {
        EntryNotRequired = entryNotRequired;
    }
}
