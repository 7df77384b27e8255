/*
 * Carries a patient's study arm assignment for the doctor side: patient, study and arm ids, the
 * arm's code and name, and the CRF ids tied to the arm. Values only pass through getters and
 * setters, with no checks.
 */
package com.galnevan.library.data.bean;

/**
 * @Description : 病人分组信息-医生
 */
//StudyPatientId": "3",
//		"StudyId": "552",
//		"ArmId": "3175",
//		"ArmCode": "臂组1",
//		"ArmName": "臂组1",
//		"CrfId": "4092,4244,6689"

//-------------------------FOR DOCTOR---------------------------
public class PatientArmInfo {
    private int StudyPatientId;
    private int StudyId;
    private int ArmId;

    private String ArmCode;
    private String ArmName;
    /**
     * This is one String rather than an int because it can hold several CRF ids joined by commas.
     * Getting the individual ids means splitting it on commas and parsing each part.
     */
    private String CrfId;

    public int getStudyPatientId() {
        return StudyPatientId;
    }

    public void setStudyPatientId(int studyPatientId) {
        StudyPatientId = studyPatientId;
    }

    public int getStudyId() {
        return StudyId;
    }

    public void setStudyId(int studyId) {
        StudyId = studyId;
    }

    public int getArmId() {
        return ArmId;
    }

    public void setArmId(int armId) {
        ArmId = armId;
    }

    public String getArmCode() {
        return ArmCode;
    }

    public void setArmCode(String armCode) {
        ArmCode = armCode;
    }

    public String getArmName() {
        return ArmName;
    }

    public void setArmName(String armName) {
        ArmName = armName;
    }

    public String getCrfId() {
        return CrfId;
    }

    public void setCrfId(String crfId) {
        CrfId = crfId;
    }

    /**
     * Prints all six fields in declaration order.
     */
    @Override
    public String toString() {
        return "PatientArmInfo{" +
                "StudyPatientId=" + StudyPatientId +
                ", StudyId=" + StudyId +
                ", ArmId=" + ArmId +
                ", ArmCode='" + ArmCode + '\'' +
                ", ArmName='" + ArmName + '\'' +
                ", CrfId='" + CrfId + '\'' +
                '}';
    }
}
