/*
 * Carries the task list back to the upload caller as the result of a run.
 */
package com.solmerel.edc.modulephoto.upload.callback;

import com.solmerel.edc.modulephoto.bean.DataSourceTask;

import java.util.List;

/**
 * Description:返回结果
 */
public class ResultUpload {

    /**
     * Stores the reference it is given, so it reflects any later change made to that same list.
     */
    List<DataSourceTask> taskList;

    public ResultUpload(List<DataSourceTask> list) {
        taskList = list;
    }

    public List<DataSourceTask> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<DataSourceTask> taskList) {
        this.taskList = taskList;
    }

    @Override
    public String toString() {
        return "ResultUpload{" +
                "taskList=" + taskList + '}';
    }
}
