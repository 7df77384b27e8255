/*
 * Shows the current study's patient list on the home screen, with a study header row, a search
 * filter, a delete mode, sync, and buttons to add a patient or switch study. A presenter built in
 * initViews loads studies and patients and calls back into refreshPatients, refreshStudyView,
 * switchNoneStudy and the progress methods. Two lists are kept: patientsAll holds the last list
 * loaded, and patientsPresent holds the rows shown, which search narrows and the adapter reads.
 * Screens opened from here leave changes in RefreshManager and RefreshTag, and onResume reads them
 * to patch rows or force a reload. Sync and patient-number requests each check the network, show a
 * dialog or wait indicator, and close it in every callback.
 */
package com.solmerel.edc.modules.main.home;

import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnevan.library.K;
import com.galnevan.library.base.LazyFragment;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.RefreshTag;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.data.params.PatientStatusInfo;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.recyclerview.LRecyclerView;
import com.galnevan.library.recyclerview.LRecyclerViewAdapter;
import com.galnevan.library.recyclerview.interfaces.OnItemClickListener;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.NetWorkTools;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.ConfigUpload;
import com.solmerel.edc.R;
import com.solmerel.edc.data.rxupload.RxDialogResult;
import com.solmerel.edc.data.rxupload.event.EventUploadFinish;
import com.solmerel.edc.data.sync2.SyncDialog2;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskPatient;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.modules.main.home.emptyview.HomeEmptyView;
import com.solmerel.edc.modules.main.home.impl.HomeContract;
import com.solmerel.edc.modules.main.home.impl.PresenterHome;
import com.solmerel.edc.modules.patient.PatientNewActivity;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.modules.patient.add.PatientAddActivity;
import com.solmerel.edc.modules.patient.proactive.ProactivePatientActivity;
import com.solmerel.edc.modules.patient.retrospective.RetrospectivePatientActivity;
import com.solmerel.edc.modules.patient.status.GroupUtil;
import com.solmerel.edc.modules.study.StudyListActivity;
import com.solmerel.edc.modules.study.StudySiteListActivity;
import com.solmerel.edc.tools.AnimTools;
import com.solmerel.edc.views.RecyclerDivider;
import com.solmerel.edc.views.SearchView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FragmentHomeCrf extends LazyFragment implements HomeContract.IHomeView {

    /**
     * Created in initViews. loadData, onResume's forced reload and onActivityResult all call it,
     * so they must not run before initViews.
     */
    private HomeContract.IPresenterHome homePresenter;

    @BindView(R.id.pull_listview)
    LRecyclerView mPullListView;
    @BindView(R.id.add_patient)
    FloatingActionButton mAddPatient;
    @BindView(R.id.home_title_sync)
    ImageButton titleSyncIcon;
    @BindView(R.id.home_title_allstudy)
    TextView menuTitleAllStudy;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.home_title_menu)
    ImageButton menuTitleMore;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.empty_view_layout)
    HomeEmptyView emptyView;

    /**
     * Handed to the adapter in initRecyclerView, so only a listener set before initViews reaches
     * the adapter. onClickDelete also calls it directly with 0 when delete mode ends.
     */
    SelectCountListener mSelectPatientListener;
    @BindView(R.id.title)
    RelativeLayout titleLayout;

    /**
     * The adapter's data list. The same instance is kept throughout, and refreshPatients, search
     * and onFinish only replace its contents.
     */
    private List<StudyPatient> patientsPresent = new ArrayList<>();
    /**
     * The full last-loaded list. Search filters from it and onFinish restores the shown rows from
     * it.
     */
    private ArrayList<StudyPatient> patientsAll = new ArrayList<>();
    private PatientAdapter patientAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter;

    /**
     * Added as the list's header view; it shows the study and the patient count set by
     * updateStudyCount.
     */
    StudyInfoView mStudyInfoView;
    /**
     * Stays true until initViews runs, which keeps onResume from forcing a reload through a
     * presenter that does not exist yet.
     */
    boolean isFirstIn = true;

    private View rootView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View mainView) {
        this.isFirstIn = false;
        ButterKnife.bind(this, mainView);
        this.rootView = mainView;
        homePresenter = new PresenterHome(this);
        mStudyInfoView = new StudyInfoView(getActivity());
        initRecyclerView();
        searchView.setSearchListener(mSearchListener);
        setOnClickListener();
    }

    private void initRecyclerView() {
        patientAdapter = new PatientAdapter(getActivity());
        recyclerViewAdapter = new LRecyclerViewAdapter(patientAdapter);
        // From here on the adapter and the fragment share patientsPresent, so changing its
        // contents and calling setDataList redraws the rows.
        patientAdapter.setDataList(patientsPresent);
        mPullListView.addItemDecoration(new RecyclerDivider(getActivity(), LinearLayoutManager.VERTICAL).setIgnoreDividerPosition(0).setDividerSpace(40));
        mPullListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPullListView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.addHeaderView(mStudyInfoView);
        mPullListView.setEmptyView(rootView.findViewById(R.id.empty_view));
        // With pull-to-refresh and load-more off, rows change only through refreshPatients, search
        // and onResume.
        mPullListView.setPullRefreshEnabled(false);
        mPullListView.setLoadMoreEnabled(false);
        patientAdapter.setSelectListener(mSelectPatientListener);
        // A tap opens the patient screen, except in delete mode.
        recyclerViewAdapter.setOnItemClickListener(mOnPatientClickListener);
    }

    private void setOnClickListener() {
        mAddPatient.setOnClickListener(mClickListener);
        titleSyncIcon.setOnClickListener(mClickListener);
        menuTitleAllStudy.setOnClickListener(mClickListener);
        cancel.setOnClickListener(mClickListener);
        menuTitleMore.setOnClickListener(mClickListener);
    }

    @Override
    public void refreshStudyView() {
        // Null before initViews, so a presenter callback before then does nothing.
        if (mStudyInfoView != null) mStudyInfoView.updateView();
    }

    @Override
    public void switchPhotoTag() {
        // The boolean from PhotoTagManager picks the red or the plain sync icon.
        boolean isRedIcon = PhotoTagManager.getInstance().updateStudyByDataBase();
        if (titleSyncIcon != null)
            titleSyncIcon.setImageResource(isRedIcon ? R.drawable.sync_icon_red : R.drawable.sync_icon);
    }

    @Override
    public void refreshPatients(List<StudyPatient> mList) {
        // A null list is ignored, and so is any call before the views are bound.
        if (mList == null) return;
        if (mPullListView == null) return;
        // The first patients and the old count are read before the lists are replaced, so the
        // scroll choice below compares the old list with the new one.
        StudyPatient firstOld = null;
        StudyPatient firstNew = null;
        if (!this.patientsPresent.isEmpty()) {
            firstOld = this.patientsPresent.get(0);
        }
        if (!mList.isEmpty()) {
            firstNew = mList.get(0);
        }
        int oldCount = patientsPresent.size();
        // onResume and inGroupSuccess pass patientsPresent itself. Clearing it and then adding it
        // to itself would leave it empty, so the copy is skipped and patientsAll stays as it was.
        if (patientsPresent != mList) {
            patientsAll.clear();
            patientsAll.addAll(mList);
            patientsPresent.clear();
            patientsPresent.addAll(mList);
        }
        // An empty list hides the recycler and shows the no-patient view.
        switchNonePatient(patientsPresent.isEmpty());
        patientAdapter.setDataList(patientsPresent);
        updateStudyCount(patientsPresent.size());
        // Keep the scroll position only when both the old and new lists have a first patient with
        // the same study id and site id. An empty list or a switched study or site goes to the top;
        // a longer list of the same study goes to its last row, where an added patient stands.
        boolean isDiff = firstOld == null || firstNew == null || firstOld.getStudyId() != firstNew.getStudyId() || firstOld.getStudySiteId() != firstNew.getStudySiteId();
        if (isDiff) {
            // Scrolls to the first row.
            mPullListView.scrollToPosition(0);
        } else if (patientsPresent.size() > oldCount) {
            // Example: 3 rows before and 4 after, with the same study and site, scrolls to
            // position 3. With the same count or fewer rows, the position is left as it is.
            mPullListView.scrollToPosition(patientsPresent.size() - 1);
        }
    }

    @Override
    public void updateStudyCount(int count) {
        // Throws if called before initViews creates the header view.
        mStudyInfoView.updatePatientCount(count);
    }

    /**
     * See mSelectPatientListener: calling this after initViews does not reach the adapter.
     */
    public void setSelectPatientListener(SelectCountListener selectListener) {
        mSelectPatientListener = selectListener;
    }

    @Override
    protected void loadData() {
        // The header is redrawn from the current study first; the presenter then reloads studies
        // and calls back with the results.
        refreshStudyView();
        homePresenter.getStudyList();
    }

    /**
     * Non-null only while a sync dialog is open, which is what stops a second sync from starting.
     */
    SyncDialog2 syncDialog2;

    public synchronized void clickSync() {
        // A model study never syncs.
        if (ConfigUpload.isModelStudy(getActivity())) {
            return;
        }
        int netType = NetWorkTools.getNetworkType(getActivity());
        // Type 0 shows the no-internet notice and type 1 syncs at once. Any other type first asks
        // through showWifi and syncs only on continueWork.
        if (netType == 0) {
            NetWorkTools.showNoInternet(getActivity());
        } else {
            boolean isWifi = netType == 1;
            if (!isWifi) {
                NetWorkTools.showWifi(getActivity(), new NetWorkTools.OnInterNetInterface() {
                    @Override
                    public void continueWork() {
                        syncData2();
                    }
                });
            } else {
                if (isWifi) {
                    syncData2();
                }
            }
        }
    }

    private void syncData2() {
        if (syncDialog2 != null) {
            // A second tap during a sync only shows a toast.
            ToastUtil.show(R.string.tip_sync_progressing);
            return;
        }
        // The sync receives patientsPresent, so an active search limits the sync to the rows it
        // left visible.
        if (checkIsEmptyData()) {
            return;
        }
        syncDialog2 = new SyncDialog2(getActivity());
        syncDialog2.show();
        syncDialog2.startSync(patientsPresent, new MDBaseResponseCallBack<EventUploadFinish>() {
            @Override
            public void onResponse(final EventUploadFinish rsp) {
                // The result dialog appears 500 ms after the response. finishSync2 runs first, so
                // the sync dialog is gone and a new sync may start.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishSync2();
                        new RxDialogResult(getActivity(), rsp).show();
                    }
                }, 500);
            }

            @Override
            public void onError(Exception e) {
                // On error the dialog closes at once and the exception message is shown.
                finishSync2();
                ToastUtil.show(e.getMessage());
            }
        });
    }

    private void finishSync2() {
        LogUtil.Event("FinishSync2");
        // The icon is recomputed after every sync, whether it succeeded or failed.
        switchPhotoTag();
        if (syncDialog2 != null) {
            if (syncDialog2.getSyncView() != null) {
                AnimTools.getInstance().stopAnim(syncDialog2.getSyncView());
            }
            syncDialog2.cancel();
            // Clearing the field lets the next sync start.
            syncDialog2 = null;
        }
    }

    private boolean checkIsEmptyData() {
        if (patientsPresent == null || patientsPresent.isEmpty()) {
            ToastUtil.show(R.string.tip_empty_patient);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /***
     * 切换研究
     */
    public void openAllStudy() {
        Study study = RunDataIns.INS.getIns().getStudy();
        // A multi-centre study, marked "1", opens the site list; any other value opens the study
        // list with the bottom-enter animation.
        if ("1".equals(study.getIsMuiltiCenter())) {
            goStudySiteList(study);
        } else goStudyList(true);
    }

    /***
     * 去研究列表
     */
    public void goStudyList(boolean isCanBack) {
        Intent intent = new Intent(getActivity(), StudyListActivity.class);
        intent.putExtra("tag_from", FROM.HOME_CRF);
        // Request 102: onActivityResult reloads patients for any result code from this screen
        // except 105.
        startActivityForResult(intent, 102);
        if (isCanBack) {
            getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.no_anim);
        }
    }

    /***
     * 去组织列表
     */
    private void goStudySiteList(Study study) {
        Intent intent = new Intent(getActivity(), StudySiteListActivity.class);
        intent.putExtra("tag_from", FROM.HOME_CRF);
        intent.putExtra("data_study", study);
        intent.putExtra("studySiteId", RunDataIns.INS.getIns().getSiteId());
        // Request 103: returning from the site list reloads patients only on result code 1.
        startActivityForResult(intent, 103);
        getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.no_anim);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 105 is checked before the request code, so it reopens the study list,
        // without the animation, from either screen instead of reloading.
        if (resultCode == 105) {
            goStudyList(false);
        } else if (resultCode == 1 || requestCode == 102) {
            homePresenter.getPatients();
        }
    }

    private OnItemClickListener mOnPatientClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (patientAdapter.isCanDelete()) {
                return;
            }
            // The position is used as an index into the adapter's data list, which is
            // patientsPresent, so a filtered list opens the tapped row.
            StudyPatient patient = patientAdapter.getDataList().get(position);
            startPatient(patient);
        }
    };

    private void startPatient(StudyPatient patient) {
        // The patient stored here is what onResume later reads to merge edits back into its row.
        RefreshManager.getNewIns().setPatient(patient);
        // Retrospective studies open RetrospectivePatientActivity; every other study type opens
        // ProactivePatientActivity.
        boolean isRetrospective = K.STUDY_TYPE_RETROSPECTIVE.equals(RunDataIns.INS.getIns().getStudy().getStudyType());
        Intent intent = new Intent(getActivity(), isRetrospective ? RetrospectivePatientActivity.class : ProactivePatientActivity.class);
        intent.putExtra("studyId", patient.getStudyId());
        intent.putExtra("studySiteId", patient.getStudySiteId());
        intent.putExtra("studyPatientId", patient.getId());
        intent.putExtra("StudyPatient", patient);
        startActivity(intent);
    }

    public void onClickDelete() {
        if (patientAdapter == null) return;
        // Each call toggles delete mode and redraws every row.
        patientAdapter.setDelete(!patientAdapter.isCanDelete());
        patientAdapter.notifyDataSetChanged();
        ((MainActivity) getActivity()).showDeleteBar(patientAdapter.isCanDelete());
        if (patientAdapter.isCanDelete()) {
            // In delete mode only the cancel button stays in the title bar. Both cancel and the
            // menu button call this method, so either one leaves the mode.
            cancel.setVisibility(View.VISIBLE);
            menuTitleMore.setVisibility(View.GONE);
            titleSyncIcon.setVisibility(View.GONE);
            menuTitleAllStudy.setVisibility(View.GONE);
        } else {
            // Leaving delete mode drops the ticks, so the next delete starts from none.
            patientAdapter.clearSelected();
            if (null != mSelectPatientListener) mSelectPatientListener.onSelectedChange(0);
            cancel.setVisibility(View.GONE);
            menuTitleMore.setVisibility(View.VISIBLE);
            titleSyncIcon.setVisibility(View.VISIBLE);
            menuTitleAllStudy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the adapter's current selection, for the caller that carries out the delete.
     */
    public List<Integer> getSelectIds() {
        return patientAdapter.getSelectIds();
    }

    public List<StudyPatient> getSelectPatients() {
        return patientAdapter.getSelectPatients();
    }

    /****
     * 删除患者成功
     *
     * @param ids 删除的patient id集合
     */
    public void onDeleteFinish(List<Integer> ids) {
        // A null or empty id list does nothing.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Each shown row whose id is in ids is unticked, has its image flag cleared and is saved.
        // Rows stay in the list. Example: ids [4, 7] with only row 4 shown leaves the caller's
        // list as [7].
        for (StudyPatient pt : patientsPresent) {
            boolean isDeleted = false;
            for (Integer id : ids) {
                if (pt.getId() == id) {
                    pt.setSelected(false);
                    pt.setHasImage(false);
                    PatientManager.getInstance().update(pt);
                    isDeleted = true;
                    break;
                }
            }
            if (isDeleted) {
                // The boxed Integer makes remove match by value; a plain int would remove by
                // index. The caller's list is changed here.
                ids.remove(new Integer(pt.getId()));
            }
        }
        // Rows are redrawn and the sync icon is recomputed, since image flags were cleared.
        patientAdapter.notifyDataSetChanged();
        switchPhotoTag();
    }

    /***
     * 新建编号
     */
    private void startBuildPatient() {
        // Getting a patient number needs the server, so this stops here without a network.
        if (!NetWorkTools.isNetworkConnected(getActivity())) {
            ToastUtil.show(R.string.tip_unsupport_operation_network);
            return;
        }
        final Intent intent = new Intent(getActivity(), PatientNewActivity.class);
        // Study and site are read when the button is tapped, so the intent carries them even if
        // the current study changes before the reply.
        final int currentStudyId = RunDataIns.INS.getIns().getStudyId();
        final int currrentSiteId = RunDataIns.INS.getIns().getSiteId();
        // The wait dialog is closed in both callbacks.
        showWaitDialog(R.string.tip_getting_patient_num);
        MCallBack call = new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult rsp, int id) {
                hideWaitDialog();
                // A call result of 1 means success, and the result message carries the new patient
                // number; any other result shows the error message.
                if (rsp.getCallResult() == 1) {
                    intent.putExtra("patient_num", rsp.getResultMessage());
                    intent.putExtra("studyId", currentStudyId);
                    intent.putExtra("studySiteId", currrentSiteId);
                    startActivity(intent);
                } else {
                    ToastUtil.show(rsp.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception response, int id) {
                hideWaitDialog();
                // Errors with id -1 close the dialog without a toast.
                if (id != -1) {
                    ToastUtil.show(getText(R.string.tip_getting_patient_num_fail) + response.getMessage());
                }
            }
        };
        TaskPatient.getInstance().getNewPatientCode(currentStudyId, currrentSiteId, call);
    }

    private void startAddPatient() {
        if (!NetWorkTools.isNetworkConnected(getActivity())) {
            ToastUtil.show(R.string.tip_unsupport_operation_network);
            return;
        }
        final Intent intent = new Intent(getActivity(), PatientAddActivity.class);
        final int currentStudyId = RunDataIns.INS.getIns().getStudyId();
        final int currrentSiteId = RunDataIns.INS.getIns().getSiteId();
        // With study id 0 this returns before the wait dialog or any request.
        if (currentStudyId == 0) return;
        showWaitDialog(R.string.tip_getting_patient_num);
        MCallBack call = new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult rsp, int id) {
                hideWaitDialog();
                if (rsp.getCallResult() == 1) {
                    intent.putExtra("patient_num", rsp.getResultMessage());
                    intent.putExtra("studyId", currentStudyId);
                    intent.putExtra("studySiteId", currrentSiteId);
                    startActivity(intent);
                } else {
                    ToastUtil.show(rsp.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception response, int id) {
                hideWaitDialog();
                if (id != -1) {
                    ToastUtil.show(getText(R.string.tip_getting_patient_num_fail) + response.getMessage());
                }
            }
        };
        TaskPatient.getInstance().getNewPatientCode(currentStudyId, currrentSiteId, call);
    }

    SearchView.SearchListener mSearchListener = new SearchView.SearchListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSearch(String key) {
            // Shown rows are cleared first. An empty key restores every row through onFinish; any
            // other key fills the list from PatientTools.search over patientsAll.
            patientsPresent.clear();
            if (TextUtils.isEmpty(key)) {
                mSearchListener.onFinish();
            } else {
                ArrayList<StudyPatient> mList = PatientTools.search(patientsAll, key);
                patientsPresent.addAll(mList);
            }
            // The adapter is null before initViews.
            if (patientAdapter != null) patientAdapter.setDataList(patientsPresent);
        }

        @Override
        public void onFinish() {
            patientsPresent.clear();
            patientsPresent.addAll(patientsAll);
            if (patientAdapter != null) patientAdapter.setDataList(patientsPresent);
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The menu and cancel buttons both toggle delete mode. The empty-view text reloads the
            // study list, since switchNoneStudy passes this listener to the empty view.
            switch (v.getId()) {
                case R.id.home_title_sync:
                    clickSync();
                    break;
                case R.id.home_title_allstudy:
                    openAllStudy();
                    break;
                case R.id.add_patient:
                    startBuildPatient();
                    break;
                case R.id.cancel:
                    onClickDelete();
                    break;
                case R.id.home_title_menu:
                    onClickDelete();
                    break;
                case R.id.empty_textview:
                    homePresenter.getStudyList();
                    break;
                default:
                    break;
            }
        }
    };
    private void setPatientInGroup(final int position, boolean isZhongxin) {
        // With the flag false and GroupUtil reporting system random, only a toast is shown;
        // otherwise the status request is sent.
        if (isZhongxin) {
            patientInGroupStatus(position);
        } else {
            if (GroupUtil.isSystemRandom()) {
                ToastUtil.show(R.string.tip_group_crf);
            } else {
                patientInGroupStatus(position);
            }
        }
    }

    private void patientInGroupStatus(final int position) {
        // Sends operation 1 with status "1" and image-missing false for the row at this position
        // in patientsPresent. The same position is read again in inGroupSuccess.
        PatientStatusInfo info = new PatientStatusInfo();
        info.setOperation(1);
        info.setIsImageMissing(false);
        info.setStatus("1");
        info.setStudyPatientId(patientsPresent.get(position).getId());
        TaskPatient.getInstance().setPatientStatus(info, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult rsp, int id) {
                inGroupSuccess(rsp, position);
            }

            @Override
            public void onError(Call call, Exception response, int id) {
                if (id != -1) ToastUtil.show(R.string.group_in_fail);
            }
        });
    }

    private void inGroupSuccess(BaseResult rsp, int position) {
        // Success here needs a non-zero call result and an empty error message. The row is then
        // set to status "1" and the list is redrawn in place; otherwise the error message appears
        // in a dialog.
        if (rsp.getCallResult() != 0 && TextUtils.isEmpty(rsp.getErrorMessage())) {
            StudyPatient patient = patientsPresent.get(position);
            patient.setStatus("1");
            refreshPatients(patientsPresent);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.tip)
                    .setMessage(rsp.getErrorMessage())
                    .setPositiveButton(R.string.confirm, null)
                    .create().show();
        }
    }

    /**
     * Order matters. First the sync icon follows any tag change and a status changed on the patient
     * screen is applied. Then a pending forced refresh reloads everything. Otherwise a patient
     * edited elsewhere has its name, gender, birthday, image flags and arm code merged into its
     * row, or, for a tag change alone, only its image flags. A null stored patient returns without
     * refreshing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (RefreshManager.getIns().getIsTagChange()) {
            switchPhotoTag();
        }
        // A status set on the patient screen goes into its row and the stored list.
        int statusChangeId = RefreshTag.getIns().getStatusChangeId();
        String newStatus = RefreshTag.getIns().getStatusChangeValue();
        // Every shown row with that id takes the new status and is saved; with no matching id
        // nothing changes.
        for (StudyPatient pt : patientsPresent) {
            if (pt.getId() == statusChangeId) {
                pt.setStatus(newStatus);
                PatientManager.getInstance().update(pt);
            }
        }
        // The three branches are exclusive. Until initViews has run, a pending forced refresh is
        // skipped and the merge branches are tried instead.
        if (!isFirstIn && RefreshTag.getIns().getIsNeedRefresh()) {
            homePresenter.getPatientsForce();
        } else if (RefreshManager.getIns().getChangeInfo()) {
            StudyPatient patient = RefreshManager.getIns().getPatient();
            if (patient == null) return;
            for (int i = 0; i < patientsPresent.size(); i++) {
                StudyPatient pt = patientsPresent.get(i);
                if (pt.getId() == patient.getId()) {
                    pt.setName(patient.getName());
                    pt.setGender(patient.getGender());
                    pt.setBirthday(patient.getBirthday());
                    if (pt.isHasImage() != patient.isHasImage()) {
                        pt.setHasImage(patient.isHasImage());
                    }
                    pt.setImageMissing(patient.isImageMissing());
                    String armCode = RefreshManager.getIns().getArmCode();
                    // An arm code is copied only when the stored patient has arm id 0 and
                    // RefreshManager holds a non-empty code.
                    if (patient.getArmId() == 0 && !TextUtils.isEmpty(armCode)) {
                        pt.setArmCode(armCode);
                    }
                    break;
                }
            }
            // Clearing the stored patient makes a later resume with the same flags stop at the
            // null check above.
            RefreshManager.getIns().setPatient(null);
            // Passing the shown list itself only redraws it, as refreshPatients skips the copy.
            // The same first patient and count leave the scroll position alone.
            refreshPatients(patientsPresent);
        } else if (RefreshManager.getIns().getIsTagChange()) {
            StudyPatient patient = RefreshManager.getIns().getPatient();
            if (patient == null) return;
            for (int i = 0; i < patientsPresent.size(); i++) {
                StudyPatient pt = patientsPresent.get(i);
                if (pt.getId() == patient.getId()) {
                    if (pt.isHasImage() != patient.isHasImage()) {
                        pt.setHasImage(patient.isHasImage());
                    }
                    pt.setImageMissing(patient.isImageMissing());
                    break;
                }
            }
            RefreshManager.getIns().setPatient(null);
            refreshPatients(patientsPresent);
        }
    }

    private HomeEmptyView getEmptyView() {
        // Falls back to a lookup in the root view kept by initViews when binding left the field
        // null.
        if (emptyView == null) {
            emptyView = rootView.findViewById(R.id.empty_view);
        }
        return emptyView;
    }

    @Override
    public void switchNoneStudy(boolean isShow) {
        // The empty view receives the click listener so that its text can reload the study list.
        getEmptyView().setNoneStudy(isShow, mClickListener);
        // With no study, the list, search bar and title bar are all hidden; a study brings them
        // back.
        if (isShow) {
            mPullListView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            if (titleLayout != null) titleLayout.setVisibility(View.GONE);
        } else {
            mPullListView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            if (titleLayout != null) titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void switchNonePatient(boolean isShow) {
        // The header view is passed to the empty view along with the flag.
        getEmptyView().setNonePatient(isShow, mStudyInfoView);
        mPullListView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showProgress(int mStringID) {
        // An id of 0 shows the wait dialog with its default text.
        if (mStringID != 0) this.showWaitDialog(mStringID);
        else this.showWaitDialog();
    }

    @Override
    public void hideProgress() {
        this.hideWaitDialog();
    }
}
