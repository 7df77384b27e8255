/*
 * Holds one user's authorization for a study site: the study and site IDs, a role string and a
 * list of allowed action names. It is a plain serializable bean whose capitalized field names
 * match the keys in the sample in the class comment.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;
import java.util.List;

public class UserAuth implements Serializable{

    /**
     * StudyId : 1
     * SiteId : 1
     * Role : noRole
     * Actions : ["action1","action2"]
     */

    private int StudyId;
    private int SiteId;
    private String Role;
    private List<String> Actions;

    public int getStudyId() {
        return StudyId;
    }

    public void setStudyId(int StudyId) {
        this.StudyId = StudyId;
    }

    public int getSiteId() {
        return SiteId;
    }

    public void setSiteId(int SiteId) {
        this.SiteId = SiteId;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String Role) {
        this.Role = Role;
    }

    public List<String> getActions() {
        return Actions;
    }

    /**
     * Keeps the given list itself, so later changes by the caller show through getActions.
     */
    public void setActions(List<String> Actions) {
        this.Actions = Actions;
    }

    @Override
    public String toString() {
        return "UserAuth{" +
                "StudyId=" + StudyId +
                ", SiteId=" + SiteId +
                ", Role=" + Role +
                ", Actions=" + Actions +
                '}';
    }
}
