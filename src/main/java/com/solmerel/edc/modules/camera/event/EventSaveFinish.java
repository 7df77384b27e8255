/*
 * Holds a PhotoModel that is set once in the constructor and read back through getPhotoModel.
 */
package com.solmerel.edc.modules.camera.event;

import com.linj.PhotoModel;

public class EventSaveFinish {
    private PhotoModel photoModel;

    public EventSaveFinish(PhotoModel photoModel) {
        this.photoModel = photoModel;
    }

    public PhotoModel getPhotoModel() {
        return photoModel;
    }
}
