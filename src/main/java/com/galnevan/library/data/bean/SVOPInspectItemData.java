/*
 * Holds one data point of an inspection series: an id, the raw value and description as strings,
 * and the chart coordinates X and Y as floats.
 */
package com.galnevan.library.data.bean;

/**
 * @Description : 指标列表子项  数据
 */
public class SVOPInspectItemData {
    //val	String	值
    //x	float	横坐标,X轴表示日期
    //y	float	纵坐标,Y轴表示检查值的大小
    //desc	String	描述
    //active	String	该点是否作为活动的点,在连线时使用,值为false或true

    public int   Id;
    public String Val;
    public String Desc;
    public float X;
    public float Y;
    /**
     * Kept as a String, so testing it means comparing text; for example, Boolean.parseBoolean
     * returns true only for "true", ignoring case.
     */
    public String Active;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getVal() {
        return Val;
    }

    public void setVal(String val) {
        Val = val;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public float getX() {
        return X;
    }

    public void setX(float x) {
        X = x;
    }

    public float getY() {
        return Y;
    }

    public void setY(float y) {
        Y = y;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }

}
