/*
 * Holds one study as a LiteOrm row in table _table_study_list, and implements Serializable so an
 * instance can be passed whole. Each persisted field maps to a named column through @Column, and
 * the int Id is the primary key. The caller must assign Id before saving, because
 * AssignType.BY_MYSELF turns off key generation. The accessors pass values through with no checks,
 * so nulls and any int value are kept as given. Two @Ignore fields, a selection flag and a
 * PhotoTag, hold in-memory state that never reaches the table.
 */
package com.galnevan.library.data.bean;

import com.galnevan.library.data.db.phototag.PhotoTag;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("_table_study_list")
public class Study implements Serializable{

    /**
     * BY_MYSELF makes LiteOrm use this value as given; a new object starts at 0, so every record
     * whose Id was never set shares key 0.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("_id")
    private int Id;                                         //id

    @Column("_studyType")
    private String StudyType;                               //项目类型

    @Column("_studyTypeDescription")
    private String StudyTypeDescription;                    //项目类型描述

    @Column("_studyCode")
    private String StudyCode;                               //项目编号

    @Column("_studyName")
    private String StudyName;                               //项目名称
    @Column("_startDate")
    private String StartDate;                               //开始时间
    @Column("_endDate")
    private String EndDate;                                 //结束时间

    /**
     * Several yes/no values here are Strings or ints rather than booleans: this one,
     * IsGroupExperiment, IsSystemRandom, IsCrfPublished and IsLocked. Their getters return the raw
     * value unconverted, so callers must compare it themselves.
     */
    @Column("_isMultiCenter")
    private String IsMuiltiCenter;                          //是否是多中心

    @Column("_isGroupExperiment")
    private int IsGroupExperiment;                          //是否有组块实验

    @Column("_isSystemRandom")
    private int IsSystemRandom;                             //是否是系统随机
    /**
     * The real boolean flags, from here on, use isX and setX accessor names such as
     * isStratifiedRandom and setStratifiedRandom, instead of the getIsX form used for the String
     * and int flags.
     */
    @Column("_IsStratifiedRandom ")
    private boolean IsStratifiedRandom;                     //是否是分层随机

    @Column("_isForDemo")
    private boolean IsForDemo;                              //是否是演示项目

    @Column("_status")
    private String Status;                                  //项目状态

    @Column("_statusDescription")
    private String StatusDescription;                       //状态描述

    @Column("_isCrfPublished")
    private String IsCrfPublished;                          //是否发布了CRF

    @Column("_iconUrl")
    private String IconUrl;                                 //图片地址

    /**
     * The patient counts are independent ints with no range check; nothing here keeps
     * InGroupPatientCount, InQueuePatientCount or LockedPatientCount in step with
     * RequiredPatientCount.
     */
    @Column("_requiredPatientCount")
    private int RequiredPatientCount;                       //需要病例数

    @Column("_userRole")
    private String UserRole;                                //用户角色

    @Column("_inGroupPatientCount")
    private int InGroupPatientCount;                        //入组患者数

    @Column("_inQueuePatientCount")
    private int InQueuePatientCount;                        //排队患者数

    @Column("_isLocked")
    private String IsLocked;                                //是否锁定

    @Column("_lockedPatientCount")
    private int LockedPatientCount;                         //锁定患者数

    @Column("_introductionUrl")
    private String IntroductionUrl;                         //项目主页

    @Column("_isPI")
    private boolean IsPI;                                   //是否是PI

    @Column("_isSI")
    private boolean IsSI;                                   //是否是SI

    /**
     * Kept as an unparsed String, so its format is whatever the caller stored, and ordering two
     * values compares them as text.
     */
    @Column("_lastPatientUpdateTime")
    private String LastPatientUpdateTime;

    public String getLastPatientUpdateTime() {
        return LastPatientUpdateTime;
    }

    public void setLastPatientUpdateTime(String lastPatientUpdateTime) {
        LastPatientUpdateTime = lastPatientUpdateTime;
    }

    private boolean IsSVOP;
    private boolean IsWizard;

    /**
     * Returns the caller-assigned key, which stays 0 until setId runs.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getStudyType() {
        return StudyType;
    }

    public void setStudyType(String studyType) {
        this.StudyType = studyType;
    }

    public String getStudyTypeDescription() {
        return StudyTypeDescription;
    }

    public void setStudyTypeDescription(String studyTypeDescription) {
        this.StudyTypeDescription = studyTypeDescription;
    }

    public String getStudyCode() {
        return StudyCode;
    }

    public void setStudyCode(String studyCode) {
        this.StudyCode = studyCode;
    }

    public String getStudyName() {
        return StudyName;
    }

    public void setStudyName(String studyName) {
        this.StudyName = studyName;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        this.StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
    }

    public String getIsMuiltiCenter() {
        return IsMuiltiCenter;
    }

    public void setIsMuiltiCenter(String isMuiltiCenter) {
        IsMuiltiCenter = isMuiltiCenter;
    }

    public int getIsSystemRandom() {
        return IsSystemRandom;
    }

    public void setIsSystemRandom(int isSystemRandom) {
        IsSystemRandom = isSystemRandom;
    }

    public boolean isStratifiedRandom() {
        return IsStratifiedRandom;
    }

    public void setStratifiedRandom(boolean stratifiedRandom) {
        IsStratifiedRandom = stratifiedRandom;
    }

    /**
     * setForDemo and setIsForDemo, further down, both write IsForDemo, so they are
     * interchangeable.
     */
    public void setForDemo(boolean forDemo) {
        IsForDemo = forDemo;
    }

