/*
 * Field-less event class whose type alone serves as the signal to start the next task.
 */
package com.solmerel.edc.modulephoto.upload.event;

public class EventStartNextTask {

    public EventStartNextTask() {
    }
}
