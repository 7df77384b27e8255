package com.solmerel.edc.data.rxupload.event;

import com.galnevan.library.log.LogUtil;

/**
 * 上传任务取消事件，用户主动取消
 */
public class EventUploadCancel {
    /**
     * Every instance is logged when it is built, whether or not it is posted.
     */
    public EventUploadCancel() {
        LogUtil.Event("CancelUpload");
    }
}
