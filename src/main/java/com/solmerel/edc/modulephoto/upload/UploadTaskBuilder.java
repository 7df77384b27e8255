/*
 * Keeps the task list until startImgTask, which creates an ImageUploadTask with the given
 * callbacks and starts it on that list; cancel forwards to that task.
 */
package com.solmerel.edc.modulephoto.upload;

import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.upload.callback.TaskCallBack;
import com.solmerel.edc.modulephoto.upload.callback.TaskImageCallBack;

import java.util.List;

class UploadTaskBuilder {

    private List<DataSourceTask> taskList;

    public UploadTaskBuilder(List<DataSourceTask> list) {
        this.taskList = list;
    }

    private ImageUploadTask syncImgTask;

    public void startImgTask(TaskCallBack callBack, TaskImageCallBack imageCallBack) {
        syncImgTask = new ImageUploadTask(callBack, imageCallBack);
        syncImgTask.start(taskList);
    }

    /**
     * Does nothing when called before startImgTask, since no task exists yet.
     */
    public void cancel() {
        if (syncImgTask != null) {
            syncImgTask.cancel();
        }
    }

}
