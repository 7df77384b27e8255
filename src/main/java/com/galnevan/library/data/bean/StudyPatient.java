/*
 * Holds one patient record as a LiteOrm row in _table_study_patient, and is serializable so it can
 * be passed whole. StudyId and StudySiteId are plain int columns, and nothing here checks them
 * against a stored Study or StudySite. Every date and time is an unparsed String, and all
 * accessors copy values through with no checks. Id is the primary key and has to be set by the
 * caller before saving. The isSelected flag stays in memory only.
 */
package com.galnevan.library.data.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("_table_study_patient")
public class StudyPatient implements Serializable {

    /**
     * Because of BY_MYSELF, LiteOrm uses Id exactly as set; an object whose Id was never set keeps
     * 0 and shares that key with every other unset record.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("_id")
    private int Id;                    //id
    @Column("_Name")
    private String Name;               //入组患者姓名
    /**
     * StudyId and StudySiteId default to 0 until set, and no lookup or validation happens when
     * they are assigned.
     */
    @Column("_StudyId")
    private int StudyId;               //入组项目id
    @Column("_StudySiteId")
    private int StudySiteId;           //项目点id
    /**
     * The dates and times in this class, TakeInDate through UpdateTime, are raw Strings, so
     * sorting or comparing them works only as text.
     */
    @Column("_TakeInDate")
    private String TakeInDate;         //入组時間
    @Column("_ArmId")
    private int ArmId;                 //组块ID
    @Column("_ArmCode")
    private String ArmCode;            //组块code
    @Column("_PatientNumber")
    private String PatientNumber;      //入组患者编号
    @Column("_PatientNameInitials")
    private String PatientNameInitials;//入组患者姓名缩写
    @Column("_Randomnumber")
    private String Randomnumber;       //入组随机编号
    /**
     * Rows are matched by the column string, not the field name, so renaming the field keeps
     * stored data readable but editing this string does not.
     */
    @Column("_FileterNumbr")
    private String FilterNumber;       //入组筛选编号
    @Column("_Gender")
    private String Gender;             //患者性别
    @Column("_Birthday")
    private String Birthday;           //入组患者生日
    @Column("_province")
    private String Province;           //省
    @Column("_City")
    private String City;               //城市
    @Column("_District")
    private String District;           //区
    /**
     * Survivalstatus, DeathDate and DeathCause are set independently; changing one leaves the
     * others as they were.
     */
    @Column("_Survivalstatus")
    private String Survivalstatus;     //存活状态
    @Column("_DeathDate")
    private String DeathDate;          //死亡时间
    @Column("_DeathCause")
    private String DeathCause;         //死亡原因
    @Column("_LastTreatmentDate")
    private String LastTreatmentDate;  //最后处置时间
    @Column("_LastFollowUpdate")
    private String LastFollowUpDate;   //最后随访时间
    @Column("_ResearchEndDate")
    private String ResearchEndDate;    //研究结束时间
    /**
     * A free String with no fixed set of values enforced here.
     */
    @Column("_Status")
    private String Status;             //患者状态
    @Column("_Remark")
    private String Remark;             //备注
    @Column("_CreateTime")
    private String CreateTime;         //创建时间
    @Column("_CreateBy")
    private String CreatedBy;          //创建人
    @Column("_UpdateTime")
    private String UpdateTime;         //更新时间
    @Column("_UpdatedBy")
    private String UpdatedBy;          //更新人
    /**
     * IsFollowUpLost and IsInformed are read and written through isFollowUpLost/setFollowUpLost
     * and isInformed/setInformed, which drop the Is prefix.
     */
    @Column("_IsFollowUpLost")
    private boolean IsFollowUpLost;    //失访（默认是false）
    @Column("_IsInformed")
    private boolean IsInformed;        //知情同意（默认是false）

    public boolean isFollowUpLost() {
        return IsFollowUpLost;
    }

    public void setFollowUpLost(boolean followUpLost) {
        IsFollowUpLost = followUpLost;
    }

    public boolean isInformed() {
        return IsInformed;
    }

    public void setInformed(boolean informed) {
        IsInformed = informed;
    }

