/*
 * Carries eight String values that tie one field to its table and its CRF field, along with the
 * field's kind, its code and two value strings. Every member is a plain accessor with no
 * conversion or validation, so unset values read null.
 */
package com.galnevan.library.data.bean;

public class DefaultTableItem {
    private String Study_crf_field_id;
    private String Study_table_id;
    private String Df_tableid;
    private String Df_fieldid;
    /**
     * Kept as a String here, unlike the int FieldKind in FieldItemsEntity, so comparing the two
     * needs a conversion.
     */
    private String Fieldkind;
    private String Fieldcode;
    /**
     * Value and Valuestr are stored independently; setting one never updates the other.
     */
    private String Value;
    private String Valuestr;

    public String getStudy_crf_field_id() {
        return Study_crf_field_id;
    }

    public void setStudy_crf_field_id(String study_crf_field_id) {
        Study_crf_field_id = study_crf_field_id;
    }

    public String getStudy_table_id() {
        return Study_table_id;
    }

    public void setStudy_table_id(String study_table_id) {
        Study_table_id = study_table_id;
    }

    public String getDf_tableid() {
        return Df_tableid;
    }

    public void setDf_tableid(String df_tableid) {
        Df_tableid = df_tableid;
    }

    public String getDf_fieldid() {
        return Df_fieldid;
    }

    public void setDf_fieldid(String df_fieldid) {
        Df_fieldid = df_fieldid;
    }

    public String getFieldkind() {
        return Fieldkind;
    }

    public void setFieldkind(String fieldkind) {
        Fieldkind = fieldkind;
    }

    public String getFieldcode() {
        return Fieldcode;
    }

    public void setFieldcode(String fieldcode) {
        Fieldcode = fieldcode;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getValuestr() {
        return Valuestr;
    }

    public void setValuestr(String valuestr) {
        Valuestr = valuestr;
    }
}
