/*
 * Pairs the home screen's presenter requests (studies, sites, patients, forced patient reload)
 * with the view callbacks they drive: progress, empty states, study panel refresh and patient list
 * updates.
 */
package com.solmerel.edc.modules.main.home.impl;

import com.galnevan.library.data.bean.StudyPatient;

import java.util.List;

public class HomeContract {
    public interface IPresenterHome{
        void getStudyList();
        void getStudySiteList();
        void getPatients();
        void getPatientsForce();
    }

    public interface IHomeView{
        void refreshPatients(List<StudyPatient> patients);
        void showProgress(int idString);
        void hideProgress();
        void switchNoneStudy(boolean b);
        void switchNonePatient(boolean b);
        void switchPhotoTag();

        void updateStudyCount(int studyCount);

        void refreshStudyView();
    }
}