    public int getIsGroupExperiment() {
        return IsGroupExperiment;
    }

    public void setIsGroupExperiment(int isGroupExperiment) {
        IsGroupExperiment = isGroupExperiment;
    }

    /**
     * setPI and setIsPI write the same field, as setSI and setIsSI do; isPI and isSI read them
     * back.
     */
    public void setPI(boolean PI) {
        IsPI = PI;
    }

    public void setSI(boolean SI) {
        IsSI = SI;
    }

    public String getIsLocked() {
        return IsLocked;
    }

    public void setIsLocked(String isLocked) {
        IsLocked = isLocked;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatusDescription() {
        return StatusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        StatusDescription = statusDescription;
    }

    public String getIsCrfPublished() {
        return IsCrfPublished;
    }

    public void setIsCrfPublished(String isCrfPublished) {
        IsCrfPublished = isCrfPublished;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public int getRequiredPatientCount() {
        return RequiredPatientCount;
    }

    public void setRequiredPatientCount(int requiredPatientCount) {
        RequiredPatientCount = requiredPatientCount;
    }

    public String getUserRole() {
        return UserRole;
    }

    public void setUserRole(String userRole) {
        UserRole = userRole;
    }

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

    public String getIntroductionUrl() {
        return IntroductionUrl;
    }

    public void setIntroductionUrl(String introductionUrl) {
        IntroductionUrl = introductionUrl;
    }

    public boolean isPI() {
        return IsPI;
    }

    public void setIsPI(boolean PI) {
        IsPI = PI;
    }

    public boolean isSI() {
        return IsSI;
    }

    public void setIsSI(boolean SI) {
        IsSI = SI;
    }

    public boolean isForDemo() {
        return IsForDemo;
    }

    public void setIsForDemo(boolean forDemo) {
        IsForDemo = forDemo;
    }

    /**
     * Stored as a plain int with no bound check, so a value outside 0 to 100 is kept as given.
     */
    @Column("_complete_percent")
    private int CompletionPercentage;
    /**
     * userId is an ordinary column, not part of the key, so saving the same study Id for two
     * different users still maps both to the one key Id.
     */
    @Column("_user_id")
    private int userId;

    public int getCompletionPercentage() {
        return CompletionPercentage;
    }

    public void setCompletionPercentage(int completionPercentage) {
        CompletionPercentage = completionPercentage;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isSVOP() {
        return IsSVOP;
    }

    public void setSVOP(boolean SVOP) {
        IsSVOP = SVOP;
    }

    public boolean isWizard() {
        return IsWizard;
    }

    public void setWizard(boolean wizard) {
        IsWizard = wizard;
    }

    /**
     * Builds a one-line dump for logs. StartDate, EndDate, StatusDescription, IsCrfPublished,
     * IconUrl, UserRole, IsLocked, IntroductionUrl, the PI and SI flags and both ignored fields
     * are not printed, and a new field appears only if it is added here by hand.
     */
    @Override
    public String toString() {
        return "Study{" +
                "Id=" + Id +
                ", StudyType='" + StudyType + '\'' +
                ", StudyTypeDescription='" + StudyTypeDescription + '\'' +
                ", StudyCode='" + StudyCode + '\'' +
                ", StudyName='" + StudyName + '\'' +
                ", IsMuiltiCenter='" + IsMuiltiCenter + '\'' +
                ", IsGroupExperiment=" + IsGroupExperiment +
                ", IsSystemRandom=" + IsSystemRandom +
                ", IsStratifiedRandom=" + IsStratifiedRandom +
                ", Status='" + Status + '\'' +
                ", RequiredPatientCount=" + RequiredPatientCount +
                ", InGroupPatientCount=" + InGroupPatientCount +
                ", InQueuePatientCount=" + InQueuePatientCount +
                ", LockedPatientCount=" + LockedPatientCount +
                ", LastPatientUpdateTime='" + LastPatientUpdateTime + '\'' +
                ", IsForDemo=" + IsForDemo +
                ", CompletionPercentage=" + CompletionPercentage +
                ", userId=" + userId +
                ", IsSVOP=" + IsSVOP +
                ", IsWizard=" + IsWizard +
                '}';
    }

    @Ignore
    private boolean isSelected;
    @Ignore
    private PhotoTag localTag;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public PhotoTag getLocalTag() {
        return localTag;
    }

    public void setLocalTag(PhotoTag localTag) {
        this.localTag = localTag;
    }
}
