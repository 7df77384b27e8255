/*
 * Describes one patient photo as a row of _table_data_source_photo, mapped by LiteOrm annotations.
 * The original file name is the primary key, so two photos with the same original name map to one
 * row. Fields without @Column use the ORM's default mapping, while selected is marked @Ignore and
 * is not persisted. The class is Serializable, so it can travel in intents and bundles, and delete
 * removes the row through DataSourcePhotoManager.
 */
package com.solmerel.edc.modulephoto.bean;

import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("_table_data_source_photo")
public class DataSourcePhotoBean implements Serializable {

    @Column("_studyId")
    private int StudyId; //项目id
    @Column("_siteId")
    private int SiteId; //中心id
    @Column("_data_source_id")
    private String PatientCode; //患者id

    /**
     * AssignType.BY_MYSELF means the ORM does not generate this key, so the caller must set the
     * file name before saving.
     */
    @Column("_fileName")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String OriginalFileName; //原始文件名，唯一主键

    private String UploadedFileName; //上传成功后的文件名字，来源于服务器
    private int Category;
    private String SubCategory;
    private int SubCategoryVal;
    private String ImageUrl;//影像远程存放地址
    private String ThumbnailUrl;
    @Column("_status")
    private int Status; //照片是否上传成功
    private String localPath;//局部路径

    @Ignore
    public boolean selected;

    public int getStudyId() {
        return StudyId;
    }

    public void setStudyId(int studyId) {
        StudyId = studyId;
    }

    public int getSiteId() {
        return SiteId;
    }

    public void setSiteId(int siteId) {
        SiteId = siteId;
    }

    public String getPatientCode() {
        return PatientCode;
    }

    public void setPatientCode(String patientCode) {
        PatientCode = patientCode;
    }

    public String getOriginalFileName() {
        return OriginalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        OriginalFileName = originalFileName;
    }

    public String getUploadedFileName() {
        return UploadedFileName;
    }

    public void setUploadedFileName(String uploadedFileName) {
        UploadedFileName = uploadedFileName;
    }

    public int getCategory() {
        return Category;
    }

    public void setCategory(int category) {
        Category = category;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(String subCategory) {
        SubCategory = subCategory;
    }

    public int getSubCategoryVal() {
        return SubCategoryVal;
    }

    public void setSubCategoryVal(int subCategoryVal) {
        SubCategoryVal = subCategoryVal;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        ThumbnailUrl = thumbnailUrl;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Labels itself PhotoModelDataSource and leaves out SubCategoryVal and selected.
     */
    @Override
    public String toString() {
        return "PhotoModelDataSource{" +
                "StudyId=" + StudyId +
                ", SiteId=" + SiteId +
                ", PatientCode='" + PatientCode + '\'' +
                ", OriginalFileName='" + OriginalFileName + '\'' +
                ", UploadedFileName='" + UploadedFileName + '\'' +
                ", Category=" + Category +
                ", SubCategory='" + SubCategory + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", ThumbnailUrl='" + ThumbnailUrl + '\'' +
                ", Status=" + Status +
                ", localPath=" + localPath +
                '}';
    }

    /**
     * Removes this photo through the DataSourcePhotoManager singleton; the object in memory is
     * left unchanged.
     */
    public void delete() {
        DataSourcePhotoManager.getInstance().delete(this);
    }
}
