/*
 * Presenter behind the photo-task home view. It loads the task list for the current study and site
 * from the local store first, and only asks the server when the store has none; server results are
 * tagged with ids and saved locally. It also asks the server for a new task id and saves the new
 * task, and it builds a filter popup whose choice runs a status query on the local store. The last
 * loaded study/site pair is kept so repeated calls can skip reloading, and filterIndexSelected is
 * shared between the popup's adapter and the filter query.
 */
package com.solmerel.edc.modulephoto.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.DisplayUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack2;
import com.solmerel.edc.http.taskiml.TaskPhoto;
import com.solmerel.edc.modulephoto.bean.DataSourceRetrievalInfo;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.db.DataSourceManager;
import com.solmerel.edc.tools.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PresenterDataSource implements DataSourceContract.IPresenterDataSource {
    private DataSourceContract.IHomeView homeView;
    /**
     * These hold the study/site pair last loaded or preset, and both start at 0, so a first
     * getPhotoTasks call with runtime ids 0 and 0 loads nothing.
     */
    private int mStudyId = 0;
    private int mSiteId = 0;

    public PresenterDataSource(DataSourceContract.IHomeView view) {
        this.homeView = view;
    }

    @Override
    public void setStudyInfo(Study study, StudySite studySite) {
        this.mStudyId = study.getId();
        // A null site is stored as 0, so a later runtime site id of 0 counts as unchanged.
        this.mSiteId = studySite == null ? 0 : studySite.getId();
    }

    @Override
    public void getPhotoTasks() {
        // The tag switch runs on every call, even when the reload below is skipped.
        homeView.switchPhotoTag();

        int studyId = RunDataIns.INS.getIns().getStudyId();
        int studySiteId = RunDataIns.INS.getIns().getSiteId();
        // An unchanged pair returns at once, e.g. after setStudyInfo preset the same ids, and the
        // list on screen is kept.
        if (mStudyId == studyId && mSiteId == studySiteId) {
            return;
        }
        // The pair is stored before the load finishes, so a load that fails or comes back empty is
        // not retried here for the same pair; getPhotoTasksForce is the path that always reloads.
        mStudyId = studyId;
        mSiteId = studySiteId;
        updateDataSourceList(studyId, studySiteId);
    }

    @Override
    public void getPhotoTasksForce() {
        // Skips the comparison in getPhotoTasks but still records the pair, so a following
        // getPhotoTasks with the same ids does nothing.
        int studyId = RunDataIns.INS.getIns().getStudyId();
        int studySiteId = RunDataIns.INS.getIns().getSiteId();
        this.mStudyId = studyId;
        this.mSiteId = studySiteId;
        updateDataSourceList(studyId, studySiteId);
    }

    @Override
    public boolean updatePhotoTasksFromLocal(final int studyId, final int siteId) {
        // Returns true only for a non-empty list; null or empty returns false so
        // updateDataSourceList goes on to the server. The true flag passed on keeps the list from
        // being saved back to the store it came from.
        List<DataSourceTask> tasks = DataSourceManager.getInstance().findByStudy(studyId, siteId);
        if (tasks != null && !tasks.isEmpty()) {
            //本地有数据，直接显示
            getDataSourceResult(tasks, true);
            return true;
        }
        return false;
    }

    @Override
    public void onEventTaskCreate() {
        // Both callbacks hide this progress before anything else.
        homeView.showProgress(R.string.tip_getting_data_source_newid);

        TaskPhoto.getNewTaskId(new MCallBack2<BaseResult>() {
            @Override
            public void onResponse(BaseResult result, int id) {
                homeView.hideProgress();
                // A call result of 1 is the success case, and the new task id arrives in the
                // result message rather than a separate field.
                if (result.getCallResult() == 1) {
                    String newTaskId = result.getResultMessage();
                    DataSourceTask newTask = DataSourceTask.createNewTask(newTaskId);
                    // The task is saved locally before the view gets it, so it survives a reload
                    // that is served from the local store.
                    DataSourceManager.getInstance().save(newTask);
                    homeView.addDataSourceTask(newTask, true);
                } else {
                    // An empty server error text falls back to the generic creation-failed string.
                    if (TextUtils.isEmpty(result.getErrorMessage())) {
                        ToastUtil.show(R.string.photo_id_create_fail);
                    } else {
                        ToastUtil.show(result.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                homeView.hideProgress();
                ToastUtil.show(R.string.photo_id_create_fail);
            }
        });
    }

    /**
     * 优先显示本地任务列表，本地没有时调用获取列表接口获取任务列表数据
     *
     * @param studyId
     * @param studySiteId
     */
    private void updateDataSourceList(final int studyId, final int studySiteId) {
        // The progress shown here is hidden by getDataSourceResult on both the local and the
        // server path.
        homeView.refreshStudyView();
        homeView.showProgress(R.string.tip_getting_data_source_list);
        if (updatePhotoTasksFromLocal(studyId, studySiteId)) {
            return;
        }
        // The server request is only built when the local store had no tasks for this pair.
        DataSourceRetrievalInfo sourceRetrievalInfo = new DataSourceRetrievalInfo();
        sourceRetrievalInfo.setStudyId(studyId);
        sourceRetrievalInfo.setSiteId(studySiteId);
        TaskPhoto.getTaskLists(sourceRetrievalInfo, new MCallBack2<List<DataSourceTask>>() {
            @Override
            public void onResponse(List<DataSourceTask> dataSourceTaskList, int id) {
                if (dataSourceTaskList != null) {
                    int userId = RunDataIns.INS.getIns().getUserId();
                    for (DataSourceTask item : dataSourceTaskList) {
                        // The id joins study, site and patient code with underscores, e.g. study
                        // 12, site 3, patient "P01" gives "12_3_P01"; a study with no site gives
                        // "12_0_P01".
                        item.setId(new StringBuffer().append(studyId).append("_").append(studySiteId).append("_").append(item.getPatientCode()).toString());
                        item.setStudyId(studyId);
                        item.setStudySiteId(studySiteId);
                        item.setUserId(userId);
                    }
                }
                getDataSourceResult(dataSourceTaskList, false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is handled like an empty answer: the empty screen is shown and
                // nothing is saved.
                getDataSourceResult(null, false);
            }
        });
    }

    /**
     * 刷新UI
     *
     * @param dataSourceTaskList
     */
    private void getDataSourceResult(List<DataSourceTask> dataSourceTaskList, boolean isFromLocalData) {
        homeView.hideProgress();
        // Null and empty both show the empty screen, and refreshTaskList is not called, so the old
        // list is not replaced there.
        if (dataSourceTaskList == null || dataSourceTaskList.isEmpty()) {
            //展示空界面
            homeView.switchNoneTasks(true);
        } else {
            if (isFromLocalData == false) {
                // Only server lists are saved; a local list already came from DataSourceManager.
                DataSourceManager.getInstance().saveList(dataSourceTaskList);
            }
            homeView.refreshTaskList(dataSourceTaskList);
        }
    }

    /**
     * 点击筛选条件
     * @param activity
     */
    @Override
    public void onClickMenuFilterTask(Context activity, View view) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_pop_filter_task, null, false);
        final String[] filterArrays = activity.getResources().getStringArray(R.array.filter_task);
        // Width is 45 dp plus the measured width of the third filter label plus two characters at
        // size 17, so the string array must have at least three entries.
        int width = (int) (DisplayUtil.dip2px(activity, 45) + ViewUtil.getTextWidth(activity, filterArrays[2] + "aa", 17));
        // The true flag makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopuWindow的背景
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_transparent));
        // 是否设置PopuWindow外部可点击
        popupWindow.setOutsideTouchable(false);

        ListView listView = (ListView) contentView.findViewById(R.id.filter_list);
        listView.setAdapter(new FilterAdapter(activity, filterArrays));
        // 显示在某个控件的下方
        popupWindow.showAsDropDown(view);
        // The clicked position doubles as the FILTER_INDEX value, so the order of
        // R.array.filter_task must match those constants.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            view1.setSelected(true);
            onFilterTask(position);
            popupWindow.dismiss();
        });
    }

    /**
     * Each constant is a row position in the filter popup, not a task status.
     */
    private final int FILTER_INDEX_All = 0;//全部的任务
    private final int FILTER_INDEX_UPLOAD_WAIT = 1;//待上传的任务
    private final int FILTER_INDEX_UPLOAD_FAIL = 2;//已失败的任务
    private final int FILTER_INDEX_UPLOADED = 3;//已上传的任务
    private final int FILTER_INDEX_ENTERED = 4;//已录入的任务
    private final int FILTER_INDEX_INVALID = 5;//已作废的任务

    /**
     * Read by FilterAdapter to highlight the current choice; it only changes on a click, so the
     * next popup opens with the last choice highlighted.
     */
    private int filterIndexSelected = 0;
    private void onFilterTask(int index) {
        filterIndexSelected = index;
        int studyId = RunDataIns.INS.getIns().getStudyId();
        int studySiteId = RunDataIns.INS.getIns().getSiteId();

        // For the "all" row the list stays empty, strId stays 0 and filterText is false; a
        // position outside 0 to 5 also leaves the list empty and strId 0 but keeps filterText
        // true.
        List<Integer> statuses = new ArrayList<>();
        int strId = 0;
        boolean filterText = true;
        switch (index) {
            case FILTER_INDEX_All:
                filterText = false;
                break;
            case FILTER_INDEX_UPLOAD_WAIT:
                // 990 and 991 are the same codes ImageUploadTask writes on failure and
                // UploadClient selects for syncing.
                statuses.add(990);
                strId = R.string.task_status_wait_upload;
                break;
            case FILTER_INDEX_UPLOAD_FAIL:
                statuses.add(991);
                strId = R.string.task_status_failed;
                break;
            case FILTER_INDEX_UPLOADED:
                statuses.add(2);
                strId = R.string.task_status_uploaded;
                break;
            case FILTER_INDEX_ENTERED:
                // The entered row matches two status codes, 4 and 5.
                statuses.add(4);
                statuses.add(5);
                strId = R.string.task_status_entered;
                break;
            case FILTER_INDEX_INVALID:
                statuses.add(9);
                strId = R.string.task_status_invalid;
                break;

        }

        // The result goes to the view even when empty; the view decides how to show no matches.
        List<DataSourceTask> tasks = DataSourceManager.getInstance().findByStatus(studyId, studySiteId, statuses);
        homeView.onFilterResult(tasks, filterText, strId);
    }

    /**
     * An inner, non-static class so getView can read filterIndexSelected from the presenter.
     */
    class FilterAdapter extends BaseAdapter {

        Context context;
        String[] filters;

        public FilterAdapter(Context context, String[] filters) {
            this.context = context;
            this.filters = filters;
        }

        @Override
        public int getCount() {
            return filters.length;
        }

        @Override
        public Object getItem(int position) {
            return filters[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its ViewHolder from the tag instead of inflating and looking
            // up the TextView again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_pop_filter_item, null);
                holder.filterText = (TextView) convertView.findViewById(R.id.filter_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.filterText.setText(filters[position]);
            // Selection is set both ways because a recycled row can still carry the selected state
            // of another position.
            if (position == filterIndexSelected) {
                holder.filterText.setSelected(true);
            } else {
                holder.filterText.setSelected(false);
            }
            return convertView;
        }

        class ViewHolder {

            TextView filterText;
        }
    }
}