    @Ignore
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * This field is public, unlike the others, so it can be assigned directly or through
     * setImageMissing; both ways write the same column.
     */
    @Column("_IsImageMissing")
    public boolean IsImageMissing;    //图片未上传 (默认是false)

    public boolean isImageMissing() {
        return IsImageMissing;
    }

    public void setImageMissing(boolean imageMissing) {
        IsImageMissing = imageMissing;
    }

    /**
     * Returns the caller-assigned key, which is 0 until setId runs.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public String getTakeInDate() {
        return TakeInDate;
    }

    public void setTakeInDate(String takeInDate) {
        TakeInDate = takeInDate;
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

    public String getPatientNumber() {
        return PatientNumber;
    }

    public void setPatientNumber(String patientNumber) {
        PatientNumber = patientNumber;
    }

    public String getPatientNameInitials() {
        return PatientNameInitials;
    }

    public void setPatientNameInitials(String patientNameInitials) {
        PatientNameInitials = patientNameInitials;
    }

    public String getRandomnumber() {
        return Randomnumber;
    }

    public void setRandomnumber(String randomnumber) {
        Randomnumber = randomnumber;
    }

    public String getFilterNumber() {
        return FilterNumber;
    }

    public void setFilterNumber(String filterNumber) {
        FilterNumber = filterNumber;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getSurvivalstatus() {
        return Survivalstatus;
    }

    public void setSurvivalstatus(String survivalstatus) {
        Survivalstatus = survivalstatus;
    }

    public String getDeathDate() {
        return DeathDate;
    }

    public void setDeathDate(String deathDate) {
        DeathDate = deathDate;
    }

    public String getDeathCause() {
        return DeathCause;
    }

    public void setDeathCause(String deathCause) {
        DeathCause = deathCause;
    }

    public String getLastTreatmentDate() {
        return LastTreatmentDate;
    }

    public void setLastTreatmentDate(String lastTreatmentDate) {
        LastTreatmentDate = lastTreatmentDate;
    }

    public String getLastFollowUpDate() {
        return LastFollowUpDate;
    }

    public void setLastFollowUpDate(String lastFollowUpDate) {
        LastFollowUpDate = lastFollowUpDate;
    }

    public String getResearchEndDate() {
        return ResearchEndDate;
    }

    public void setResearchEndDate(String researchEndDate) {
        ResearchEndDate = researchEndDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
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

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    /**
     * hasImage is a separate column set on its own; changing IsImageMissing does not touch it, and
     * changing hasImage does not touch IsImageMissing.
     */
    @Column("_hasImage")
    private boolean hasImage;

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    /**
     * Prints every field of the class, including the ignored isSelected, on one line; a new field
     * shows up here only if it is added by hand.
     */
    @Override
    public String toString() {
        return "StudyPatient{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", StudyId=" + StudyId +
                ", StudySiteId=" + StudySiteId +
                ", TakeInDate='" + TakeInDate + '\'' +
                ", ArmId=" + ArmId +
                ", ArmCode='" + ArmCode + '\'' +
                ", PatientNumber='" + PatientNumber + '\'' +
                ", PatientNameInitials='" + PatientNameInitials + '\'' +
                ", Randomnumber='" + Randomnumber + '\'' +
                ", FilterNumber='" + FilterNumber + '\'' +
                ", Gender='" + Gender + '\'' +
                ", Birthday='" + Birthday + '\'' +
                ", Province='" + Province + '\'' +
                ", City='" + City + '\'' +
                ", District='" + District + '\'' +
                ", Survivalstatus='" + Survivalstatus + '\'' +
                ", DeathDate='" + DeathDate + '\'' +
                ", DeathCause='" + DeathCause + '\'' +
                ", LastTreatmentDate='" + LastTreatmentDate + '\'' +
                ", LastFollowUpDate='" + LastFollowUpDate + '\'' +
                ", ResearchEndDate='" + ResearchEndDate + '\'' +
                ", Status='" + Status + '\'' +
                ", Remark='" + Remark + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", UpdatedBy='" + UpdatedBy + '\'' +
                ", IsFollowUpLost=" + IsFollowUpLost +
                ", IsInformed=" + IsInformed +
                ", isSelected=" + isSelected +
                ", IsImageMissing=" + IsImageMissing +
                ", hasImage=" + hasImage +
                '}';
    }

}
