/*
 * Shows one visit node's CRF children in a swipe-menu list and handles opening, locking and
 * unlocking each CRF. loadData builds a ProactiveAdapter from the node's children, and every
 * refreshView call replaces the adapter, menu creator and listeners. A tap records the CRF's
 * current status in CrfInfo and starts CrfInputActivity with the full tree from setList plus
 * parent and child positions. A swipe-menu action sends a status change and, on success, rewrites
 * the child's status and rebuilds the list. onResume reads RefreshManager to update photo tags
 * and, after a save, the saved child's status.
 */
package com.solmerel.edc.modules.patient.proactive;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galnevan.library.base.LazyFragment;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.params.PatientCrfDataStatusInfo;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PatientFragment extends LazyFragment {
    /**
     * The visit node whose children fill the list; loadData replaces null with an empty node and
     * gives a node without children an empty list.
     */
    private PatientCrfTree mPatientCrfTree;
    private int mPatientId;



    SwipeMenuListView mMenuListView;
    private ProactiveAdapter mAdapter;
    /**
     * Full CRF tree handed to the input screen; a tap reads it with the activity's current index
     * as parent position, so setList must run before any tap.
     */
    private List<PatientCrfTree> patientFullList;
    private ProactivePatientActivity proactivePatientActivity;

    public PatientFragment() {
    }

    /**
     * The activity reference supplies the current parent index and the patient object at tap time.
     */
    public PatientFragment(ProactivePatientActivity proactivePatientActivity, PatientCrfTree crfTree, int patientId) {
        mPatientCrfTree = crfTree;
        mPatientId = patientId;
        this.proactivePatientActivity = proactivePatientActivity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_basic_line;
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void loadData() {
        if (mPatientCrfTree == null) {
            mPatientCrfTree = new PatientCrfTree();
        }
        // With no children no adapter is built, so mAdapter stays null and onResume skips the
        // photo tag refresh.
        if (mPatientCrfTree.getChildren() != null) {
            refreshView(mPatientCrfTree.getChildren());
        } else {
            mPatientCrfTree.setChildren(new ArrayList<>());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * A new adapter recomputes its photo tags from local photos, so each rebuild also refreshes
     * the tag icons.
     */
    private void refreshView(List<PatientCrfTree> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        mAdapter = new ProactiveAdapter(getActivity(), list, mPatientId);
        mMenuListView.setAdapter(mAdapter);
        mMenuListView.setMenuCreator(getMenuCreator());
        setOnItemClick();
    }


    private SwipeMenuCreator getMenuCreator() {
        return (menu) -> CrfInfo.editPatientMenu(getActivity(), menu);
    }

    private void setOnItemClick() {
        mMenuListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // i is the list position and is used directly as an index into the children, so the
            // list order must match the node's children order; the visit id here comes from the
            // parent node.
            int cid = mPatientCrfTree.getChildren().get(i).getAttributes().getId();
            int vid = mPatientCrfTree.getAttributes().getVisitId();
            setOnItemClick(mPatientId, cid, vid, proactivePatientActivity.getCurrentIndex(), i);
        });
        mMenuListView.setOnMenuItemClickListener((i, menu, index) -> {
            // the menu view type decides which status is sent
            switch (menu.getViewType()) {
                // The lock menu (11) sends status 7 and the unlock menu (12) sends status 5, as
                // CrfInfo.getCrfMenuType gives them.
                case CrfInfo.CRF_MENU_LOCK:
                    markStatus(i, 7);
                    break;
                case CrfInfo.CRF_MENU_UNLOCK:
                    markStatus(i, 5);
                    break;
                default:
                    break;
            }
            // Returning false lets SwipeMenuListView close the menu after the action.
            return false;
        });
    }

    /**
     * On a response with callResult 1, the child's local status string is overwritten and the list
     * is rebuilt. Otherwise only a toast is shown and local state is left as it was.
     */
    private void markStatus(int position, int status) {
        // Unlike a tap, the visit id here is read from the child's own attributes.
        int cid = mPatientCrfTree.getChildren().get(position).getAttributes().getId();
        int vid = mPatientCrfTree.getChildren().get(position).getAttributes().getVisitId();
        PatientCrfDataStatusInfo info = new PatientCrfDataStatusInfo();
        info.setCrfId(cid);
        info.setPatientId(mPatientId);
        info.setVisitId(vid);
        info.setCrfStatus(status);
        // The callback reuses the captured position, so the children list must not be reordered
        // while the request is pending.
        TaskCrf.getInstance().setCrfStatus(info, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if (response.getCallResult() == 1) {
                    mPatientCrfTree.getChildren().get(position).getAttributes().setCrfStatus(String.valueOf(status));
                    refreshView(mPatientCrfTree.getChildren());
                } else {
                    ToastUtil.show(response.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(R.string.tip_operate_fail);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Work is done only when the fragment is visible, so a hidden page catches up the next
        // time it resumes while shown.
        if (!isVisible()) return;

        // Reopens the tap guard once the user is back from the input screen.
        hasClicked = false;
        if (RefreshManager.getIns().getIsTagChange() && mAdapter != null) {
            int[] changeId = RefreshManager.getIns().getChangeId();
            // changeId[0] is taken as the CRF id whose photo tag should be recomputed.
            mAdapter.notifyDataChange(changeId[0]);
        }
        if (RefreshManager.getIns().hasSaved()) {
            // Element 1 of the click index is the child position within this list.
            int index = RefreshManager.getIns().getClickIndex()[1];
            notifyStatus(index);
            // Clearing the flag makes the status update run once per save.
            RefreshManager.getIns().setSaved(false);
        }
    }

    /**
     * Only statuses "0" and "1" change: save type 1 turns them into "5" and save type 0 into "1",
     * e.g. "0" with save type 0 becomes "1". An index at or past the end changes nothing; with
     * another save type the status is kept but the list is still rebuilt.
     */
    public void notifyStatus(int strIndex) {
        if (mPatientCrfTree != null) {
            if (mPatientCrfTree.getChildren() != null) {
                if (mPatientCrfTree.getChildren().size() > strIndex) {
                    String crfStatus = mPatientCrfTree.getChildren().get(strIndex).getAttributes().getCrfStatus();
                    if (String.valueOf(0).equals(crfStatus) || String.valueOf(1).equals(crfStatus)) {
                        if (CrfInfo.getSaveType() == 1) {
                            mPatientCrfTree.getChildren().get(strIndex).getAttributes().setCrfStatus(String.valueOf(5));
                        } else if (CrfInfo.getSaveType() == 0) {
                            mPatientCrfTree.getChildren().get(strIndex).getAttributes().setCrfStatus(String.valueOf(1));
                        }

                        refreshView(mPatientCrfTree.getChildren());
                    }
                }
            }
        }
    }

    public void clearPic() {
        if (mAdapter != null) {
            mAdapter.clearPic();
        }
    }

    /**
     * Set by the first tap and cleared in onResume, so repeated taps before the input screen
     * appears start one activity.
     */
    boolean hasClicked = false;

    /**
     * synchronized together with hasClicked lets only the first caller through until onResume
     * resets the flag.
     */
    private synchronized void setOnItemClick(int patientId, int crfId, int visitId, int parentPos, int childPos) {
        if (hasClicked) return;
        hasClicked = true;
        //先记录该CRF的状态
        try {
            // Any parse or lookup failure is only logged; the activity still starts and CrfInfo
            // keeps its previous current status.
            CrfInfo.setCurrentCrfStatus(Integer.parseInt(patientFullList.get(parentPos).getChildren().get(childPos).getAttributes().getCrfStatus()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getActivity(), CrfInputActivity.class);
        intent.putExtra("studyPatientId", patientId);
        intent.putExtra("crfId", crfId);
        intent.putExtra("visitId", visitId);
        intent.putExtra("list", (Serializable) patientFullList);
        intent.putExtra("parentPos", parentPos);
        intent.putExtra("childPos", childPos);
        Bundle bundle = new Bundle();
        bundle.putSerializable("StudyPatient", proactivePatientActivity.getPatient());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Must be called before a tap opens a CRF, since the tap reads this list.
     */
    public void setList(List<PatientCrfTree> patientFullList) {
        this.patientFullList = patientFullList;
    }
}
