/*
 * Describes one event on a timeline: its id, date string, numeric type, name, icon, description,
 * horizontal position and width, and a linked page address. The fields are public and mirrored by
 * getters and setters that do no conversion or checks, so the date stays a raw string and the icon
 * and address are used exactly as given.
 */
package com.galnevan.library.data.bean;

/**
 * @Description : 事件列表子项
 */
public class SVOPEventItem {

    public int  Id;      //多个事件组成的事件
    public String  Eventdate;   //事件发生的日期
    public int  Eventtype;     //事件类型
    public String  Eventname;  //事件名称
    public String  Icon;     //事件图标
    public String  Desc;     //事件描述
    /**
     * Position and width are plain floats that nothing here scales or bounds, so any unit
     * conversion happens where they are set or read.
     */
    public float  Left;     //事件的位置
    public float  Width;    //宽度
    public String  Url;    //事件链接的页面地址

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getEventdate() {
        return Eventdate;
    }

    public void setEventdate(String eventdate) {
        Eventdate = eventdate;
    }

    public int getEventtype() {
        return Eventtype;
    }

    public void setEventtype(int eventtype) {
        Eventtype = eventtype;
    }

    public String getEventname() {
        return Eventname;
    }

    public void setEventname(String eventname) {
        Eventname = eventname;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public float getLeft() {
        return Left;
    }

    public void setLeft(float left) {
        Left = left;
    }

    public float getWidth() {
        return Width;
    }

    public void setWidth(float width) {
        Width = width;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    /**
     * Prints all nine fields in declaration order, with the string fields quoted.
     */
    @Override
    public String toString() {
        return "SVOPEventItem{" +
                "Id=" + Id +
                ", Eventdate='" + Eventdate + '\'' +
                ", Eventtype=" + Eventtype +
                ", Eventname='" + Eventname + '\'' +
                ", Icon='" + Icon + '\'' +
                ", Desc='" + Desc + '\'' +
                ", Left=" + Left +
                ", Width=" + Width +
                ", Url='" + Url + '\'' +
                '}';
    }
}
