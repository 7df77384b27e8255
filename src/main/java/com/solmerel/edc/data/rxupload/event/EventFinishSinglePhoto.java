package com.solmerel.edc.data.rxupload.event;

import com.linj.PhotoModel;

/**
 * Result of one photo upload. The constructor takes success before msg, which is the reverse of
 * the field order.
 */
public class EventFinishSinglePhoto {
    PhotoModel photoModel;
    String msg;
    boolean success;

    public EventFinishSinglePhoto(PhotoModel photoModel, boolean success, String msg) {
        this.photoModel = photoModel;
        this.msg = msg;
        this.success = success;
    }

    public PhotoModel getPhotoModel() {
        return photoModel;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        // The label says EventUploadFinishSingle, not this class name.
        return "EventUploadFinishSingle{" +
                "photoModel=" + photoModel +
                ", msg='" + msg + '\'' +
                ", success=" + success +
                '}';
    }
}
