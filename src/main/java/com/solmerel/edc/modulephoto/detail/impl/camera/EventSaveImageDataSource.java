package com.solmerel.edc.modulephoto.detail.impl.camera;

/**
 * Carries raw captured image bytes; the array is stored as passed, not copied.
 */
public class EventSaveImageDataSource {

    private byte[] imgData;

    public EventSaveImageDataSource(byte[] imgData) {
        this.imgData = imgData;
    }

    public byte[] getImgData() {
        return imgData;
    }

}
