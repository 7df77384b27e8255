/*
 * This payload-free EventBus signal is posted by ModeChoseActivity on finishing after a non-center
 * choice.
 */
package com.solmerel.edc.modulehub;

/**
 * 通知结束 StudyListActivity
 */
public class EventFinishStudyList {

    public EventFinishStudyList() {
    }

}
