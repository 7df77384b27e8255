/*
 * Serializable bean describing one uploaded photo; ImageUploadTask fills it after the file upload
 * succeeds and passes it to registerImageDataSource to tie the file to a patient.
 */
package com.solmerel.edc.modulephoto.upload;

import java.io.Serializable;

public class ImageUploadInfoDataSource implements Serializable {

    /**
     * Only PatientCode, Category, SubCategory, StudyId, SiteId, OriginalFileName and
     * UploadedFileName are set by ImageUploadTask; Status, ThumbnailUrl and ImageUrl keep their
     * defaults there.
     */
    private int Status;
    /**
     * Set from TaskUploadDataSource.packageKeyDataSource for the photo, while OriginalFileName
     * keeps the photo's own name.
     */
    private String UploadedFileName;
    private String OriginalFileName;
    private String ThumbnailUrl;
    private String ImageUrl;
    /**
     * Study and site ids are held as text; SiteId is null when the photo's site id is 0, e.g. site
     * 0 gives null, site 7 gives "7".
     */
    private String SiteId;
    private String StudyId;
    private String PatientCode;
    private int Category;
    private String SubCategory;

    public String getUploadedFileName() {
        return UploadedFileName;
    }

    public void setUploadedFileName(String UploadedFileName) {
        this.UploadedFileName = UploadedFileName;
    }

    public String getStudyId() {
        return StudyId;
    }

    public void setStudyId(String StudyId) {
        this.StudyId = StudyId;
    }

    public String getPatientCode() {
        return PatientCode;
    }

    public void setPatientCode(String PatientCode) {
        this.PatientCode = PatientCode;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getOriginalFileName() {
        return OriginalFileName;
    }

    public void setOriginalFileName(String OriginalFileName) {
        this.OriginalFileName = OriginalFileName;
    }

    public int getCategory() {
        return Category;
    }

    public void setCategory(int Category) {
        this.Category = Category;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(String SubCategory) {
        this.SubCategory = SubCategory;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String SiteId) {
        this.SiteId = SiteId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl(String ThumbnailUrl) {
        this.ThumbnailUrl = ThumbnailUrl;
    }
}
