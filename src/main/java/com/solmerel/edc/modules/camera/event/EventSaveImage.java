/*
 * Pairs a PhotoIdInfo with raw image bytes, both fixed at construction; the array is stored and
 * returned as the same reference, not copied.
 */
package com.solmerel.edc.modules.camera.event;

import com.solmerel.edc.modules.camera.PhotoIdInfo;

public class EventSaveImage {
    private PhotoIdInfo idInfo;

    private byte[] imgData;

    public EventSaveImage(PhotoIdInfo idInfo, byte[] imgData) {
        this.idInfo = idInfo;
        this.imgData = imgData;
    }

    public PhotoIdInfo getIdInfo() {
        return idInfo;
    }

    public byte[] getImgData() {
        return imgData;
    }
}
