/*
 * Callback told when a single patient is checked or unchecked, with its new state.
 */
package com.solmerel.edc.modules.main.home;

import com.galnevan.library.data.bean.StudyPatient;

public interface SelectPatientListener {

    void onSelected(StudyPatient p, boolean selected);

}
