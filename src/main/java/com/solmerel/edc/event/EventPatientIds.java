/*
 * Event object carrying a list of patient ids; the getter returns the same list reference the
 * constructor received.
 */
package com.solmerel.edc.event;

import java.util.List;

public class EventPatientIds {
    List<Integer> patientIds;

    public EventPatientIds(List<Integer> patientIds) {
        this.patientIds = patientIds;
    }

    public List<Integer> getPatientIds() {
        return patientIds;
    }
}
