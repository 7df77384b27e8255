/*
 * Declares the two sync stages and their cancel. SyncTaskBuilder2 implements them, and
 * SyncControlImpl2 starts section sync only from the image upload's finish callback.
 */
package com.solmerel.edc.data.sync2;

import com.galnevan.library.http.MDBaseResponseCallBack;
import com.solmerel.edc.data.rxupload.callback.UploadCallback;
import com.solmerel.edc.data.sync.callback.ResultSync;
import com.solmerel.edc.data.sync.callback.SyncCallBack;

interface TaskBuilder2 {
    /**
     * 开始上传图片
     */
    void startImgTask(UploadCallback callback);

    /**
     * 开始同步section
     */
    void startSectionTask(ResultSync resultSync, SyncCallBack syncCallback, MDBaseResponseCallBack<ResultSync> callback);


    /**
     * 取消同步
     */
    void cancel();
}
