/*
 * Carries a tab index and a CRF index fixed at construction, plus an image-tag flag.
 */
package com.solmerel.edc.modules.event.update;

/**
 * Description: 更新是否存在异常图片
 */
public class EventUpdateImageTag {

    private int tabIndex;
    private int crfIndex;

    private boolean imageTag;
    /**
     * Becomes true on any setImageTag call, so a reader can tell an explicit false from the
     * default false. toString leaves this flag out.
     */
    private boolean hasSet = false;

    public EventUpdateImageTag(int tabIndex, int crfIndex) {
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

    public boolean isImageTag() {
        return imageTag;
    }

    public void setImageTag(boolean imageTag) {
        hasSet = true;
        this.imageTag = imageTag;
    }

    public boolean hasSet() {
        return hasSet;
    }

    @Override
    public String toString() {
        return "EventUpdateImageTag{" +
                "tabIndex=" + tabIndex +
                ", crfIndex=" + crfIndex +
                ", imageTag=" + imageTag +
                '}';
    }
}
