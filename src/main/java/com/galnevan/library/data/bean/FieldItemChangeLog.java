/*
 * Records one earlier state of a field value: the old value and its text, the change comments, who
 * made the change (as an int) and when (as a string). It is Serializable, so lists of it can
 * travel inside FieldItemsEntity's ChangeLogs.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;

public class FieldItemChangeLog implements Serializable {

    private String OldValue;
    private String OldText;
    private String ChangeComments;
    private int ChangedBy;
    /**
     * Stored as a raw string; no date parsing or format check happens here.
     */
    private String Changed;

    public String getOldValue() {
        return OldValue;
    }

    public void setOldValue(String OldValue) {
        this.OldValue = OldValue;
    }

    public String getOldText() {
        return OldText;
    }

    public void setOldText(String OldText) {
        this.OldText = OldText;
    }

    public String getChangeComments() {
        return ChangeComments;
    }

    public void setChangeComments(String ChangeComments) {
        this.ChangeComments = ChangeComments;
    }

    public int getChangedBy() {
        return ChangedBy;
    }

    public void setChangedBy(int ChangedBy) {
        this.ChangedBy = ChangedBy;
    }

    public String getChanged() {
        return Changed;
    }

    public void setChanged(String Changed) {
        this.Changed = Changed;
    }
}
