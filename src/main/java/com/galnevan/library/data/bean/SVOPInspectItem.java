/*
 * Describes one series of inspection values for a chart: a legend name, line colour and width,
 * fill colour, and the list of data points. The colours are kept as strings and the width as an
 * int, with no parsing or checks here.
 */
package com.galnevan.library.data.bean;

import java.util.List;

/**
 * @Description : 指标列表子项
 */
public class SVOPInspectItem {

//    Name(检查项目名称,用于图例显示)	String
//    Linecolor(检查项目连线的颜色)	String
//    Linewidth(检查项目连接连线的粗细)	int
//    Fillcolor(检查项目图例的颜色)	String
//    Datas(指标数据)	List

    public  String   Name; //检查项目名
    public  String   Linecolor; //检查颜色
    public  int   Linewidth; //线的宽度
    public  String   Fillcolor; //检查颜色
    /**
     * The list of SVOPInspectItemData points is stored and returned as given, not copied.
     */
    public List<SVOPInspectItemData> Datas; //指标数据

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLinecolor() {
        return Linecolor;
    }

    public void setLinecolor(String linecolor) {
        Linecolor = linecolor;
    }

    public int getLinewidth() {
        return Linewidth;
    }

    public void setLinewidth(int linewidth) {
        Linewidth = linewidth;
    }

    public String getFillcolor() {
        return Fillcolor;
    }

    public void setFillcolor(String fillcolor) {
        Fillcolor = fillcolor;
    }

    public List<SVOPInspectItemData> getDatas() {
        return Datas;
    }

    public void setDatas(List<SVOPInspectItemData> datas) {
        Datas = datas;
    }

    /**
     * Datas prints through the list's toString. Since SVOPInspectItemData has no toString of its
     * own, each point shows only its class name and hash.
     */
    @Override
    public String toString() {
        return "SVOPInspectItem{" +
                "Name='" + Name + '\'' +
                ", Linecolor='" + Linecolor + '\'' +
                ", Linewidth=" + Linewidth +
                ", Fillcolor='" + Fillcolor + '\'' +
                ", Datas=" + Datas +
                '}';
    }
}
