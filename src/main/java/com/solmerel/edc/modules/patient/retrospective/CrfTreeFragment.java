/*
 * Displays a patient's CRF tree as grouped rows, opens a CRF on tap and changes a CRF's status
 * from its swipe menu. loadData copies patient and study IDs from the TimeLineDataGet given to the
 * constructor, then hands off to DataLoader. onLoadDataNet fetches the tree, stamps it with the
 * patient ID, saves it through PatientCrfTreeManager and shows it, falling back to the stored copy
 * on an error or empty result. updateListView rebuilds the adapter and routes taps to
 * startCrfInputActivity and menu actions to markStatus, which posts the new status and updates the
 * row once the server accepts it. onResume rewrites one visit group's title with the date from
 * RefreshCrfTime after a matching CRF was opened, then redisplays and re-saves the tree.
 */
package com.solmerel.edc.modules.patient.retrospective;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.galnevan.library.DataLoader;
import com.galnevan.library.ILoadData;
import com.galnevan.library.base.LazyFragment;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.group.PatientCrfTreeManager;
import com.galnevan.library.data.params.PatientCrfDataStatusInfo;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.modules.patient.RefreshCrfTime;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;
import com.solmerel.edc.modules.patient.retrospective.fragment.TimeLineDataGet;
import com.solmerel.edc.tools.ViewUtil;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

public class CrfTreeFragment extends LazyFragment implements ILoadData {

    private List<PatientCrfTree> patientCrfTrees;
    private int patientId, studyId, studySiteId;
    private CrfIndexAdapter mAdapter;

    private TimeLineDataGet mTimeData;

    /**
     * The time-line source supplies the IDs and the patient, and it receives the loaded tree;
     * loading needs it.
     */
    public CrfTreeFragment(TimeLineDataGet timeData) {
        this.mTimeData = timeData;
    }

