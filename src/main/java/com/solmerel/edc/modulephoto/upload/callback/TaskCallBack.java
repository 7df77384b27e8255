/*
 * Callback contract for a multi-task upload: start with the total, onProgress and onCompleteSingle
 * per task with its index, and onFinish with the finished tasks and failure messages;
 * UploadControlImpl treats the index as zero-based.
 */
package com.solmerel.edc.modulephoto.upload.callback;

import com.solmerel.edc.modulephoto.bean.DataSourceTask;

import java.util.List;

/**
 * Description:文件同步回调
 */
public interface TaskCallBack {

    void start(int totalSize);

    void onProgress(DataSourceTask task, int totalSize, int currentIndex);

    void onCompleteSingle(DataSourceTask task, int totalSize, int currentIndex, String message);

    void onFinish(List<DataSourceTask> successTaskList, List<String> failMessage);

}
