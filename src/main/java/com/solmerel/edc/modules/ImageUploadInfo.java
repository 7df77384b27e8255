/*
 * Carries the details of one uploaded image: the patient id, a category and sub-category, the
 * original and uploaded file names, and CRF, visit and XId ids. Some fields are public and others
 * private, all with plain accessors. The patient id is kept as a String whichever setter fills it.
 */
package com.solmerel.edc.modules;

public class ImageUploadInfo {
    private int Category;
    public String OriginalFileName;
    public String StudyPatientId;
    public String SubCategory;
    public String UploadedFileName;
    private int CrfId;
    private int VisitId;
    private int XId;

    public int getCategory() {
        return Category;
    }

    public void setCategory(int category) {
        Category = category;
    }

    public String getOriginalFileName() {
        return OriginalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        OriginalFileName = originalFileName;
    }

    public String getStudyPatientId() {
        return StudyPatientId;
    }

    /**
     * The int overload converts with String.valueOf, so 42 is stored as "42" and getStudyPatientId
     * returns text in both cases.
     */
    public void setStudyPatientId(int studyPatientId) {
        StudyPatientId = String.valueOf(studyPatientId);
    }

    public void setStudyPatientId(String studyPatientId) {
        StudyPatientId = studyPatientId;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(String subCategory) {
        SubCategory = subCategory;
    }

    public String getUploadedFileName() {
        return UploadedFileName;
    }

    public void setUploadedFileName(String uploadedFileName) {
        UploadedFileName = uploadedFileName;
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

    public int getXId() {
        return XId;
    }

    public void setXId(int XId) {
        this.XId = XId;
    }

    @Override
    public String toString() {
        // Unlike the CRF variant, this wraps the fields in "ImageUploadInfo{...}"; unset ints
        // print as 0 and unset strings print as null.
        return "ImageUploadInfo{" +
                "StudyPatientId=" + StudyPatientId +
                ", Category=" + Category +
                ", SubCategory='" + SubCategory + '\'' +
                ", OriginalFileName='" + OriginalFileName + '\'' +
                ", UploadedFileName='" + UploadedFileName + '\'' +
                ", CrfId=" + CrfId +
                ", VisitId=" + VisitId +
                ", XId=" + XId +
                '}';
    }
}
