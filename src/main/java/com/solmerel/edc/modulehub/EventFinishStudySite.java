/*
 * This payload-free EventBus signal is posted by ModeChoseActivity alongside EventFinishStudyList
 * after a non-center choice.
 */
package com.solmerel.edc.modulehub;

public class EventFinishStudySite {

    public EventFinishStudySite() {
    }


}
