/*
 * Holds one study site as a LiteOrm row in _table_list_study_Site. The key is the String keyId,
 * made from the study id and the site id, so one site Id stored under two studies gives two keys.
 * setId and setStudyId each fill keyId once both halves are present, so calling them in either
 * order gives the same key: studyId 12 with Id 3 gives "12_3". Three patient counts and an upload
 * PhotoTag are kept in memory only.
 */
package com.galnevan.library.data.bean;

import android.text.TextUtils;

import com.galnevan.library.data.db.phototag.PhotoTag;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Id is mapped to the plain column _siteId, while the table key is the String keyId in _id. An
 * unset keyId is null, and then several sites share no usable key.
 */
@Table("_table_list_study_Site")
public class StudySite implements Serializable {
    /**
     * studyId与siteId拼接作为key
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("_id")
    public String keyId;
    /**
     * id
     */
    @Column("_siteId")
    public int Id;
    /**
     * 中心编码
     */
    @Column("_siteCode")
    public String SiteCode;
    /**
     * 中心名称
     */
    @Column("_siteName")
    public String SiteName;
    /**
     * 中心类型
     */
    @Column("_siteType")
    public int SiteType;//0--主中心，1--分中心
    /**
     * 项目id
     */
    @Column("_studyId")
    public int studyId;

    /**
     * A stored boolean that is false in a new object; nothing here reads it when building keyId.
     */
    @Column("_SiteInactive")
    public boolean SiteInactive;

    public String getKeyId() {
        return keyId;
    }

    /**
     * Sets the key as given, without checking the studyId_Id form. A key set here first stops
     * setId and setStudyId from building one, because both do so only while keyId is empty.
     */
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
        // Builds keyId only when it is still empty and studyId is nonzero, e.g. studyId 12 then
        // setId(3) gives "12_3". Once set, keyId is never rebuilt, so later id changes keep the old
        // key. Assigning the public fields directly skips this step.
        if (TextUtils.isEmpty(keyId) && studyId != 0) {
            keyId = studyId + "_" + id;
        }
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public String getSiteName() {
        return SiteName;
    }

    public void setSiteName(String siteName) {
        SiteName = siteName;
    }

    /**
     * SiteType is a raw int with no conversion; the StudySiteType enum is not used by this field.
     */
    public int getSiteType() {
        return SiteType;
    }

    public void setSiteType(int siteType) {
        SiteType = siteType;
    }

    public int getStudyId() {
        return studyId;
    }

    public void setStudyId(int studyId) {
        this.studyId = studyId;
        // Mirrors setId, but here Id must be nonzero and studyId may be anything; Id 5 then
        // setStudyId(0) gives "0_5".
        if (TextUtils.isEmpty(keyId) && Id != 0) {
            keyId = studyId + "_" + Id;
        }
    }

    /**
     * This field is private, unlike the public ones above, so it is reached only through
     * isImageWaitUpload and setImageWaitUpload; it is still mapped to _wait_upload.
     */
    @Column("_wait_upload")
    private boolean imageWaitUpload;

    public boolean isImageWaitUpload() {
        return imageWaitUpload;
    }

    public void setImageWaitUpload(boolean imageWaitUpload) {
        this.imageWaitUpload = imageWaitUpload;
    }

    @Ignore
    private int InGroupPatientCount;                        //入组患者数
    @Ignore
    private int InQueuePatientCount;                        //排队患者数
    @Ignore
    private int LockedPatientCount;                         //锁定患者数
    private String LastPatientUpdateTime;

    public int getInGroupPatientCount() {
        return InGroupPatientCount;
    }

    public void setInGroupPatientCount(int inGroupPatientCount) {
        InGroupPatientCount = inGroupPatientCount;
    }

    public int getInQueuePatientCount() {
        return InQueuePatientCount;
    }

    public void setInQueuePatientCount(int inQueuePatientCount) {
        InQueuePatientCount = inQueuePatientCount;
    }

    public int getLockedPatientCount() {
        return LockedPatientCount;
    }

    public void setLockedPatientCount(int lockedPatientCount) {
        LockedPatientCount = lockedPatientCount;
    }

    public String getLastPatientUpdateTime() {
        return LastPatientUpdateTime;
    }

    public void setLastPatientUpdateTime(String lastPatientUpdateTime) {
        LastPatientUpdateTime = lastPatientUpdateTime;
    }

    public boolean isSiteInactive() {
        return SiteInactive;
    }

    public void setSiteInactive(boolean siteInactive) {
        SiteInactive = siteInactive;
    }

    /**
     * The three counts, LastPatientUpdateTime and imageWaitUpload are not printed. String
     * concatenation prints uploadTag through its toString, or prints null when it is unset.
     */
    @Override
    public String toString() {
        return "StudySite{" +
                "keyId='" + keyId + '\'' +
                ", Id=" + Id +
                ", SiteCode='" + SiteCode + '\'' +
                ", SiteName='" + SiteName + '\'' +
                ", SiteType=" + SiteType +
                ", studyId=" + studyId +
                ", SiteInactive=" + SiteInactive +
                ", uploadTag=" + uploadTag +
                '}';
    }
    @Ignore
    private PhotoTag uploadTag;
    public PhotoTag getUploadTag() {
        return uploadTag;
    }

    public void setUploadTag(PhotoTag uploadTag) {
        this.uploadTag = uploadTag;
    }
}
