/*
 * Runs on a background thread over a list of patient ids. For each patient it pulls the CRF
 * sections from the server, saves them locally, and records every CRF whose server sections differ
 * from the local ones. Each differing CRF becomes a ResultSection in a list that the constructor
 * attaches to the shared ResultSync, so the caller's result fills in while the task runs. Progress
 * and the final count go to the SyncCallBack on the UI thread. A normal finish also hands the
 * ResultSync to the compare callback, while a cancel reports the count and then calls cancel on
 * the SyncCallBack.
 */
package com.solmerel.edc.data.sync.task;

import android.os.AsyncTask;

import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.data.group.PatientCrfTreeManager;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.solmerel.edc.data.sync.callback.ResultSection;
import com.solmerel.edc.data.sync.callback.ResultSync;
import com.solmerel.edc.data.sync.callback.SyncCallBack;
import com.solmerel.edc.data.sync.crfdata.CrfManagerLocal;
import com.solmerel.edc.data.sync.crfdata.CrfManagerWeb;
import com.solmerel.edc.data.sync.tool.SectionComparator;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.network.request.CrfRequest;

import java.util.ArrayList;
import java.util.List;

public class SyncSectionTask extends AsyncTask<Integer, Integer, Void> {
    private SyncCallBack mSyncCallBack;
    /**
     * mFinishCount counts the patients whose turn in the loop has ended, whether or not they had
     * data, so it reaches mTotalCount on a full run.
     */
    private int mTotalCount, mFinishCount;
    private ResultSync mSyncResult;
    private ArrayList<ResultSection> mCompareResult;
    private MDBaseResponseCallBack<ResultSync> mCompareCallback;

    public SyncSectionTask(SyncCallBack callBack,ResultSync syncResult,MDBaseResponseCallBack<ResultSync> compareCallback) {
        mSyncCallBack = callBack;
        mCompareCallback = compareCallback;
        mSyncResult = syncResult;
        mCompareResult = new ArrayList<>();
        mSyncResult.setSectionList(mCompareResult);
    }

    @Override
    protected Void doInBackground(Integer... integers) {
        // A null argument array means there is nothing to sync, and the task completes with 0 of
        // 0.
        if (integers != null) {
            mTotalCount = integers.length;
            startSyncTask(integers);
        } else {
            mTotalCount = 0;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // publishProgress sends the 0-based index and it is shown 1-based: with ids [5, 0, 7] the
        // callback sees 1, 2 and 3 of 3.
        mSyncCallBack.onProgress(values[0] + 1, mTotalCount);
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        mSyncCallBack.onComplete(mFinishCount, mTotalCount);
        mSyncCallBack.cancel();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        //gen the result
        mSyncCallBack.onComplete(mFinishCount, mTotalCount);
        // Only a run that was not cancelled hands over the compared result.
        if(mCompareCallback != null)
            mCompareCallback.onResponse(mSyncResult);
    }

    private void startSyncTask(Integer[] integers) {
        for (int i = 0; i < integers.length && !isCancelled(); i++) {
            publishProgress(i);
            int patientId = integers[i];
            // An id of 0 is passed over without any request but still counts as finished.
            if (patientId != 0)
                startGetWebData(patientId);
            mFinishCount++;
        }
    }

    private void startGetWebData(int patientId) {
        // The tree has two levels: each top node carries the visit id and its children carry the
        // CRF ids, so each child is one visit and CRF pair to check.
        List<PatientCrfTree> alls = PatientCrfTreeManager.getIns().getPatientCrfTree(patientId);
        if (alls == null || alls.isEmpty()) return;
        //获取的左侧层次
        for (int i = 0; i < alls.size() && !isCancelled(); i++) { //层级1
            if (alls.get(i).getChildren() == null) continue;
            for (int j = 0; j < alls.get(i).getChildren().size() && !isCancelled(); j++) { //层级2
                int crfId = ((PatientCrfTree) alls.get(i).getChildren().get(j)).getAttributes().getId();
                int visitId = alls.get(i).getAttributes().getVisitId();

                List<CrfSection> localCrfSection = CrfManagerLocal.getIns().getCrfSection(patientId, crfId, visitId);
                if (localCrfSection.isEmpty()) continue;//如果本地个无数据 不同步不显示
                //同步并获取云端数据
                List<CrfSection> webCrfSection = CrfRequest.getInstance().getSyncCrfSectionList(patientId, crfId, visitId);
                if (webCrfSection == null || webCrfSection.isEmpty()) continue;
                //保存数据---------
                CrfManagerWeb.getIns().saveCrfSection(patientId, crfId, visitId, webCrfSection);
                //保存结束----
                //对比数据
                boolean isSame = SectionComparator.compare(localCrfSection, webCrfSection);
                if (!isSame) {//数据不相同，添加一个对比
                    //获取病例编号
                    StudyPatient patient = PatientManager.getInstance().getPatientById(patientId);
                    // A patient missing from the local store gives no entry, because the entry
                    // needs the patient number.
                    if(patient == null) continue;
                    //Add the result
                    ResultSection section = new ResultSection();
                    section.setPatientId(patientId);
                    section.setCrfId(crfId);
                    section.setVisitId(visitId);
                    section.setPatientNumber(patient.getPatientNumber());
                    // The titles are the top node's text and the child CRF node's text.
                    section.setTitle1(alls.get(i).getText());
                    section.setTitle2(((PatientCrfTree) alls.get(i).getChildren().get(j)).getText());
                    mCompareResult.add(section);
                }
            }
        }
    }
}
