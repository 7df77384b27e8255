/*
 * Holds four plain Strings, each with a getter, a setter and a place in toString. It has no ORM
 * annotations and does not implement Serializable, unlike the table classes in this package.
 */
package com.galnevan.library.data.bean;

public class SyncModel {

    /**
     * All four fields start as null and are set without checks; the getter and setter names keep
     * each field's spelling.
     */
    private String filedName;
    private String updataByName;
    private String updataByTime;
    private String tel;

    public String getFiledName() {
        return filedName;
    }

    public void setFiledName(String filedName) {
        this.filedName = filedName;
    }

    public String getUpdataByName() {
        return updataByName;
    }

    public void setUpdataByName(String updataByName) {
        this.updataByName = updataByName;
    }

    public String getUpdataByTime() {
        return updataByTime;
    }

    public void setUpdataByTime(String updataByTime) {
        this.updataByTime = updataByTime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Prints all four fields, tel included, on one line with each value in single quotes.
     */
    @Override
    public String toString() {
        return "SyncModel{" +
                "filedName='" + filedName + '\'' +
                ", updataByName='" + updataByName + '\'' +
                ", updataByTime='" + updataByTime + '\'' +
                ", tel='" + tel + '\'' +
                '}';
    }
}
