/*
 * Shows the photo data-source tasks of the current study and site as a list, and handles creating,
 * deleting, filtering and uploading them. A presenter made in onCreate loads and filters the tasks
 * and calls back into this view through refreshTaskList, onFilterResult, addDataSourceTask and
 * switchNoneTasks. The fragment keeps its own task list and makes each add or remove on the
 * adapter's list too, so the two keep the same order. Screens opened for camera, detail and study
 * or site choice send results back through onActivityResult, which picks an action from the result
 * code. The study and site given on creation are stored in RunDataIns, and later lookups read them
 * from there.
 */
package com.solmerel.edc.modulephoto.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnevan.library.base.LazyFragment;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.recyclerview.LRecyclerView;
import com.galnevan.library.recyclerview.LRecyclerViewAdapter;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.NetWorkTools;
import com.solmerel.edc.ConfigUpload;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.http.result.MCallBack2;
import com.solmerel.edc.http.taskiml.TaskPhoto;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.db.DataSourceManager;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.solmerel.edc.modulephoto.detail.CameraDataSourceActivity;
import com.solmerel.edc.modulephoto.detail.DataSourceDetailActivity;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;
import com.solmerel.edc.modulephoto.upload.UploadDialog;
import com.solmerel.edc.modulephoto.upload.callback.ResultUpload;
import com.solmerel.edc.modulephoto.upload.result.DialogResultUpload;
import com.solmerel.edc.modulephoto.view.HomeEmptyPhotoView;
import com.solmerel.edc.modulephoto.view.StudyInfoPhoto;
import com.solmerel.edc.modules.study.StudyListActivity;
import com.solmerel.edc.modules.study.StudySiteListActivity;
import com.solmerel.edc.tools.AnimTools;
import com.solmerel.edc.tools.FileTools;
import com.solmerel.edc.views.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FragmentHomeDataSource extends LazyFragment implements DataSourceContract.IHomeView {


    /**
     * These views are set by the generated binding when initViews binds it, and are null before
     * that and after unbind, which is why switchPhotoTag and refreshTaskList check for null.
     */
    TextView titleMenuAllStudy;
    ImageButton titleMenuFilter;
    ImageButton titleMenuSync;
    LRecyclerView mTaskListView;
    FloatingActionButton mAddTask;
    RelativeLayout titleLayout;
    HomeEmptyPhotoView mEmptyView;

    /**
     * The fragment's copy of the shown tasks; positions that come from the adapter's list are used
     * to index it, so every add and remove here is also made on the adapter's list.
     */
    private List<DataSourceTask> mDataSourceTaskList = new ArrayList<>();

    private DataSourceHomeAdapter mDataSourceTaskAdapter;
    private LRecyclerViewAdapter mRecyclerViewAdapter;

    private DataSourceContract.IPresenterDataSource mPresenter;

    /**
     * REQUEST_CODE starts both the camera and the detail screen; the result codes below come back
     * from them and choose a branch in onActivityResult, while 102 and 103 are the study and site
     * list requests.
     */
    public static final int REQUEST_CODE = 11;
    public static final int RESULT_DELETE = 111;
    public static final int HOME_CAMERA_TASK_CREATE_SUCCESS = 112;
    public static final int HOME_CAMERA_TASK_CREATE_EMPTY = 113;
    public static final int HOME_NOTHING = 114;
    public static final int HOME_DETAIL_TASK_CREATE_SUCCESS = 115;
    public static final int HOME_DETAIL_TASK_PHOTO_CLEAR = 116;
    public static final int HOME_DETAIL_MULTIPLE_CHANGE = 118;

    StudyInfoPhoto mStudyInfoView;//研究信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs arguments: with no bundle, getArguments gives null and the next call throws. With
        // no site the stored site id is 0.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        Study study = (Study) bundle.getSerializable("data_study");
        StudySite studySite = (StudySite) bundle.getSerializable("data_SITE");
        mPresenter = new PresenterDataSource(this);
        // The study and site go into RunDataIns before the presenter gets them, so any later
        // lookup by getStudyId or getSiteId uses this study.
        RunDataIns.INS.getIns().setCurrentStudy(study);
        RunDataIns.INS.getIns().setSiteId(studySite == null ? 0 : studySite.getId());
        mPresenter.setStudyInfo(study, studySite);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_photo;
    }

    @Override
    protected void initViews(View rootView) {
        // Binding must come first, because initRecyclerView uses mTaskListView and adds the header
        // through the wrapping adapter it creates.
        ButterKnife.bind(this, rootView);
        mStudyInfoView = new StudyInfoPhoto(getActivity());
        initRecyclerView();//初始化列表
        mRecyclerViewAdapter.addHeaderView(mStudyInfoView);
        setOnClickListener();
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        mDataSourceTaskAdapter = new DataSourceHomeAdapter(getActivity());
        // The LRecyclerViewAdapter wraps the task adapter so the study info view can be added as a
        // header above the tasks.
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mDataSourceTaskAdapter);
        mDataSourceTaskAdapter.setDataList(mDataSourceTaskList);
        mTaskListView.addItemDecoration(new RecyclerDivider(getActivity(), 1));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mTaskListView.setLayoutManager(layoutManager);
        mTaskListView.setAdapter(mRecyclerViewAdapter);
        // Pull refresh and load more are both off, so the list changes only through this
        // fragment's own calls.
        mTaskListView.setPullRefreshEnabled(false);
        mTaskListView.setLoadMoreEnabled(false);
        //列表菜单栏，侧滑栏的事件处理
        mDataSourceTaskAdapter.setMenuClickListener(new DataSourceHomeAdapter.OnSwipeMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's list, and that task opens in the detail
                // screen.
                startPhotoTaskDetail((DataSourceTask) mDataSourceTaskAdapter.getDataList().get(position));
            }

            @Override
            public void onDelete(int position) {
                // Nothing is deleted unless the user confirms; Cancel just closes the dialog.
                new AlertDialog.Builder(getActivity()).setMessage(R.string.tip_data_source_delete)
                        .setPositiveButton(R.string.confirm, ((dialog, which) -> {
                            doDeletePhotoTask(position);
                        })).setNegativeButton(R.string.cancel, null)
                        .create().show();
            }
        });
    }

    private void setOnClickListener() {
        mAddTask.setOnClickListener(mClickListener);
        titleMenuSync.setOnClickListener(mClickListener);
        titleMenuAllStudy.setOnClickListener(mClickListener);
        titleMenuFilter.setOnClickListener(mClickListener);
    }

    /**
     * 研究信息刷新
     */
    public void refreshStudyView() {
        if (mStudyInfoView != null) {
            mStudyInfoView.updateView();
        }
    }

    /**
     * 同步按钮状态切换
     */
    public void switchPhotoTag() {
        // updateStudyPhotoDataSource reports whether any photo is still not uploaded, and the red
        // sync icon is shown in that case.
        boolean isHasUnUploadPhoto = PhotoTagManager.getInstance().updateStudyPhotoDataSource();
        if (titleMenuSync != null) {
            titleMenuSync.setImageResource(isHasUnUploadPhoto ? R.drawable.sync_icon_red : R.drawable.sync_icon);
        }
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    public void refreshTaskList(List<DataSourceTask> list) {
        // Does nothing for a null list or before the views are bound.
        if (list != null && mTaskListView != null) {
            // When the presenter passes this same list object, clear() would empty it before
            // addAll copied from it, so with one stored task it would end with none; the reference
            // check skips the copy in that case.
            if (mDataSourceTaskList != list) {
                mDataSourceTaskList.clear();
                mDataSourceTaskList.addAll(list);
            }
            mDataSourceTaskAdapter.setDataList(mDataSourceTaskList);
            switchNoneTasks(mDataSourceTaskList.isEmpty());//空界面的显示
        }
    }

    /**
     * 创建封装数据
     *
     * @param dataSource
     * @param isStartCamera
     */
    public void addDataSourceTask(DataSourceTask dataSource, boolean isStartCamera) {
        if (dataSource == null) {
            return;
        }
        // The new task goes first in both lists, so newest tasks are on top, and with at least one
        // task the empty view is hidden.
        mDataSourceTaskList.add(0, dataSource);
        mDataSourceTaskAdapter.getDataList().add(0, dataSource);
        mDataSourceTaskAdapter.notifyDataSetChanged();
        switchNoneTasks(false);
        if (isStartCamera) {
            startCameraActivity(dataSource);//跳转去拍照
        }
    }

    /**
     * 多个数据源封装，用于同步工作的后台在线创建多个研究对象的封装数据源
     *
     * @param dataSources
     */
    public void addDataSourceTask(List<DataSourceTask> dataSources) {
        if (dataSources == null || dataSources.isEmpty()) {
            return;
        }
        // The whole batch goes in front of the existing tasks, in the order it was given.
        mDataSourceTaskList.addAll(0, dataSources);
        mDataSourceTaskAdapter.getDataList().addAll(0, dataSources);
        mDataSourceTaskAdapter.notifyDataSetChanged();
        switchNoneTasks(false);
    }


    private void startCameraActivity(DataSourceTask dataSourceTask) {
        // The intent is built before the category request; categories are added only when the
        // response carries a list, and on error the camera still opens, just without the category
        // extra.
        final Intent intent = new Intent(getActivity(), CameraDataSourceActivity.class);
        intent.putExtra("data_source", dataSourceTask);
        intent.putExtra("tag_from", CameraDataSourceActivity.From.FROM_HOME_CREATE);
        showProgress(R.string.photo_category_crf);
        TaskPhoto.getStudyPhotoCategory(new MCallBack2<List<Category>>() {
            @Override
            public void onResponse(List<Category> object, int id) {
                hideProgress();
                if (object != null) {
                    // Copied into an ArrayList so the categories can be put in as a Serializable
                    // extra.
                    ArrayList<Category> categoriesTemp = new ArrayList<>();
                    for (Category c : object) {
                        categoriesTemp.add(c);
                    }
                    intent.putExtra("category", categoriesTemp);
                }
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideProgress();
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    protected void loadData() {
        refreshStudyView();
        // A forced fetch is used for the lazy first load, while result and resume paths call
        // getPhotoTasks or updatePhotoTasksFromLocal.
        mPresenter.getPhotoTasksForce();
    }

    /**
     * 执行删除
     */
    private void doDeletePhotoTask(int position) {
        showProgress(R.string.tip_deleting);
        // A position past the adapter's list does nothing but hide the progress dialog again.
        if (position < mDataSourceTaskAdapter.getDataList().size()) {//防止删除的时候重叠，导致越界
            DataSourceTask dataSource = mDataSourceTaskList.get(position);
            // The stored row is deleted by id before the entry leaves both lists.
            DataSourceManager.getInstance().delete(dataSource.getId());//删除
            mDataSourceTaskAdapter.remove(position);
            mDataSourceTaskList.remove(position);//双保险
            // switchNoneTasks(true) also clears both lists and shows the empty view.
            if (mDataSourceTaskAdapter.getDataList().isEmpty()) {//为空的话要处理
                switchNoneTasks(true);
            }

            int studyId = RunDataIns.INS.getIns().getStudyId();
            int siteId = RunDataIns.INS.getIns().getSiteId();
            // Photos are looked up by the current study, site and patient code. Their rows, the
            // original files and the thumbnails are removed.
            List<DataSourcePhotoBean> photoBeans = DataSourcePhotoManager.getInstance().findByDataSource(studyId, siteId, dataSource.getPatientCode());
            for (DataSourcePhotoBean photo : photoBeans) {
                photo.delete();
                FileTools.deleteFile(photo.getLocalPath());//原图删除
                FileTools.deleteFile(photo.getThumbnailUrl());//缩略图删除
            }
        }
        // Runs on both branches, so the dialog shown above is always hidden.
        hideProgress();
    }

    /**
     * 点击同步
     */
    public synchronized void clickSync() {
        // When ConfigUpload.isModelStudy returns true, sync does nothing at all.
        if (ConfigUpload.isModelStudy(getActivity())) {
            return;
        }
        int networkType = NetWorkTools.getNetworkType(getActivity());
        // Type 0 shows the no-internet notice; type 1 syncs at once; any other type first shows
        // the showWifi prompt and syncs only from continueWork.
        if (networkType == 0) {
            NetWorkTools.showNoInternet(getActivity());
        } else if (networkType != 1) {
            //提示流量的使用
            NetWorkTools.showWifi(getActivity(), new NetWorkTools.OnInterNetInterface() {
                @Override
                public void continueWork() {
                    syncData();
                }
            });
        } else {
            syncData();
        }
    }

    /**
     * 上传数据
     */
    UploadDialog syncDialog;

    private void syncData() {
        if (syncDialog != null) {
            ToastUtil.show(R.string.tip_sync_progressing);//正在同步中
            return;
        }
        // Every task of the current study and site is a candidate, not only those a status
        // filter left in the list. This check runs before the dialog is created, so an empty list
        // never leaves a dialog open.
        List<DataSourceTask> allTasks = DataSourceManager.getInstance().findByStudy(RunDataIns.INS.getIns().getStudyId(), RunDataIns.INS.getIns().getSiteId());
        if (checkIsEmptyData(allTasks)) {//检测是否有数据
            return;
        }
        syncDialog = new UploadDialog(getActivity());
        syncDialog.show();
        // Tasks flagged isImageMissing are left out and only noted, so the result dialog can
        // report them; of the rest, only status 990 or 991 is uploaded. With three tasks, one
        // missing images, one at 990 and one at another status, one task is sent and the flag is
        // true.
        boolean isHasFilterTask = false;
        List<DataSourceTask> sourceTasks = new ArrayList<>();
        for (DataSourceTask task : allTasks) {
            if (task.isImageMissing()) {
                isHasFilterTask = true;
                continue;
            }
            if (task.getStatus() == 990
                    || task.getStatus() == 991) {
                sourceTasks.add(task);
            }
        }
        final boolean finalHasFilterTask = isHasFilterTask;
        syncDialog.startSync(sourceTasks, new MCallBack2<ResultUpload>() {
            @Override
            public void onResponse(final ResultUpload object, int id) {
                //执行网络结束，处理ui
                new Handler().postDelayed(() -> {
                    finishSync();
                    new DialogResultUpload(getActivity(), object, finalHasFilterTask).show();
                }, 500);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                finishSync();
                ToastUtil.show(e.getMessage());
            }
        });
    }

    /**
     * 结束同步
     */
    private void finishSync() {
        // Updates the sync icon, stops the sync view animation, cancels the dialog and clears the
        // field so a new sync can start.
        switchPhotoTag();//同步按钮颜色，是否有为上传的图片
        if (syncDialog != null) {
            if (syncDialog.getSyncView() != null) {
                AnimTools.getInstance().stopAnim(syncDialog.getSyncView());
            }
            syncDialog.cancel();
            syncDialog = null;
        }
    }


    /**
     * 数据是否可以用于同步,检测是否有数据
     *
     * @return
     */
    private boolean checkIsEmptyData(List<DataSourceTask> tasks) {
        // A null or empty list shows a toast and returns true, which stops the sync.
        if (tasks != null && !tasks.isEmpty()) {//不为空
            return false;
        }
        ToastUtil.show(R.string.tip_empty_patient); //为空提示
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void openAllStudy() {

        // Assumes a current study is set; an isMuiltiCenter value of "1" opens the site list
        // (request 103), any other value opens the study list (request 102).
        Study study = RunDataIns.INS.getIns().getStudy();
        if ("1".equals(study.getIsMuiltiCenter())) {
            goStudySiteList(study);
        } else {
            goStudyList(true);
        }
    }

    public void goStudyList(boolean isAnim) {
        Intent intent = new Intent(getActivity(), StudyListActivity.class);
        intent.putExtra("tag_from", FROM.HOME_DATA_SOURCE);
        startActivityForResult(intent, 102);
        // isAnim is false when the site list sent back 105, so going on to the study list from
        // there has no slide-in.
        if (isAnim) {
            getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.no_anim);
        }
    }

    private void goStudySiteList(Study study) {
        final Intent intent = new Intent(getActivity(), StudySiteListActivity.class);
        intent.putExtra("tag_from", FROM.HOME_DATA_SOURCE);
        intent.putExtra("data_study", study);
        intent.putExtra("studySiteId", RunDataIns.INS.getIns().getSiteId());//当前中心
        startActivityForResult(intent, 103);
        getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.no_anim);
    }

    /**
     * 结果返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1, or any result for request 102, reloads through the presenter; this test runs
        // first, so such results never reach the switch below.
        if (resultCode == 1 || requestCode == 102) {
            mPresenter.getPhotoTasks();//刷新列表，Fragment是后台的，可能需要需要刷新
        } else if (resultCode == 105) {
            goStudyList(false);//中心返回到切换研究
        } else {
            switch (resultCode) {
                case RESULT_DELETE://删除
                case HOME_CAMERA_TASK_CREATE_EMPTY://从列表详情相机返回（相机无操作）
                    removeFromIntent(data);//列表中完全数据擦除
                    break;
                case HOME_CAMERA_TASK_CREATE_SUCCESS://列表拍照返回（数据插入本地数据库成功）
                    addFromIntent(data);//封装单个数据展示在列表中
                    break;
                case HOME_DETAIL_TASK_CREATE_SUCCESS://列表详情拍照返回（数据插入本地数据库成功）
                    if (data != null) {
                        // addDataSourceTask returns at once if the list extra is missing.
                        ArrayList<DataSourceTask> dataSourceTasks = (ArrayList<DataSourceTask>) data.getSerializableExtra("data_source_list");
                        addDataSourceTask(dataSourceTasks);//就是单独的拍照按钮跳转的详情时候的拍照返回
                    }
                    break;
                case HOME_DETAIL_TASK_PHOTO_CLEAR://列表详情删除数据
                    removeFromIntent(data);
                    break;
                // HOME_NOTHING and any other result code cause no change.
                case HOME_NOTHING:
            }
        }
    }

    /**
     * 增加
     *
     * @param data
     */
    private void addFromIntent(Intent data) {
        // A missing intent or extra does nothing; addDataSourceTask ignores a null task.
        if (data == null) return;
        DataSourceTask dataSource = (DataSourceTask) data.getSerializableExtra("data_source");
        addDataSourceTask(dataSource, false);
    }

    /**
     * 移除
     *
     * @param data
     */
    private void removeFromIntent(Intent data) {
        if (data == null) return;
        DataSourceTask dataSource = (DataSourceTask) data.getSerializableExtra("data_source");
        removeDataDataSource(dataSource);
    }

    /**
     * 删除
     *
     * @param task
     */
    private void removeDataDataSource(DataSourceTask task) {
        // Finds the first stored task with the same patient code, removes it from both lists,
        // redraws and deletes its row by id; if none matches, nothing changes.
        if (task == null) return;
        DataSourceTask temp = null;
        for (DataSourceTask task1 : mDataSourceTaskList) {
            if (task1.getPatientCode().equals(task.getPatientCode())) {
                temp = task1;
                break;
            }
        }
        if (temp != null) {
            mDataSourceTaskList.remove(temp);
            mDataSourceTaskAdapter.getDataList().remove(temp);
            mDataSourceTaskAdapter.notifyDataSetChanged();
            DataSourceManager.getInstance().delete(temp.getId());//删除
        }
    }

    /**
     * 查看详情
     *
     * @param dataSource
     */
    private void startPhotoTaskDetail(DataSourceTask dataSource) {
        Intent intent = new Intent(getActivity(), DataSourceDetailActivity.class);
        intent.putExtra("data", dataSource);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes clicks by view id to study choice, sync, filter, task creation or reload.
            switch (v.getId()) {
                case R.id.photo_title_menu_study://研究点击
                    openAllStudy();
                    break;
                case R.id.photo_title_menu_sync://同步
                    clickSync();
                    break;
                case R.id.photo_title_menu_filter://过滤
                    mPresenter.onClickMenuFilterTask(getActivity(), titleMenuFilter);
                    break;
                case R.id.add_task://拍照
                    mPresenter.onEventTaskCreate();
                    break;
                case R.id.empty_textview:
                    mPresenter.getPhotoTasks();
                    break;
            }
        }
    };

    /**
     * 过滤结果
     *
     * @param list
     */
    @Override
    public void onFilterResult(List<DataSourceTask> list, boolean isFilter, @StringRes int stringRes) {
        // The list is shown first, then the empty text is set from stringRes for the case that the
        // list is empty.
        refreshTaskList(list);
        mEmptyView.setNoneStr(stringRes);
        LogUtil.Event(list.size() + " - " + isFilter + " - " + stringRes);
        // The task count is updated only for a filtered result with a non-zero string; an
        // unfiltered result hides the count.
        if (isFilter) {
            if (stringRes != 0) {
                mStudyInfoView.updateTaskCount(stringRes, list.size());
            }
        } else {
            mStudyInfoView.setTaskCountVisible(false);
        }
    }

    /**
     * True until the first onResume, which only updates the sync icon; list reloads run only on
     * later resumes.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        switchPhotoTag();//同步按钮状态改变
        if (isFirst) {
            isFirst = false;
            return;
        }
        //这些都是更新图片的上传情况，
        if (SharedUtil.getIns().getBoolean("data_source_add")) {//由详情界面拍照后返回标志
            mPresenter.getPhotoTasks();
        }
        mPresenter.updatePhotoTasksFromLocal(RunDataIns.INS.getIns().getStudyId(), RunDataIns.INS.getIns().getSiteId());
    }

    /**
     * 切换空界面
     *
     * @param isEmpty
     */
    @Override
    public void switchNoneTasks(boolean isEmpty) {
        if (isEmpty) {
            // Both lists are cleared too, so tasks added later start from an empty list.
            mDataSourceTaskList.clear();
            mDataSourceTaskAdapter.clear();
            mTaskListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setNoneTask(true, mStudyInfoView);
        } else {
            mTaskListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress(@StringRes int strRes) {
        // A string id of 0 means no message, so the plain wait dialog is shown.
        if (strRes != 0) {
            showWaitDialog(strRes);
        } else {
            showWaitDialog();
        }
    }

    @Override
    public void hideProgress() {
        hideWaitDialog();
    }

}
