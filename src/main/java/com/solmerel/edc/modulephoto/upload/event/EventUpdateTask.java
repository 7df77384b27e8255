/*
 * Event object that carries one DataSourceTask, stored by reference and returned by getTask.
 */
package com.solmerel.edc.modulephoto.upload.event;

import com.solmerel.edc.modulephoto.bean.DataSourceTask;

public class EventUpdateTask {

    DataSourceTask task;

    public EventUpdateTask(DataSourceTask task){
     this.task = task;
    }

    public DataSourceTask getTask() {
        return task;
    }
}
