/*
 * Pairs a StudyCrfFieldId with a SearchKey string. Both fields are public and also exposed through
 * accessors, so either route reads the same value. An unset id reads 0 and an unset key reads
 * null.
 */
package com.galnevan.library.data.bean;

/**
 * 字段选择项的一些信息
 * e.g. 搜索关键字
 */
public class FieldSelectOptionInfo {
    public int StudyCrfFieldId;
    public String SearchKey;

    public int getStudyCrfFieldId() {
        return StudyCrfFieldId;
    }

    public void setStudyCrfFieldId(int studyCrfFieldId) {
        StudyCrfFieldId = studyCrfFieldId;
    }

    public String getSearchKey() {
        return SearchKey;
    }

    public void setSearchKey(String searchKey) {
        SearchKey = searchKey;
    }

    @Override
    public String toString() {
        return "FieldSelectOptionInfo{" +
                "StudyCrfFieldId=" + StudyCrfFieldId +
                ", SearchKey='" + SearchKey + '\'' +
                '}';
    }
}
