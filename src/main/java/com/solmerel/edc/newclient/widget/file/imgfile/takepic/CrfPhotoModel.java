package com.solmerel.edc.newclient.widget.file.imgfile.takepic;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * A photo taken or picked for a CRF image field, waiting to be uploaded by the widget. The table is
 * scratch space: CrfPhotoManager clears it before each camera session. Rows are keyed by file name.
 */
@Table("_table_photo_crf")
public class CrfPhotoModel implements Serializable {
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
    /**
     * Set when the field allows only one image.
     */
    @Column("_singlePhoto")
    private boolean singlePhoto;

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

    public boolean isSinglePhoto() {
        return singlePhoto;
    }

    public void setSinglePhoto(boolean singlePhoto) {
        this.singlePhoto = singlePhoto;
    }

    @Override
    public String toString() {
        return "CrfPhotoModel{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", patientId=" + patientId +
                ", crfId=" + crfId +
                ", visitId=" + visitId +
                ", studyId=" + studyId +
                ", siteId=" + siteId +
                '}';
    }
}
