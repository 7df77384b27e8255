/*
 * Groups the widget kinds a form field can be classified as, one enum per widget family, plus
 * static helpers that classify a CrfField by comparing its field ID with fixed literal IDs. Each
 * enum starts with DEFAULT, the value returned when no ID matches.
 */
package com.solmerel.edc.newclient.related;

import com.galnevan.library.data.bean.CrfField;

public class FieldType {
    public enum EditType {
        DEFAULT,
        NAME,
        IDENTITY,
        AGE,
        HEIGHT,
        WEIGHT,
        AREA,
        BMI,
        HOSPITAL_DAYS,
        HOSPITAL_AGE
    }

    public enum SelectType {
        DEFAULT,
        ICD,
        DISEASE,
        PATHOLOGY,
        CT,
        CN,
        CM,
        C_RESULT,
        PT,
        PN,
        PM,
        P_RESULT,
        GENDER
    }

    public enum RadioType {
        DEFAULT,
        T,
        N,
        M,
        TNM
    }

    public enum DateType {
        DEFAULT,
        BIRTHDAY,
        HOSPITAL_IN,
        HOSPITAL_OUT
    }

    public enum ComboxType {
        DEFAULT,
        ICD,
        DISEASE,
        PATHOLOGY,
        ORGAN
    }

    /**
     * Calls "Gender".equals on the field ID, so a null ID gives false, but crfField itself must
     * not be null.
     */
    public static boolean isGenderField(CrfField crfField) {
        if ("Gender".equals(crfField.getFieldId())) return true;
        return false;
    }

    public static SelectType isGender(CrfField crfField) {
        if ("Gender".equals(crfField.getFieldId())) return SelectType.GENDER;
        return SelectType.DEFAULT;
    }

    /**
     * P02 is checked before P04; any other ID, including null, gives DEFAULT.
     */
    public static EditType isName(CrfField crfField){
        if ("P02".equals(crfField.getFieldId())) return EditType.NAME;
        if ("P04".equals(crfField.getFieldId())) return EditType.IDENTITY;
        return EditType.DEFAULT;
    }

    public static DateType isBirthDay(CrfField crfField){
        if ("Birthday".equals(crfField.getFieldId())) return DateType.BIRTHDAY;
        return DateType.DEFAULT;
    }
}
