/*
 * Immutable event pairing a site id with a has-image flag; both values are fixed at construction.
 */
package com.solmerel.edc.modules.study.imageconvert;

public class EventConvertSingleSite {
    private int siteId;
    private boolean hasImage;

    public EventConvertSingleSite(int siteId, boolean hasImage) {
        this.siteId = siteId;
        this.hasImage = hasImage;
    }

    public int getSiteId() {
        return siteId;
    }

    public boolean isHasImage() {
        return hasImage;
    }
}
