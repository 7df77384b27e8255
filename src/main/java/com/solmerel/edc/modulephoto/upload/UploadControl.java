package com.solmerel.edc.modulephoto.upload;

import com.solmerel.edc.http.result.MCallBack2;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.upload.callback.ResultUpload;

import java.util.List;

/**
 * 用于对上传任务进行控制
 */
interface UploadControl {
    /**
     * 开始同步任务
     * @param mTaskList 需要同步的任务
     * @param callBack 任务进度
     */
    void startSync(List<DataSourceTask> mTaskList, MCallBack2<ResultUpload> callBack);


    /**
     * 关闭同步任务
     */
    void syncClose();
}
