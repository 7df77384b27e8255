/*
 * Carries a tab index and a CRF index fixed at construction, plus an image-missing flag.
 */
package com.solmerel.edc.modules.event.update;

/**
 * Description: 更新是否存在丢失图片
 */
public class EventUpdateImageMiss {

    private int tabIndex;
    private int crfIndex;

    private boolean imageMiss;
    /**
     * Becomes true on any setImageMiss call, so a reader can tell an explicit false from the
     * default false. toString leaves this flag out.
     */
    private boolean hasSet = false;

    public EventUpdateImageMiss(int tabIndex, int crfIndex) {
        super();
        this.tabIndex = tabIndex;
        this.crfIndex = crfIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getCrfIndex() {
        return crfIndex;
    }

    public boolean isImageMiss() {
        return imageMiss;
    }

    public void setImageMiss(boolean imageMiss) {
        hasSet = true;
        this.imageMiss = imageMiss;
    }

    public boolean hasSet() {
        return hasSet;
    }

    @Override
    public String toString() {
        return "EventUpdateImageMiss{" +
                "tabIndex=" + tabIndex +
                ", crfIndex=" + crfIndex +
                ", imageMiss=" + imageMiss +
                '}';
    }
}
