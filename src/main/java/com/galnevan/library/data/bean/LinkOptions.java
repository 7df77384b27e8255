/*
 * Holds a linked option package: an id, type, package code, names in two languages, a user-defined
 * flag, a remark, a version name and number, and a list of LinkOptionsItem entries. It is
 * Serializable, so it and its item list can be passed in serialized form, provided the list
 * implementation is itself serializable. The accessors simply store and return values.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;
import java.util.List;

public class LinkOptions implements Serializable {

    private int Id;
    /**
     * An int here, while Inspection keeps InspectionType as a String, so values cannot be copied
     * field for field between the two without conversion.
     */
    private int InspectionType;
    private String PackageCode;
    private String ChineseName;
    private String EnglishName;
    private boolean IsUserDefined;
    private String Remark;
    private String VersionName;
    /**
     * A String here, whereas Inspection stores VersionNumber as an int.
     */
    private String VersionNumber;
    private List<LinkOptionsItem> Items;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getInspectionType() {
        return InspectionType;
    }

    public void setInspectionType(int InspectionType) {
        this.InspectionType = InspectionType;
    }

    public String getPackageCode() {
        return PackageCode;
    }

    public void setPackageCode(String PackageCode) {
        this.PackageCode = PackageCode;
    }

    public String getChineseName() {
        return ChineseName;
    }

    public void setChineseName(String ChineseName) {
        this.ChineseName = ChineseName;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public void setEnglishName(String EnglishName) {
        this.EnglishName = EnglishName;
    }

    public boolean isUserDefined() {
        return IsUserDefined;
    }

    /**
     * Both this setter and the getter drop the Is prefix of the field IsUserDefined.
     */
    public void setUserDefined(boolean UserDefined) {
        IsUserDefined = UserDefined;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String VersionName) {
        this.VersionName = VersionName;
    }

    public String getVersionNumber() {
        return VersionNumber;
    }

    public void setVersionNumber(String VersionNumber) {
        this.VersionNumber = VersionNumber;
    }

    public List<LinkOptionsItem> getItems() {
        return Items;
    }

    public void setItems(List<LinkOptionsItem> Items) {
        this.Items = Items;
    }

    /**
     * Prints only the scalar fields, so the item list never appears in this text.
     */
    @Override
    public String toString() {
        return "LinkOptions{" +
                "Id=" + Id +
                ", InspectionType=" + InspectionType +
                ", PackageCode='" + PackageCode + '\'' +
                ", ChineseName='" + ChineseName + '\'' +
                ", EnglishName='" + EnglishName + '\'' +
                ", IsUserDefined=" + IsUserDefined +
                ", Remark='" + Remark + '\'' +
                ", VersionName='" + VersionName + '\'' +
                ", VersionNumber='" + VersionNumber +
                '}';
    }
}
