/*
 * Persisted flag row for one user, study and site combination, stored in _table_photo_tag. The
 * string key is assigned in code, not by the database: the four-argument constructor derives it
 * from the three ids with TagIds.generateIds. The ORM fills instances through the no-argument
 * constructor and the setters.
 */
package com.galnevan.library.data.db.phototag;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 用户/研究/中心的本地标签：是否有未上传的图片，以及选择的模式（0 未选，1 CRF，2 图片）。
 * 主键由 TagIds.generateIds(userId, studyId, siteId) 生成。
 */
@Table("_table_photo_tag")
public class PhotoTag implements Serializable {

    /**
     * Caller-assigned key (AssignType.BY_MYSELF) rather than auto-increment. Changing userId,
     * studyId or siteId through the setters later does not recompute it, so keeping the key
     * consistent with the ids is up to the caller.
     */
    @Column("_id")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;

    @Column("_user_id")
    private int userId;

    @Column("_studyId")
    private int studyId;

    @Column("_siteId")
    private int siteId;

    @Column("_hasPhoto")
    private boolean hasPhoto;

    @Column("_mode")
    private int mode;

    /**
     * Leaves id null and every number at 0, so code that builds a tag this way must set the key
     * itself.
     */
    public PhotoTag() {
    }

    /**
     * mode is not set here and keeps its default of 0.
     */
    public PhotoTag(int userId, int studyId, int siteId, boolean hasPhoto) {
        this.id = TagIds.generateIds(userId, studyId, siteId);
        this.userId = userId;
        this.studyId = studyId;
        this.siteId = siteId;
        this.hasPhoto = hasPhoto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "PhotoTag{" +
                "id='" + id + '\'' +
                ", userId=" + userId +
                ", studyId=" + studyId +
                ", siteId=" + siteId +
                ", hasPhoto=" + hasPhoto +
                ", mode=" + mode +
                '}';
    }
}
