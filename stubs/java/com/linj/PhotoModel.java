// Stand-in for com.linj.PhotoModel, the app's own LiteOrm entity for the CRF photo table that was
// kept in the camera library's package (not served by any registry); written from this app's
// callers (PhotoManager's queries, the camera screens, uploads, ModelConvert).
package com.linj;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * One CRF photo on the device: its files and the patient, CRF, visit, study and site it belongs
 * to. The file name is the key; isUpload is 0 until the photo is uploaded, then 1.
 */
@Table("_table_photo")
public class PhotoModel implements Serializable {

    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("_filename")
    private String name;
    @Column("_path")
    private String path;
    @Column("_thumbnailPath")
    private String thumbnailPath;
    @Column("_patientId")
    private int patientId;
    @Column("_crfId")
    private int crfId;
    @Column("_visitId")
    private int visitId;
    @Column("_studyId")
    private int studyId;
    @Column("_siteId")
    private int siteId;
    @Column("_type")
    private String type;
    @Column("_patientCategory")
    private String patientCategory;
    @Column("_xId")
    private int xId;
    @Column("_isUpload")
    private int isUpload;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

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

    public int getStudyId() {
        return studyId;
    }

    public void setStudyId(int studyId) {
        this.studyId = studyId;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPatientCategory() {
        return patientCategory;
    }

    public void setPatientCategory(String patientCategory) {
        this.patientCategory = patientCategory;
    }

    public int getxId() {
        return xId;
    }

    public void setxId(int xId) {
        this.xId = xId;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }
}
