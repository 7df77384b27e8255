/*
 * Carries a tab index and a CRF index fixed at construction, plus a status string that can be set
 * later. The status is null until setStatus is called, and toString prints all three values.
 */
package com.solmerel.edc.modules.event.update;

/**
 * Description: 更新CRF的状态
 */
public class EventUpdateCrfStatus {

    private int tabIndex;
    private int crfIndex;

    private String status;

    public EventUpdateCrfStatus(int tabIndex, int crfIndex) {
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "EventUpdateCrfStatus{" +
                "tabIndex=" + tabIndex +
                ", crfIndex=" + crfIndex +
                ", status='" + status + '\'' +
                '}';
    }
}
