package com.solmerel.edc.data.rxupload.event;

import com.linj.PhotoModel;

/**
 * Same shape as EventFinishSinglePhoto. The constructor takes success before msg.
 */
public class EventUploadPatientFinish {
    PhotoModel photoModel;
    String msg;
    boolean success;

    public EventUploadPatientFinish(PhotoModel photoModel, boolean success, String msg) {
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
