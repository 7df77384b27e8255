/*
 * Supplies TimeLineFragment with the current patient's id, study context and CRF tree list; the
 * fragment reads the patient id and the tree list.
 */
package com.solmerel.edc.modules.patient.retrospective.fragment;

import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.StudyPatient;

import java.util.List;

public interface TimeLineDataGet {
    
    int getPatientId();

    int getStudySiteId();

    int getStudyId();

    StudyPatient getPatient();

    List<PatientCrfTree> getPatientTreeList();
    
    void setPatientTreeList(List<PatientCrfTree> patientCrfTreeList);
}
