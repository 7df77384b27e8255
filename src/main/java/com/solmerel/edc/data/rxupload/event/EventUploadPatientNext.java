package com.solmerel.edc.data.rxupload.event;

/**
 * true makes RxUploadClient restart at the first patient; false advances to the next patient.
 */
public class EventUploadPatientNext {
    private boolean start;

    public EventUploadPatientNext(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }
}
