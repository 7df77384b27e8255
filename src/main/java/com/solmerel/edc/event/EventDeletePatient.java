/*
 * Event object carrying one patient id, set at construction and read through getPatientId.
 */
package com.solmerel.edc.event;

public class EventDeletePatient {
    int patientId;

    public EventDeletePatient(int patientId) {
        this.patientId = patientId;
    }

    public int getPatientId() {
        return patientId;
    }
}
