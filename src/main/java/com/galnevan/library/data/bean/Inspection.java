/*
 * Describes one inspection package: an id, type, package code, names in two languages, a
 * user-defined flag, a remark, a version name and number, and the list of InspectionItem entries
 * it holds. All fields are public and mirrored by accessors, and none of them validates input. It
 * shares every field name with LinkOptions but types InspectionType as a String and VersionNumber
 * as an int, the reverse of LinkOptions, and unlike LinkOptions it is not Serializable.
 */
package com.galnevan.library.data.bean;

import java.util.List;

public class Inspection {

    /**
     * Id : 1
     * InspectionType : ccc
     * PackageCode : ccc
     * ChineseName : ScrollViewDemo1
     * EnglishName : ScrollViewDemo1
     * IsUserDefined : true
     * Remark : aaa
     * VersionName : aaa
     * VersionNumber : 1
     * Items : [{"ItemCode":"ccc","ItemName":"ScrollViewDemo2","ItemType":"aaa","MinValue":0,"MaxValue":1,"Unit":"aaa","OptionList":"bb","NormalValue":"bb","ItemCategory":"bb","ReferenceRange":"bb"}]
     */

    public int Id;
    /**
     * Held as a String, matching the text sample above; LinkOptions stores the same name as an
     * int.
     */
    public String InspectionType;
    public String PackageCode;
    public String ChineseName;
    public String EnglishName;
    /**
     * The setter is setUserDefined and the getter is isUserDefined, with no Is in either name.
     */
    public boolean IsUserDefined;
    public String Remark;
    public String VersionName;
    /**
     * An int here, so a value like the sample's 1 fits, but a version number that is not numeric
     * cannot be stored.
     */
    public int VersionNumber;
    /**
     * Null until set; an empty list and null are distinct states. toString prints each item
     * through InspectionItem's toString.
     */
    public List<InspectionItem> Items;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getInspectionType() {
        return InspectionType;
    }

    public void setInspectionType(String inspectionType) {
        InspectionType = inspectionType;
    }

    public String getPackageCode() {
        return PackageCode;
    }

    public void setPackageCode(String packageCode) {
        PackageCode = packageCode;
    }

    public String getChineseName() {
        return ChineseName;
    }

    public void setChineseName(String chineseName) {
        ChineseName = chineseName;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public void setEnglishName(String englishName) {
        EnglishName = englishName;
    }

    public boolean isUserDefined() {
        return IsUserDefined;
    }

    public void setUserDefined(boolean userDefined) {
        IsUserDefined = userDefined;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public int getVersionNumber() {
        return VersionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        VersionNumber = versionNumber;
    }

    public List<InspectionItem> getItems() {
        return Items;
    }

    public void setItems(List<InspectionItem> items) {
        Items = items;
    }

    /**
     * Walks every field, including the whole Items list, so the text grows with the number of
     * items.
     */
    @Override
    public String toString() {
        return "Inspection{" +
                "Id=" + Id +
                ", InspectionType='" + InspectionType + '\'' +
                ", PackageCode='" + PackageCode + '\'' +
                ", ChineseName='" + ChineseName + '\'' +
                ", EnglishName='" + EnglishName + '\'' +
                ", IsUserDefined=" + IsUserDefined +
                ", Remark='" + Remark + '\'' +
                ", VersionName='" + VersionName + '\'' +
                ", VersionNumber=" + VersionNumber +
                ", Items=" + Items +
                '}';
    }
}
