/*
 * Loads the home screen data as a chain: current study, then its site list when the study is
 * multi-center, then study detail, then patients, reporting each stage to the view. The current
 * study and the study and site ids live in the RunDataIns singleton, which every step reads and
 * writes. mStudyId and mSiteId remember the last loaded pair, so getPatients skips a reload when
 * nothing changed, while getPatientsForce always reloads. Patients are read from the local
 * database first; the online list is merged with local image flags and saved, and a network
 * failure falls back to the local list.
 */
package com.solmerel.edc.modules.main.home.impl;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.StudyManager;
import com.galnevan.library.data.db.StudySiteManager;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.http.result.ListPatientCallBack;
import com.solmerel.edc.http.result.ListStudyCallBack;
import com.solmerel.edc.http.result.ListStudySiteCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskPatient;
import com.solmerel.edc.http.taskiml.TaskStudy;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PresenterHome implements HomeContract.IPresenterHome {
    private HomeContract.IHomeView homeView;
    /**
     * Last study and site ids that were loaded; both start at 0, and a request whose ids equal
     * these is treated as already loaded.
     */
    private int mStudyId = 0;
    private int mSiteId = 0;

    public PresenterHome(HomeContract.IHomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public void getStudyList() {
        homeView.showProgress(R.string.tip_getting_study_list);
        Study study = RunDataIns.INS.getIns().getStudy();
        // A study already held in memory skips the network study list.
        if (study != null) {
            getPatientsOrSites(study);
        } else {
            TaskStudy.getInstance().getStudyList(new ListStudyCallBack() {
                @Override
                public void onResponse(List<Study> studies, int id) {
                    if (studies == null||studies.isEmpty()) {
                        homeView.hideProgress();
                        homeView.switchNoneStudy(true);
                    } else {
                        homeView.switchNoneStudy(false);
                        StudyManager.getInstance().saveStudyList(studies);
                        // The first study becomes current, and the site id is reset to 0 so a
                        // multi-center study fetches its own sites instead of reusing another
                        // study's site.
                        Study temp = studies.get(0);
                        RunDataIns.INS.getIns().setCurrentStudy(temp);
                        RunDataIns.INS.getIns().setSiteId(0);
                        getPatientsOrSites(temp);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    homeView.hideProgress();
                    homeView.switchNoneStudy(true);
                }
            });
        }
    }
    //如果是多中心 获取完中心列表 再获取患者
    public void getPatientsOrSites(Study study){
        // The literal "1" marks a multi-center study; calling equals on the literal also handles a
        // null flag.
        boolean isMul="1".equals(study.getIsMuiltiCenter());
        // Sites are fetched only when none is chosen yet (0); an already chosen site is reused.
        if (isMul&&RunDataIns.INS.getIns().getSiteId()==0){
            getStudySiteList();
        }else {
            if (!isMul) {
                //如果不是多中心 重置siteId为 0
                RunDataIns.INS.getIns().setSiteId(0);
            }
            getPatients();
        }
    }

    @Override
    public void getStudySiteList() {
        // Captured as final so the callback can stamp this study id on every returned site before
        // saving.
        final int studyId = RunDataIns.INS.getIns().getStudyId();
        homeView.showProgress(R.string.tip_getting_study_site_list);
        TaskStudy.getInstance().getSiteListByStudyId(studyId, new ListStudySiteCallBack() {
            @Override
            public void onResponse(List<StudySite> studyPatients, int id) {
                if (studyPatients == null || studyPatients.isEmpty()) {
                    ToastUtil.show(R.string.tip_site_list_empty);
                    // No sites: the site id is cleared and an empty patient list is shown in the
                    // no-patient state.
                    RunDataIns.INS.getIns().setSiteId(0);
                    homeView.refreshPatients(new ArrayList<StudyPatient>());
                    homeView.switchNonePatient(true);
                    homeView.hideProgress();
                } else {
                    for (StudySite site:studyPatients){
                        site.setStudyId(studyId);
                    }
                    StudySiteManager.getInstance().saveStudySiteList(studyPatients);
                    // The first returned site becomes the selected one.
                    int siteId = studyPatients.get(0).getId();
                    RunDataIns.INS.getIns().setSiteId(siteId);
                    getPatients();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The failure toast is shown for every callback id except -1.
                if (id != -1) {
                    ToastUtil.show(R.string.tip_site_list_fail);
                }
                homeView.refreshPatients(new ArrayList<StudyPatient>());
                homeView.switchNonePatient(true);
                homeView.hideProgress();
            }
        });
    }

    @Override
    public void getPatients() {
        // The photo tag switch happens even when the reload is skipped below.
        homeView.switchPhotoTag();
        int studyId = RunDataIns.INS.getIns().getStudyId();
        int siteId = RunDataIns.INS.getIns().getSiteId();
        // Example: last loaded 5/2 and RunDataIns still says 5/2 → only hide progress; if the site
        // became 3 → record 5/3 and reload.
        if (mStudyId == studyId && mSiteId == siteId){
            homeView.hideProgress();
            return;
        }else {
            mStudyId = studyId;
            mSiteId = siteId;
            RunDataIns.INS.getIns().getStudy();
            refreshStudyDetail(studyId,siteId);
        }
    }

    @Override
    public void getPatientsForce() {
        // Same as getPatients without the equality check; it still records the ids, so a following
        // getPatients for the same pair is skipped.
        int studyId = RunDataIns.INS.getIns().getStudyId();
        int siteId = RunDataIns.INS.getIns().getSiteId();
        mStudyId = studyId;
        mSiteId = siteId;
        RunDataIns.INS.getIns().getStudy();
        refreshStudyDetail(studyId,siteId);
    }

    /**
     * The ids are passed in rather than re-read, so the patient load uses the pair that started
     * this refresh.
     */
    public void refreshStudyDetail(final int studyId, final int siteId){
        homeView.refreshStudyView();
        homeView.showProgress(R.string.tip_study_refreshing);
        TaskStudy.getInstance().getStudyDetail(studyId, new MCallBack<Study>() {
            @Override
            public void onResponse(Study result, int id) {
                // A null result skips the study update but still goes on to updatePatients.
                if (result!= null) {
                    StudyManager.getInstance().update(result);
                    // The cached current study is replaced only if it is still the selected study,
                    // since the selection may change while the request is pending.
                    if (RunDataIns.INS.getIns().getStudyId()==result.getId()){
                        RunDataIns.INS.getIns().setCurrentStudy(result);
                    }
                }
                updatePatients(studyId,siteId);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed detail request still goes on to load patients.
                updatePatients(studyId,siteId);
            }
        });
    }

    private void updatePatients(final int studyId, final int siteId) {
        homeView.showProgress(R.string.tip_getting_patient_list);
        // Read before the request; it serves both as the fallback list and as the source of image
        // flags for the merge.
        final List<StudyPatient> localList = PatientManager.getInstance().findByStudyId(studyId, siteId);
        TaskPatient.getInstance().getPatients(studyId, siteId, new ListPatientCallBack() {
            @Override
            public void onResponse(List<StudyPatient> studyPatients, int id) {
                if (studyPatients == null) {
                    // Null online data: show the local patients, or the no-patient state if there
                    // are none.
                    if (localList.isEmpty()) {
                        homeView.switchNonePatient(true);
                    } else {
                        homeView.refreshPatients(localList);
                    }
                } else {
                    // Each online patient with a local row of the same id takes that row's image
                    // flag; online patients with no match keep their own value.
                    for (StudyPatient onlineItem : studyPatients) {
                        for (StudyPatient localItem : localList) {
                            if (localItem.getId() == onlineItem.getId()) {
                                onlineItem.setHasImage(localItem.isHasImage());
                                break;
                            }
                        }
                    }
                    // The merged online list is saved and shown, replacing what the local list
                    // held.
                    PatientManager.getInstance().savePatientList(studyPatients);
                    homeView.refreshPatients(studyPatients);
                }
                homeView.hideProgress();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the local list is shown even when empty, without switching to
                // the no-patient state.
                homeView.refreshPatients(localList);
                homeView.hideProgress();
            }
        });
    }
}
