/*
 * Has the same shape as DefaultColumn, except that FieldDatas is a Gson JsonArray, so one instance
 * can carry several field-data elements for its row instead of a single object. Setters store
 * values as given and check nothing.
 */
package com.galnevan.library.data.bean;

import com.google.gson.JsonArray;

/**
 * 默认录入的表
 */
public class DefaultTable {
    private int Rowindex;
    private String Irow_id;

    public int getRowindex() {
        return Rowindex;
    }

    public void setRowindex(int rowindex) {
        Rowindex = rowindex;
    }

    public String getIrow_id() {
        return Irow_id;
    }

    public void setIrow_id(String irow_id) {
        Irow_id = irow_id;
    }

    private JsonArray FieldDatas;

    public JsonArray getFieldDatas() {
        return FieldDatas;
    }

    public void setFieldDatas(JsonArray fieldDatas) {
        FieldDatas = fieldDatas;
    }

    /**
     * The JsonArray is rendered through its own toString, which Gson writes as JSON array text.
     */
    @Override
    public String toString() {
        return "IncludeColumn{" +
                "Rowindex=" + Rowindex +
                ", FieldDatas=" + FieldDatas +
                '}';
    }
}