    /**
     * With this constructor mTimeData stays null, so loadData returns at once and no list is
     * shown.
     */
    public CrfTreeFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crf_index;
    }

    private ListView listview;
    LinearLayout bottomView;


    @Override
    protected void initViews(View view) {
        listview = (ListView) view.findViewById(R.id.listview_crfindex);

        // This blank footer is added as non-selectable; setFootViewHeight later gives it 72dp of
        // trailing space after the last group.
        bottomView = new LinearLayout(getActivity());
        listview.addFooterView(bottomView, null, false);
    }

    private void setFootViewHeight() {
        if (bottomView != null) {
            // A width of -1 is MATCH_PARENT, so the footer spans the list.
            int pix = ViewUtil.dip2px(getActivity(), 72);
            bottomView.setLayoutParams(new AbsListView.LayoutParams(-1, pix));
        }
    }

    @Override
    protected void loadData() {
        if (mTimeData == null) {
            return;
        }
        this.patientId = mTimeData.getPatientId();
        this.studyId = mTimeData.getStudyId();
        this.studySiteId = mTimeData.getStudySiteId();
        // The IDs are set before loading starts because the load callbacks read patientId.
        DataLoader.startLoad(this);

    }


    /**
     * This is called for fresh loads and from onResume; it always builds a new adapter and then
     * restores the first visible row.
     */
    public void updateListView(final List<PatientCrfTree> patientCrfs) {
        // The dialog is dismissed before the isAdded check, so it closes even when the fragment is
        // detached and nothing else runs.
        hideWaitDialog();
        if (!isAdded()) {
            return;
        }
        // The first visible row is read before setAdapter resets scrolling, so the same row can be
        // reselected afterwards.
        int index = listview.getFirstVisiblePosition();
        patientCrfTrees = patientCrfs;
        mAdapter = new CrfIndexAdapter(getActivity(), patientCrfs, patientId);
        listview.setAdapter(mAdapter);
        mAdapter.setOnItemClick(new CrfIndexAdapter.MyOnItemClickListener() {
            @Override
            public void onItemClick(int groupPos, int childPos, View view) {
                startCrfInputActivity(studyId, studySiteId, patientId, groupPos, childPos, patientCrfs);
            }
        });
        mAdapter.setOnMenuItemClick(new CrfIndexAdapter.MyOnItemMenuClickListener() {
            @Override
            public void onItemClick(int groupPos, int childPos, SwipeMenu menu, int index) {
                // Swipe-menu view type 11 sends status 7 and view type 12 sends status 5; any
                // other view type does nothing.
                switch (menu.getViewType()) {
                    case 11:
                        markStatus(patientCrfs, groupPos, childPos, 7);
                        break;
                    case 12:
                        markStatus(patientCrfs, groupPos, childPos, 5);
                        break;
                }
            }

        });
        setFootViewHeight();
        listview.setSelection(index);
    }


    private void markStatus(final List<PatientCrfTree> patientCrfs, final int groupPos, final int childPos, final int dataStatus) {
        showWaitDialog(R.string.tip_operating);
        // The CRF ID comes from the child node and the visit ID from its group; this requires that
        // the group has children and that both positions are valid.
        int crfId = patientCrfs.get(groupPos).getChildren().get(childPos).getAttributes().getId();


        int visitId = patientCrfs.get(groupPos).getAttributes().getVisitId();
        PatientCrfDataStatusInfo dataStatusInfo = new PatientCrfDataStatusInfo();
        dataStatusInfo.setCrfId(crfId);
        dataStatusInfo.setPatientId(patientId);
        dataStatusInfo.setVisitId(visitId);
        dataStatusInfo.setCrfStatus(dataStatus);
        TaskCrf.getInstance().setCrfStatus(dataStatusInfo, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult result, int resultCode) {
                hideWaitDialog();
                // The local status changes only when callResult is 1, so the row shows only
                // server-accepted states; status 7, for example, is stored as the string "7".
                if (result.getCallResult() == 1) {
                    patientCrfs.get(groupPos).getChildren().get(childPos).getAttributes().setCrfStatus(String.valueOf(dataStatus));
                    // Rebinding the group makes its child adapter and swipe menus pick up the
                    // changed status.
                    mAdapter.updateChildMenu(groupPos, patientCrfs.get(groupPos).getChildren());
                } else {
                    ToastUtil.show(result.getErrorMessage());
                }
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                // The dialog is hidden on every error, but only errors whose id is not -1 show the
                // failure toast.
                if (id != -1) {
                    ToastUtil.show(R.string.tip_operate_fail);

                }
            }
        });

    }


    /**
     * startCrfInputActivity sets this only when the opened CRF matched the group and child titles;
     * onResume reads it.
     */
    private boolean needRefreshAttribute = false;

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here lets the next tap open a CRF after returning from
        // CrfInputActivity.
        hasClicked = false;
        if (patientCrfTrees == null) {
            return;
        }
        // The tree is edited only if the last opened CRF armed the refresh and RefreshCrfTime
        // reports success.
        if (!needRefreshAttribute || !RefreshCrfTime.getIns().isSuccess()) {
            return;
        }
        int attributeVisitId = RefreshCrfTime.getIns().getAttributeVisitId();
        String endTime = RefreshCrfTime.getIns().getDate();
        for (PatientCrfTree tree : patientCrfTrees) {
            if (tree.getAttributes().getVisitId() == attributeVisitId) {
                // If the title has a bracket part, that part is replaced by the date. For example,
                // "Visit (a)" with date D gives oldTime "(a)" and the new title "Visit D". Without
                // brackets, the date is appended instead, so "Visit" becomes "Visit D".
                int start = tree.getText().indexOf("(");
                if (start != -1) {
                    int end = tree.getText().indexOf(")");
                    String oldTime = tree.getText().substring(start, end + 1);
                    tree.setText(tree.getText().replace(oldTime, endTime));
                    if (tree.getChildren() != null) {
                        for (PatientCrfTree childTree : tree.getChildren()) {
                            // Each child's node code is rebuilt as "<new group title> - <child
                            // title>" so it stays in step with the renamed group.
                            childTree.getAttributes().setNodeCode(tree.getText() + " - " + childTree.getText());
                        }
                    }

                } else {
                    tree.setText(tree.getText() + " " + endTime);

                    if (tree.getChildren() != null) {
                        String nodeCode = tree.getText() + " - ";


                        for (PatientCrfTree childTree : tree.getChildren()) {
                            childTree.getAttributes().setNodeCode(nodeCode + childTree.getText());
                        }
                    }
                }
                int index = listview.getFirstVisiblePosition();


                updateListView(patientCrfTrees);
                listview.setSelection(index);
                // The edited titles are persisted so that a later local load shows the new date.
                PatientCrfTreeManager.getIns().savePatientCrfTree(patientId, patientCrfTrees);
                // Only the first group whose visit ID matches is updated.
                return;
            }
        }
    }

    public void clearPic() {
        if (mAdapter != null) {
            mAdapter.clearPic();
        }
    }


    /**
     * This guards against a double tap starting two input screens; onResume clears it.
     */
    boolean hasClicked = false;


    /**
     * Returns false without launching anything while an earlier launch is still pending.
     */
    public synchronized boolean startCrfInputActivity(int studyId, int studySiteId, int patientId, int groupPos, int childPos, List<PatientCrfTree> patientCrfs) {
        if (hasClicked) {
            return false;
        }
        hasClicked = true;
        try {
            // A null or non-numeric status text is caught and logged, and CrfInfo's current status
            // is then left unchanged.
            CrfInfo.setCurrentCrfStatus(Integer.parseInt(patientCrfs.get(groupPos).getChildren().get(childPos).getAttributes().getCrfStatus()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int crfId = patientCrfs.get(groupPos).getChildren().get(childPos).getAttributes().getId();
        int visitId = patientCrfs.get(groupPos).getAttributes().getVisitId();
        String titleStr = patientCrfs.get(groupPos).getText();
        // The refresh is armed only if the group title contains one of two fixed substrings and
        // the child title equals a fixed string. The visit ID recorded in RefreshCrfTime is the
        // one onResume matches against.
        boolean isHospital = titleStr != null && (titleStr.contains("住院") || titleStr.contains("诊"));
        boolean isHospitalNode = "住院与诊断".equals(patientCrfs.get(groupPos).getChildren().get(childPos).getText());

        if (isHospital && isHospitalNode) {
            needRefreshAttribute = true;
            RefreshCrfTime.getIns().setAttributeVisitId(patientCrfs.get(groupPos).getAttributes().getVisitId());
        } else {
            needRefreshAttribute = false;
        }
        Intent intent = new Intent(getActivity(), CrfInputActivity.class);
        intent.putExtra("studyPatientId", patientId);
        intent.putExtra("studyId", studyId);
        intent.putExtra("studySiteId", studySiteId);
        intent.putExtra("crfId", crfId);
        intent.putExtra("visitId", visitId);
        // The whole tree is passed along with the group and child positions, so the input screen
        // can locate the selected node itself.
        intent.putExtra("list", (Serializable) patientCrfs);
        intent.putExtra("parentPos", groupPos);
        intent.putExtra("childPos", childPos);

        Bundle bundle = new Bundle();
        // mTimeData is non-null here, because a tree is only loaded and shown when loadData found
        // it set.
        bundle.putSerializable("StudyPatient", mTimeData.getPatient());
        intent.putExtras(bundle);
        startActivity(intent);
        return true;
    }

    @Override
    public void onLoadDataNet() {
        showWaitDialog();
        TaskCrf.getInstance().getPatientCrfTree(patientId, new MCallBack<List<PatientCrfTree>>() {
            @Override
            public void onResponse(List<PatientCrfTree> result, int resultCode) {
                // A null or empty server result is treated like a failure and falls back to the
                // stored copy.
                if (result == null || result.isEmpty()) {
                    onLoadDataLocal();
                    return;

                }
                for (int i = 0; i < result.size(); i++) {
                    // Each group is stamped with the patient ID before saving.
                    result.get(i).setPatientId(patientId);
                }
                PatientCrfTreeManager.getIns().savePatientCrfTree(patientId, result);
                initByResult(result);

            }


            @Override
            public void onError(Call call, Exception e, int id) {
                onLoadDataLocal();
            }
        });
    }

    private void initByResult(List<PatientCrfTree> result) {
        // The time-line source receives the tree before it is displayed, whether the tree came
        // from the network or from storage.
        mTimeData.setPatientTreeList(result);
        updateListView(result);
    }

    @Override
    public void onLoadDataLocal() {
        List<PatientCrfTree> patientCrfs = PatientCrfTreeManager.getIns().getPatientCrfTree(patientId);
        // If the stored copy is empty, the current list is left as it is, but the wait dialog is
        // still hidden.
        if (!patientCrfs.isEmpty()) {
            initByResult(patientCrfs);
        }
        hideWaitDialog();

    }
}
