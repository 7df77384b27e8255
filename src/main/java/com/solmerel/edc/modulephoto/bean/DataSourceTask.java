/*
 * Persists one patient's data-source record in _table_data_source through LiteOrm, with a status
 * taken from the constants below. The string key joins study, site and patient code, so the same
 * triple always yields the same id. createNewTask fills a new record from RunDataIns: by default
 * the study and the site, and the signed-in user as creator and updater when one is present. It
 * also sets both timestamps to one reading of now and starts the status at waiting for upload.
 */
package com.solmerel.edc.modulephoto.bean;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.User;
import com.solmerel.edc.tools.DateUtils;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.Date;

@Table("_table_data_source")
public class DataSourceTask implements Serializable {
    /**
     * Status codes stored in _status; createNewTask starts every new task at STATUS_WAIT_UPLOAD.
     */
    public static final int STATUS_INVALID = 9;//无效患者
    public static final int STATUS_ENTERED1 = 4; //第一次录入成功
    public static final int STATUS_ENTERED2 = 5; // 第二次录入成功
    public static final int STATUS_UPLOADED = 2;//已上传
    public static final int STATUS_WAIT_UPLOAD = 990;//等待上传
    public static final int STATUS_UPLOAD_ERROR = 991;//上传失败
    // 主键: studyId_siteId_patientCode
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("_id")
    private String id;
    /**
     * Id of the user who created the task. It stays 0 when no user is present at creation.
     */
    @Column("_user_id")
    private int userId;
    @Column("_studyId")
    private int StudyId;//项目id
    @Column("_siteId")
    private int StudySiteId;//中心id
    @Column("_data_source_id")
    private String PatientCode;//患者唯一id

    @Column("_status")
    private int Status; //状态
    private String InputTime; //录入时间
    private int StudyPatientId;
    private String CreateTime; //创建时间
    private String CreatedBy;
    private String UpdatedBy;
    private String UpdateTime;
    private String LastUploadTime; //最后一次上传时间
    private boolean IsImageMissing; //影像是否缺失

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

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getInputTime() {
        return InputTime;
    }

    public void setInputTime(String inputTime) {
        InputTime = inputTime;
    }

    public int getStudyPatientId() {
        return StudyPatientId;
    }

    public void setStudyPatientId(int studyPatientId) {
        StudyPatientId = studyPatientId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getLastUploadTime() {
        return LastUploadTime;
    }

    public void setLastUploadTime(String lastUploadTime) {
        LastUploadTime = lastUploadTime;
    }

    public boolean isImageMissing() {
        return IsImageMissing;
    }

    public void setImageMissing(boolean imageMissing) {
        IsImageMissing = imageMissing;
    }

    /**
     * Leaves out id and IsImageMissing.
     */
    @Override
    public String toString() {
        return "DataSourceTask{" +
                "userId=" + userId +
                ", StudyId=" + StudyId +
                ", StudySiteId=" + StudySiteId +
                ", PatientCode='" + PatientCode + '\'' +
                ", Status=" + Status +
                ", InputTime='" + InputTime + '\'' +
                ", StudyPatientId=" + StudyPatientId +
                ", CreateTime='" + CreateTime + '\'' +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", UpdatedBy='" + UpdatedBy + '\'' +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", LastUploadTime='" + LastUploadTime + '\'' +
                '}';
    }

    /**
     * Takes the study and site from RunDataIns instead of from the caller.
     */
    public static DataSourceTask createNewTask(String patientCode) {
        return createNewTask(patientCode, RunDataIns.INS.getIns().getStudyId(), RunDataIns.INS.getIns().getSiteId());
    }

    /**
     * Example: patient "P01" with study 3 and site 8 gives id "3_8_P01". A null patientCode is
     * appended as the text "null".
     */
    public static DataSourceTask createNewTask(String patientCode, int studyId, int siteId) {
        DataSourceTask task = new DataSourceTask();
        task.setId(new StringBuffer().append(studyId).append("_").append(siteId).append("_").append(patientCode).toString());
        task.setPatientCode(patientCode);
        task.setStudyId(studyId);
        task.setStudySiteId(siteId);
        // Without a user, userId stays 0 and CreatedBy and UpdatedBy stay null.
        User user = RunDataIns.INS.getIns().getUser();
        if (user != null) {
            task.setUserId(user.getId());
            task.setCreatedBy(user.getUserName());
            task.setUpdatedBy(user.getUserName());
        }
        // One timestamp reading serves both fields, so CreateTime and UpdateTime are equal on a
        // new task.
        String nowTime = DateUtils.getTimeStr(new Date());
        task.setCreateTime(nowTime);
        task.setUpdateTime(nowTime);
        task.setStatus(STATUS_WAIT_UPLOAD);
        return task;
    }
}
