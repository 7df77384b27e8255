/*
 * Holds a visit's display name and its numeric CrfXId, with plain accessors and a toString for
 * logs. It does not implement Serializable.
 */
package com.galnevan.library.data.bean;

public class CrfVisit {

    //Name:"V1",AEId:null,CrfXId:902
    private  String Name;
    private int CrfXId;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getCrfXId() {
        return CrfXId;
    }

    public void setCrfXId(int crfXId) {
        CrfXId = crfXId;
    }

    @Override
    public String toString() {
        return "CrfVisit{" +
                "Name='" + Name + '\'' +
                ", CrfXId='" + CrfXId + '\'' +
                '}';
    }
}
