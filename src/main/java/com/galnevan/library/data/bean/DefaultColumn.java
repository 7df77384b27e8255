/*
 * Holds one row's Rowindex, its Irow_id and its field data as a Gson JsonObject, with plain
 * getters and setters and no checks. Rowindex reads 0 and the other two read null until they are
 * set.
 */
package com.galnevan.library.data.bean;

import com.google.gson.JsonObject;

/**
 * 默认录入的列
 */
public class DefaultColumn {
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

    private JsonObject FieldDatas;

    public JsonObject getFieldDatas() {
        return FieldDatas;
    }

    public void setFieldDatas(JsonObject fieldDatas) {
        FieldDatas = fieldDatas;
    }

    /**
     * Builds its text from Rowindex and from the JsonObject's own toString, which Gson renders as
     * JSON text.
     */
    @Override
    public String toString() {
        return "IncludeColumn{" +
                "Rowindex=" + Rowindex +
                ", FieldDatas=" + FieldDatas +
                '}';
    }
}
