/*
 * Pairs the view and presenter of the proactive CRF screen: the presenter loads the tree and sends
 * status and image-missing marks, then calls the view to show or hide progress and redraw the tree
 * or one row.
 */
package com.solmerel.edc.modules.patient.proactive;

import com.galnevan.library.data.bean.PatientCrfTree;

import java.util.List;

public class ProactiveCrfContract {

    public interface IProactiveView {
        public void showProgress(int resId);

        public void hideProgress();

        public void refreshCrfTreeRoot(List<PatientCrfTree> crfTreeList);

        public void refreshCrfItem(int position);
    }

    public interface IPresenterProactive {

        public void getCrfTreeData(boolean treeExists, int mPatientId);

        public void markImageMiss(PatientCrfTree patientCrfTree, int position);

        public void markStatus(PatientCrfTree patientCrfTree, int position);

        public void initPhotoTags(int mPatientId);
    }
}
