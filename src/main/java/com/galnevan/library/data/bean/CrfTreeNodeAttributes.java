/*
 * Attributes of one node in a CRF tree, following the JSON sample above, plus imageTag and
 * Inactive, which the sample does not carry. IsTemplate and CrfStatus are held as strings, as in
 * the sample, so compare them as text such as "1" rather than as numbers.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;

//{"Id":0,"VisitId":0,"NodeCode":"99","NodeType":"crf","IsTemplate":"0","CrfStatus":"2","IsImageMissing":false}
public class CrfTreeNodeAttributes implements Serializable{

    /**
     * Starts false, so a node not filled from data reads as active through isInactive().
     */
    private boolean Inactive;

    /**
     * Id and the other JSON-backed fields are public and also have accessors. The accessors add no
     * checks, so both paths have the same effect.
     */
    public int Id; //CrfId
    public int VisitId;
    public String NodeCode;//: "99",
    public String NodeType;//: "crf",
    public String IsTemplate; //:"1",
    public String CrfStatus;//:"3", 
    public boolean IsImageMissing;//false

    public boolean isImageTag() {
        return imageTag;
    }

    public void setImageTag(boolean imageTag) {
        this.imageTag = imageTag;
    }

    //本地自己加的标记  是否图片已打印
    private boolean imageTag;   //是否图片已打印
    public int getId() {
        return Id;
    }

    /**
     * Leaves out Inactive and imageTag, so those flags never appear in the log text.
     */
    @Override
    public String toString() {
        return "CrfTreeNodeAttributes{" +
                "Id=" + Id +
                ", VisitId=" + VisitId +
                ", NodeCode='" + NodeCode + '\'' +
                ", NodeType='" + NodeType + '\'' +
                ", IsTemplate='" + IsTemplate + '\'' +
                ", CrfStatus='" + CrfStatus + '\'' +
                ", IsImageMissing=" + IsImageMissing +
                '}';
    }

    public void setId(int id) {
        Id = id;
    }

    public int getVisitId() {
        return VisitId;
    }

    public void setVisitId(int visitId) {
        VisitId = visitId;
    }

    public String getNodeCode() {
        return NodeCode;
    }

    public void setNodeCode(String nodeCode) {
        NodeCode = nodeCode;
    }

    public String getNodeType() {
        return NodeType;
    }

    public void setNodeType(String nodeType) {
        NodeType = nodeType;
    }

    public String getIsTemplate() {
        return IsTemplate;
    }

    public void setIsTemplate(String isTemplate) {
        IsTemplate = isTemplate;
    }

    public String getCrfStatus() {
        return CrfStatus;
    }

    public void setCrfStatus(String crfStatus) {
        CrfStatus = crfStatus;
    }

    public boolean isImageMissing() {
        return IsImageMissing;
    }

    public void setIsImageMissing(boolean imageMissing) {
        IsImageMissing = imageMissing;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }
}
