/*
 * Builds a tree of patients and their CRFs for bedside collection. Each node has display text, an
 * attributes object, child nodes of the same type, a patient id and a selection flag. The fields
 * are public and also reachable through getters and setters.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description : 病人信息及病人CRFList的树形结构类  结合床边采集
 */

public class PatientCrfTree implements Serializable{


    public String  Text;         //病人Text
    public CrfTreeNodeAttributes Attributes; //树的属性
    public List<PatientCrfTree> Children;  //树的子节点
    public int PatientId;
    public boolean isSelect;   //CRF选中

    public int getPatientId() {
        return PatientId;
    }

    public void setPatientId(int patientId) {
        PatientId = patientId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public CrfTreeNodeAttributes getAttributes() {
        return Attributes;
    }

    public void setAttributes(CrfTreeNodeAttributes attributes) {
        Attributes = attributes;
    }

    public List<PatientCrfTree> getChildren() {
        return Children;
    }

    public void setChildren(List<PatientCrfTree> children) {
        Children = children;
    }

    /**
     * Printing a node also prints its Children list, and each child prints its own children, so
     * printing a root shows the whole subtree. PatientId is not included.
     */
    @Override
    public String toString() {
        return "PatientCrfTree{" +
                "Text='" + Text + '\'' +
                ", Attributes=" + Attributes +
                ", Children=" + Children +
                ", isSelect=" + isSelect +
                '}';
    }


    /**
     * Nodes of the same class with the same PatientId are equal whatever their text, children or
     * selection, so contains or a hash set finds a node by patient id alone. hashCode returns
     * PatientId to match.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        } else {
            if (getClass() != obj.getClass()) {
                return false;
            }
            final PatientCrfTree o = (PatientCrfTree) obj;
            return this.PatientId == o.getPatientId();
        }
    }

    @Override
    public int hashCode() {
        return PatientId;
    }
}
