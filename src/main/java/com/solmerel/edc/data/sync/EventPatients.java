/*
 * Event object carrying a list of study patients, stored as given and returned by the getter.
 */
package com.solmerel.edc.data.sync;

import com.galnevan.library.data.bean.StudyPatient;

import java.util.List;

public class EventPatients {
    List<StudyPatient> patients;

    public EventPatients(List<StudyPatient> patients) {
        this.patients = patients;
    }

    public List<StudyPatient> getPatients() {
        return patients;
    }
}
