/*
 * Drives the photo-source detail screen. It loads a task's photos from the local database, falls
 * back to a server request, and turns them into category headers, each followed by its photos, for
 * the view. It fetches and caches photo categories and builds the patient/CRF menu used by the
 * move dialog. It also handles selection mode, the image-missing tag, single-task upload and
 * deletion of selected photos. State lives in the current task, the category list and menu, the
 * selection tag and the upload dialog, and refreshDataSourceTask must run before any method that
 * reads the task.
 */
package com.solmerel.edc.modulephoto.detail.impl.detail;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack2;
import com.solmerel.edc.http.taskiml.TaskPhoto;
import com.solmerel.edc.modulephoto.bean.DataSourceEntryInfo;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.db.DataSourceManager;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.solmerel.edc.modulephoto.detail.ComparatorCategory;
import com.solmerel.edc.modulephoto.detail.adapter.SelectTag;
import com.solmerel.edc.modulephoto.detail.popuptype.SharedCategory;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;
import com.solmerel.edc.modulephoto.detail.popuptype.common.MenuExpandTitle;
import com.solmerel.edc.modulephoto.detail.popuptype.common.MenuExpandType;
import com.solmerel.edc.modulephoto.detail.recyclerview.PhotoList;
import com.solmerel.edc.modulephoto.detail.recyclerview.Visitable;
import com.solmerel.edc.modulephoto.upload.UploadDialog;
import com.solmerel.edc.modulephoto.upload.callback.ResultUpload;
import com.solmerel.edc.modulephoto.upload.result.DialogResultUpload;
import com.solmerel.edc.tools.AnimTools;
import com.solmerel.edc.tools.FileTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PresenterDataSourceDetail implements DataSourceDetailContract.IPresenterDataSourceDetail {
    private DataSourceDetailContract.IDataSourceDetailView mView;
    /**
     * Current task, set only by refreshDataSourceTask. Loading, tagging and upload dereference it,
     * so it must be set before they run.
     */
    private DataSourceTask mDataSourceTask;

    private Context context;

    public PresenterDataSourceDetail(DataSourceDetailContract.IDataSourceDetailView mView, Context context) {
        this.mView = mView;
        this.context = context;
    }

    /**
     * Move-dialog menu built by convert. It stays null until categories have loaded, and while it
     * is null or empty onEventMoveType fetches them first.
     */
    List<MenuExpandType> menuTypeList = null;

    /**
     * A single list instance that convert clears and refills in place, so the list returned by
     * getCategoryList or passed to the view also sees later loads.
     */
    ArrayList<Category> mCategoryList = new ArrayList<>();

    @Override
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    public void refreshDataSourceTask(DataSourceTask dataSourceTask) {
        this.mDataSourceTask = dataSourceTask;
        mView.refreshView(dataSourceTask);
    }

    @Override
    public ArrayList<Category> getCategoryList() {
        return mCategoryList;
    }

    /**
     * 如果本地团编没有数据 ，则调用接口拉取数据
     */
    @Override
    public void initDataSourceImages() {
        // Progress is shown before the local lookup because the same call may go on to a network
        // request. The local hit and both network outcomes hide it again.
        mView.showProgress();
        if (initDataSourceImagesLocal(mDataSourceTask)) {
            mView.hideProgress();
            return;
        }
        //请求网络
        TaskPhoto.getTaskImageList(mDataSourceTask.getPatientCode(), new MCallBack2<List<DataSourcePhotoBean>>() {

            @Override
            public void onResponse(List<DataSourcePhotoBean> result, int id) {
                mView.hideProgress();
                // A null or empty server result leaves the grid as the local lookup drew it, which
                // was the empty list.
                if(result == null || result.isEmpty()){
                    return;
                }
                //刷新界面
                mView.refreshGridView(convertPhotoVisitable(result, mCategoryList), result);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.hideProgress();
            }
        });
    }

    /**
     * 查询本地团编数据
     */
    @Override
    public boolean initDataSourceImagesLocal(DataSourceTask dataSourceTask) {
        // Photos must match the task's study, site and patient code together.
        List<DataSourcePhotoBean> result = DataSourcePhotoManager.getInstance().findByDataSource(dataSourceTask.getStudyId(),
                dataSourceTask.getStudySiteId(), dataSourceTask.getPatientCode());
        if (!result.isEmpty()) {
            LogUtil.Event("load local Images");
            //刷新界面
            mView.refreshGridView(convertPhotoVisitable(result, mCategoryList), result);
            return true;
        }
        // Even with no local photos the grid is redrawn, here with an empty list, before the
        // caller falls back to the network.
        mView.refreshGridView(convertPhotoVisitable(result, mCategoryList), result);
        return false;
    }

    /**
     * Groups photos by sub-category name and emits, for each group, a Category header followed by
     * a PhotoList of its photos, in ComparatorCategory order. For example, photos p1(A), p2(B),
     * p3(A) give groups A=[p1,p3] and B=[p2]. If the comparator puts A first, the output is header
     * A, list of 2, header B, list of 1. An empty photo list gives an empty result.
     */
    public static List<Visitable> convertPhotoVisitable(List<DataSourcePhotoBean> fileList, List<Category> categoryList) {

        // With no categories supplied, the cached categories are read, then the built-in list, so
        // headers can still receive their category and value.
        if (categoryList == null || categoryList.isEmpty()) {
            SharedCategory sharedCategory = new SharedCategory();
            categoryList = sharedCategory.getCategory();
            if (categoryList == null || categoryList.isEmpty()) {
                categoryList = SharedCategory.getInnerList();
            }
        }
        final List<Visitable> convertList = new ArrayList<>();
        Map<String, ArrayList<DataSourcePhotoBean>> group = new HashMap<>();
        ArrayList<Category> newList = new ArrayList<>();
        // A header is built once per distinct sub-category, on its first photo. Later photos with
        // that name only join the existing group.
        for (DataSourcePhotoBean bean : fileList) {
            if (group.containsKey(bean.getSubCategory())) {
                ArrayList<DataSourcePhotoBean> list = group.get(bean.getSubCategory());
                list.add(bean);
            } else {
                ArrayList<DataSourcePhotoBean> list = new ArrayList<>();
                list.add(bean);
                group.put(bean.getSubCategory(), list);
                Category category = new Category();
                category.setSubCategoryName(bean.getSubCategory());
                // The header takes category and value from the first known category with the same
                // sub-category name. With no match, only the name is set.
                if (categoryList != null) {
                    for (Category c : categoryList) {
                        if (c.getSubCategoryName().equals(category.getSubCategoryName())) {
                            category.setCategory(c.getCategory());
                            category.setSubCategoryVal(c.getSubCategoryVal());
                            break;
                        }
                    }
                }
                newList.add(category);
            }
        }

        //排序一下
        Category[] copy = new Category[newList.size()];
        newList.toArray(copy);
        Arrays.sort(copy, new ComparatorCategory());

        for (Category category : copy) {
            convertList.add(category);
            convertList.add(new PhotoList(group.get(category.getSubCategoryName())));
        }
        return convertList;
    }

    @Override
    public void getPhotoCategoryList(boolean showMoveTypeDialog) {
        // Progress is shown only when the move dialog was requested, but both callbacks hide it
        // either way.
        if(showMoveTypeDialog)
        mView.showProgress();
        TaskPhoto.getStudyPhotoCategory(new MCallBack2<List<Category>>() {
            @Override
            public void onResponse(List<Category> taskBeanList, int id) {
                mView.hideProgress();
                // A null server list falls back to the cached categories. If there is no cache
                // either, nothing is updated.
                if (taskBeanList != null) {
                    convert(taskBeanList,showMoveTypeDialog);
                } else {
                    SharedCategory sharedCategory = new SharedCategory();
                    ArrayList<Category> category = sharedCategory.getCategory();
                    if (category != null) {
                        convert(category,showMoveTypeDialog);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.hideProgress();
                // On a network error the cached categories are used in the same way as for a null
                // response.
                SharedCategory sharedCategory = new SharedCategory();
                ArrayList<Category> category = sharedCategory.getCategory();
                if (category != null) {
                    convert(category,showMoveTypeDialog);
                }
            }
        });
    }

    /**
     * Caches the categories, replaces mCategoryList in place and rebuilds the move menu as a
     * patient title, the category-1 entries, a CRF title, then the category-2 entries. Other
     * category values stay in mCategoryList but get no menu entry. For example, x(1), y(2), z(3)
     * give [PATIENT title, x, CRF title, y].
     */
    private void convert(List<Category> categoryList,boolean showMoveTypeDialog) {
        SharedCategory sharedCategory = new SharedCategory();
        // Saving here lets later null or failed loads fall back to this list.
        sharedCategory.saveCategory(categoryList);

        mCategoryList.clear();
        mCategoryList.addAll(categoryList);

        ArrayList<MenuExpandType> patientList = new ArrayList<>();
        ArrayList<MenuExpandType> crfList = new ArrayList<>();

        for (Category category : categoryList) {
            switch (category.getCategory()) {
                case 1:
                    patientList.add(new MenuExpandType(category));
                    break;
                case 2:
                    crfList.add(new MenuExpandType(category));
                    break;
            }
        }

        menuTypeList = new ArrayList<>();
        menuTypeList.add(new MenuExpandType(new MenuExpandTitle(MenuExpandTitle.CATEGORY_TYPE.PATIENT)));
        for (MenuExpandType type : patientList) {
            menuTypeList.add(type);
        }
        menuTypeList.add(new MenuExpandType(new MenuExpandTitle(MenuExpandTitle.CATEGORY_TYPE.CRF)));
        for (MenuExpandType type : crfList) {
            menuTypeList.add(type);
        }

        // The menu is always rebuilt, but it is only shown when the load came from a move request.
        if(showMoveTypeDialog)
        mView.showMoveTypeDialog(menuTypeList);
    }

    @Override
    public void onEventMoveType() {
        // A built menu is reused. Otherwise categories are fetched and the dialog opens when they
        // arrive.
        if (menuTypeList != null && !menuTypeList.isEmpty()) {
            mView.showMoveTypeDialog(menuTypeList);
        } else {
            getPhotoCategoryList(true);
        }
    }

    /**
     * Whether selection mode is on. It is toggled only by onEventSelect.
     */
    private boolean showSelectMenu = false;

    @Override
    public boolean isShowSelectMenu() {
        return showSelectMenu;
    }

    /**
     * Selection tracker whose listener enables the delete action while at least one photo is
     * selected: a count of 0 disables it, a count of 3 enables it.
     */
    private SelectTag mSelectTag = new SelectTag(new SelectTag.SelectListener() {
        @Override
        public void onChange(int selectCount) {
            PresenterDataSourceDetail.this.mView.switchDeleteStatus(selectCount > 0);
        }
    });

    @Override
    public SelectTag getSelectTag() {
        return mSelectTag;
    }

    @Override
    public synchronized void onEventSelect() {
        // One toggle updates the flag, the tag's selection marks and the delete bar together, so
        // the three stay in step.
        showSelectMenu = !showSelectMenu;
        mSelectTag.setShowTag(showSelectMenu);
        mView.showDeleteBar(showSelectMenu);
    }

    @Override
    public void onEventSetTag() {
        DataSourceEntryInfo dataSourceEntryInfo = new DataSourceEntryInfo();
        // Study and site come from the runtime data, not from the task. Only the patient code
        // comes from the task.
        dataSourceEntryInfo.setStudyId(RunDataIns.INS.getIns().getStudyId());
        dataSourceEntryInfo.setStudySiteId(RunDataIns.INS.getIns().getSiteId());
        // Flips the task's image-missing flag (false becomes true) and sends the new value as
        // entry-not-required.
        boolean newStatus = !mDataSourceTask.isImageMissing();
        dataSourceEntryInfo.setEntryNotRequired(newStatus);
        dataSourceEntryInfo.setPatientCode(mDataSourceTask.getPatientCode());
        mView.showProgress();
        TaskPhoto.setTaskTag(dataSourceEntryInfo, new MCallBack2<BaseResult>() {
            @Override
            public void onResponse(BaseResult taskBeanBaseResult, int id) {
                mView.hideProgress();
                // Only a call result of 1 counts as success, and only then are the task, its
                // database row and the filter view updated. Any other result leaves local state
                // unchanged.
                if (taskBeanBaseResult.getCallResult() == 1) {
                    mDataSourceTask.setImageMissing(newStatus);
                    //局部更新数据库
                    DataSourceManager.getInstance().update(mDataSourceTask);
                    mView.switchImageFilter(newStatus);
                } else {
                    // The server's message is preferred, and the generic failure text is used only
                    // when that message is empty.
                    if (TextUtils.isEmpty(taskBeanBaseResult.getErrorMessage())) {
                        ToastUtil.show(R.string.tip_set_photo_tag_fail);
                    } else {
                        ToastUtil.show(taskBeanBaseResult.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.hideProgress();
                ToastUtil.show(R.string.tip_set_photo_tag_fail);
            }
        });

    }

    @Override
    public void onEventUpload() {
        syncData();
    }

    UploadDialog syncDialog = null;

    /**
     * Uploads only the current task inside an UploadDialog. A non-null syncDialog marks an upload
     * in progress, so a second call only shows a toast until finishSync clears it.
     */
    private void syncData() {
        /**
         * 功能描述：上传数据到服务器
         */
        if (syncDialog != null) {
            ToastUtil.show(R.string.tip_sync_progressing);
        } else {
            syncDialog = new UploadDialog(context);
            syncDialog.show();
            List<DataSourceTask> uploadList = new ArrayList<>();
            uploadList.add(mDataSourceTask);
            syncDialog.startSync(uploadList, new MCallBack2<ResultUpload>() {
                @Override
                public void onResponse(final ResultUpload resultUpload, int id) {
                    // On success the dialog is closed and the result dialog shown after 500 ms,
                    // posted to the calling thread's looper. Errors close the dialog at once and
                    // toast the exception message.
                    new Handler().postDelayed(() -> {
                        finishSync();
                        DialogResultUpload dialogResultUpload = new DialogResultUpload(context, resultUpload, false);
                        dialogResultUpload.show();
                    }, 500);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    finishSync();
                    ToastUtil.show(e.getMessage());
                }
            });
        }
    }

    /**
     * Stops the sync animation, cancels the dialog and nulls the field, which is what allows the
     * next upload to start. A second call does nothing.
     */
    private void finishSync() {
        if (syncDialog != null) {
            if (syncDialog.getSyncView() != null) {
                AnimTools.getInstance().stopAnim(syncDialog.getSyncView());
            }
            syncDialog.cancel();
            syncDialog = null;
        }
    }

    /**
     * 功能描述：删除选中照片
     *
     * @param allPhotoList
     * @param selectedPhotoList
     */
    @Override
    public void onEventDeletePhoto(final List<DataSourcePhotoBean> allPhotoList, final ArrayList<DataSourcePhotoBean> selectedPhotoList, boolean isAllDelete) {

        // Removes the selected photos from the caller's own list, matched by equals, so that list
        // already reflects the deletion when the method returns.
        allPhotoList.removeAll(selectedPhotoList);
        //刷新列表
        mView.refreshGridView(convertPhotoVisitable(allPhotoList, mCategoryList), allPhotoList);
        //同时删除本地文件
        for (DataSourcePhotoBean dataSourcePhotoBean : selectedPhotoList) {
            // The photo's row, full image and thumbnail file are removed for each selected photo.
            dataSourcePhotoBean.delete();
            FileTools.deleteFile(dataSourcePhotoBean.getLocalPath());
            FileTools.deleteFile(dataSourcePhotoBean.getThumbnailUrl());
        }
        // onDeleteAll runs only when the caller says every photo was selected. The remaining list
        // is not checked here.
        if (isAllDelete) {
            mView.onDeleteAll();
        }
    }

    /**
     * Asks the server for a new task id, carried in the result message, then creates and saves
     * that task locally, sets the data_source_add flag and opens the camera for it. The new task
     * is held in a local variable, so the field mDataSourceTask keeps the task already shown.
     */
    private void createTask() {
        mView.showProgress();
        TaskPhoto.getNewTaskId(new MCallBack2<BaseResult>() {
            @Override
            public void onResponse(BaseResult taskBeanBaseResult, int id) {
                mView.hideProgress();
                // Only a call result of 1 creates the task. Otherwise the server message is shown,
                // or the generic failure text when that message is empty.
                if (taskBeanBaseResult.getCallResult() == 1) {
                    DataSourceTask mDataSourceTask = DataSourceTask.createNewTask(taskBeanBaseResult.getResultMessage());
                    DataSourceManager.getInstance().save(mDataSourceTask);
                    SharedUtil.getIns().putBoolean("data_source_add", true);
                    mView.onEventTakePhotoNewTask(mDataSourceTask, mCategoryList);

                } else {
                    if (TextUtils.isEmpty(taskBeanBaseResult.getErrorMessage())) {
                        ToastUtil.show(R.string.photo_id_create_fail);
                    } else {
                        ToastUtil.show(taskBeanBaseResult.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.hideProgress();
                ToastUtil.show(R.string.photo_id_create_fail);
            }
        });
    }

    /**
     * Routes clicks by view id to the matching action. Ids not listed are ignored.
     */
    View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.task_select_move:
                onEventMoveType();
                break;
            case R.id.task_select_delete:
                mView.onEventDelete();
                break;
            case R.id.task_detail_add_photo_current:
                mView.onEventTakePhoto(mCategoryList);
                break;
            case R.id.layout_menu_upload:
                onEventUpload();
                break;
            case R.id.task_detail_tag:
                onEventSetTag();
                break;
            case R.id.layout_menu_create_task:
                createTask();
                break;
        }
    };
}
