package com.solmerel.edc.data.rxupload.callback;

import com.solmerel.edc.data.rxupload.event.EventFinishSinglePhoto;
import com.solmerel.edc.data.rxupload.event.EventUploadFinish;
import com.solmerel.edc.data.rxupload.event.EventUploadProgress;

/**
 * RxUploadClient calls onFinish, onProgress and onFinishSinglePhoto; onFinish comes only once per
 * run, after which it unregisters.
 */
public interface UploadCallback {
    void onFinish(EventUploadFinish eventFinish);

    void onProgress(EventUploadProgress pro);

    void onTip(int code);

    void onFinishSinglePhoto(EventFinishSinglePhoto single);

}
