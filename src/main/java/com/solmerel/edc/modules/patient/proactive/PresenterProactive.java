/*
 * Loads a patient's CRF tree and sends per-CRF image-missing and lock status changes to the
 * server, reporting through an IProactiveView. getCrfTreeData uses the locally stored tree when
 * told it exists; otherwise it fetches from the server, stores a non-null result and falls back to
 * the local copy on a null result or error. Each mark call shows progress and builds a
 * PatientCrfDataStatusInfo from the node's CRF and visit ids and the constructor's patient id. On
 * callResult 1 it flips the node's local field and asks the view to redraw that row.
 */
package com.solmerel.edc.modules.patient.proactive;

import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.group.PatientCrfTreeManager;
import com.galnevan.library.data.params.PatientCrfDataStatusInfo;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.modules.patient.RefreshManager;

import java.util.List;

import okhttp3.Call;

public class PresenterProactive implements ProactiveCrfContract.IPresenterProactive {

    /**
     * Patient id sent by both mark calls; getCrfTreeData uses its own parameter instead.
     */
    private int mPatientId;

    ProactiveCrfContract.IProactiveView proactiveView;

    public PresenterProactive(ProactiveCrfContract.IProactiveView proactiveView, int patientId) {
        this.proactiveView = proactiveView;
        mPatientId = patientId;
    }

    @Override
    public void getCrfTreeData(boolean treeExists, int mPatientId) {
        proactiveView.showProgress(R.string.tip_getting_crftree_list);
        if (treeExists) {
            loadLocalCrfTree(mPatientId);
        } else {
            TaskCrf.getInstance().getPatientCrfTree(mPatientId, new MCallBack<List<PatientCrfTree>>() {
                @Override
                public void onResponse(List<PatientCrfTree> response, int msgId) {
                    // A fetched tree is saved locally before it is shown, so a later call with
                    // treeExists true reads the same data.
                    if (response != null) {
                        PatientCrfTreeManager.getIns().savePatientCrfTree(mPatientId, response);
                        proactiveView.refreshCrfTreeRoot(response);
                    } else {
                        loadLocalCrfTree(mPatientId);
                    }
                    proactiveView.hideProgress();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    loadLocalCrfTree(mPatientId);
                    proactiveView.hideProgress();
                }
            });
        }

    }

    /**
     * Passes whatever the manager returns for this patient straight to the view.
     */
    private void loadLocalCrfTree(int mPatientId) {
        List<PatientCrfTree> patientCrfTree = PatientCrfTreeManager.getIns().getPatientCrfTree(mPatientId);
        proactiveView.refreshCrfTreeRoot(patientCrfTree);
    }

    @Override
    public void markImageMiss(PatientCrfTree patientCrfTree, int position) {
        // The request carries the opposite flag: a CRF currently marked missing sends 0 to unmark,
        // otherwise 1 to mark.
        boolean miss = patientCrfTree.getAttributes().isImageMissing();
        proactiveView.showProgress(miss ? R.string.tip_unmarking : R.string.tip_marking);
        int cid = patientCrfTree.getAttributes().getId();
        int vid = patientCrfTree.getAttributes().getVisitId();
        PatientCrfDataStatusInfo info = new PatientCrfDataStatusInfo();
        info.setCrfId(cid);
        info.setPatientId(mPatientId);
        info.setOperation(0);
        info.setVisitId(vid);
        info.setIsImageMissing(miss ? 0 : 1);
        TaskCrf.getInstance().setCrfImgStatus(info, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                proactiveView.hideProgress();
                if (response.getCallResult() == 1) {//标记（取消）成功
                    ToastUtil.show(miss ? R.string.tip_tag_cancel : R.string.tip_tag_success);
                    // The local flag flips only after the server accepts, and the new value is
                    // also stored in RefreshManager.
                    patientCrfTree.getAttributes().setIsImageMissing(!miss);
                    RefreshManager.getIns().setImgMiss(!miss);
                    proactiveView.refreshCrfItem(position);
                } else {//标记（取消）失败
                    ToastUtil.show(response.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                proactiveView.hideProgress();
                ToastUtil.show(R.string.tip_operate_fail);
            }
        });
    }

    @Override
    public void markStatus(PatientCrfTree patientCrfTree, int position) {
        proactiveView.showProgress(R.string.tip_status_operating);

        // toggles between status 5 and 7
        int status;
        String crfStatus = patientCrfTree.getAttributes().getCrfStatus();
        // Only "5" maps to 7; any other string, including "7" or null, sends 5.
        if (String.valueOf(5).equals(crfStatus)) {
            status = 7;
        } else {
            status = 5;
        }
        int cid = patientCrfTree.getAttributes().getId();
        int vid = patientCrfTree.getAttributes().getVisitId();
        PatientCrfDataStatusInfo info = new PatientCrfDataStatusInfo();
        info.setCrfId(cid);
        info.setPatientId(mPatientId);
        info.setVisitId(vid);
        info.setCrfStatus(status);
        // Copied into a variable assigned once so the anonymous callback can capture it; status is
        // assigned in two branches.
        int finalStatus = status;
        TaskCrf.getInstance().setCrfStatus(info, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if (response.getCallResult() == 1) {
                    patientCrfTree.getAttributes().setCrfStatus(String.valueOf(finalStatus));
                    proactiveView.refreshCrfItem(position);
                } else {
                    ToastUtil.show(response.getErrorMessage());
                }

                // Progress is hidden after either outcome of the response.
                proactiveView.hideProgress();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                proactiveView.hideProgress();
                ToastUtil.show(R.string.tip_operate_fail);
            }
        });
    }

    @Override
    public void initPhotoTags(final int mPatientId) {
    }
}
