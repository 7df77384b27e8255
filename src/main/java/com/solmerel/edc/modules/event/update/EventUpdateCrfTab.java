/*
 * Carries a tab index and a CRF index, both fixed at construction and read-only afterwards.
 */
package com.solmerel.edc.modules.event.update;

/**
 * Description: 更新CRF列表
 */
public class EventUpdateCrfTab {

    private int tabIndex;
    private int crfIndex;

    public EventUpdateCrfTab(int tabIndex, int crfIndex) {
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
}
