/*
 * Bundles the chart data into three lists: event items, SVOPX position labels and inspection
 * series. Each list is stored and returned as given.
 */
package com.galnevan.library.data.bean;

import java.util.List;

/**
 * @Description : SVOP数据模型 --带图形数据
 */

public class SVOPModel {

    public  List<SVOPEventItem>   Events;
    public  List<SVOPX>   Labels;
    public  List<SVOPInspectItem>   Inspects;

    public List<SVOPEventItem> getEvents() {
        return Events;
    }

    public void setEvents(List<SVOPEventItem> events) {
        Events = events;
    }

    public List<SVOPX> getLabels() {
        return Labels;
    }

    public void setLabels(List<SVOPX> labels) {
        Labels = labels;
    }

    public List<SVOPInspectItem> getInspects() {
        return Inspects;
    }

    public void setInspects(List<SVOPInspectItem> inspects) {
        Inspects = inspects;
    }

    /**
     * Each list prints through its elements' toString, so a null list shows as null and each
     * Inspects series appears in SVOPInspectItem's format.
     */
    @Override
    public String toString() {
        return "SVOPModel{" +
                "Events=" + Events +
                ", Labels=" + Labels +
                ", Inspects=" + Inspects +
                '}';
    }
}
