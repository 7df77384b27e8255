/*
 * Query parameters for retrieving patient data: a study, an optional site, patient codes and a
 * start date kept as a string. The site is stored as a String but read and written as an int, with
 * 0 meaning no site in both directions.
 */
package com.solmerel.edc.modulephoto.bean;

/**
 * StudyId int
 * SiteId string
 * PatientCodes string[]
 * FromDate string
 */
public class DataSourceRetrievalInfo {
    private int StudyId;
    private String SiteId;
    private String[] PatientCodes;
    private String FromDate;

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public int getStudyId() {
        return StudyId;
    }

    public void setStudyId(int studyId) {
        StudyId = studyId;
    }

    /**
     * Returns 0 when the site is unset or not numeric. For example, "12" gives 12 and "abc" gives
     * 0.
     */
    public int getSiteId() {
        if (SiteId == null)
            return 0;
        try {
            int i = Integer.parseInt(SiteId);
            return i;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Zero is stored as null, so getSiteId maps it back to 0; setSiteId(7) stores "7".
     */
    public void setSiteId(int siteId) {
        SiteId = siteId == 0 ? null : String.valueOf(siteId);
    }

    public String[] getPatientCodes() {
        return PatientCodes;
    }

    public void setPatientCodes(String[] patientCodes) {
        PatientCodes = patientCodes;
    }

}
