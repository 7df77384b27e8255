/*
 * Holds six boolean switches, three for showing buttons and three for adding or deleting lines.
 * Each switch is false in a new object, and the class is Serializable.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;

public class TableFieldSettings implements Serializable {

    /**
     * ShowAutoCalculateButton : false
     * ShowSelectFromFocusTableButton : false
     * ShowLastAssessmentButton : false
     * AllowAddLine : false
     * AllowDeleteLine : false
     * AllowDeleteDefaultLine : false
     */

    private boolean ShowAutoCalculateButton;
    /**
     * Each switch is read and written on its own; no setter here changes or checks another switch.
     * For example, AllowDeleteDefaultLine can be true while AllowDeleteLine is false.
     */
    private boolean ShowSelectFromFocusTableButton;
    private boolean ShowLastAssessmentButton;
    private boolean AllowAddLine;
    private boolean AllowDeleteLine;
    private boolean AllowDeleteDefaultLine;

    public boolean isAllowAddLine() {
        return AllowAddLine;
    }

    public void setAllowAddLine(boolean allowAddLine) {
        AllowAddLine = allowAddLine;
    }

    public boolean isAllowDeleteLine() {
        return AllowDeleteLine;
    }

    public void setAllowDeleteLine(boolean allowDeleteLine) {
        AllowDeleteLine = allowDeleteLine;
    }

    public boolean isAllowDeleteDefaultLine() {
        return AllowDeleteDefaultLine;
    }

    public void setAllowDeleteDefaultLine(boolean allowDeleteDefaultLine) {
        AllowDeleteDefaultLine = allowDeleteDefaultLine;
    }

    /**
     * Prints only AllowAddLine, AllowDeleteLine and AllowDeleteDefaultLine; the three Show
     * switches are not included.
     */
    @Override
    public String toString() {
        return "TableFieldSettings{" +
                ", AllowAddLine=" + AllowAddLine +
                ", AllowDeleteLine=" + AllowDeleteLine +
                ", AllowDeleteDefaultLine=" + AllowDeleteDefaultLine +
                '}';
    }

    /**
     * The Show switches have the usual isX and setX pairs, and each returns exactly the value last
     * set, or false.
     */
    public boolean isShowAutoCalculateButton() {
        return ShowAutoCalculateButton;
    }

    public void setShowAutoCalculateButton(boolean showAutoCalculateButton) {
        ShowAutoCalculateButton = showAutoCalculateButton;
    }

    public boolean isShowSelectFromFocusTableButton() {
        return ShowSelectFromFocusTableButton;
    }

    public void setShowSelectFromFocusTableButton(boolean showSelectFromFocusTableButton) {
        ShowSelectFromFocusTableButton = showSelectFromFocusTableButton;
    }

    public boolean isShowLastAssessmentButton() {
        return ShowLastAssessmentButton;
    }

    public void setShowLastAssessmentButton(boolean showLastAssessmentButton) {
        ShowLastAssessmentButton = showLastAssessmentButton;
    }
}
