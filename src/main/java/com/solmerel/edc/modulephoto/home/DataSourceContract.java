/*
 * Groups the two interfaces of the photo-task home screen. IHomeView lists what the screen can
 * show: task rows, refreshed and filtered lists, an empty state, a photo tag and progress.
 * IPresenterDataSource lists what the screen asks for: study info, task loading, updates from
 * local results, task-create events and the filter menu.
 */
package com.solmerel.edc.modulephoto.home;

import android.content.Context;
import android.view.View;

import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;

import java.util.List;

public class DataSourceContract {

    public interface IHomeView {

        void addDataSourceTask(DataSourceTask task, boolean isMatch);

        void refreshTaskList(List<DataSourceTask> list);

        void refreshStudyView();

        void onFilterResult(List<DataSourceTask> list, boolean hasKeyWord, int count);

        void switchNoneTasks(boolean isNone);

        void switchPhotoTag();

        void showProgress(int total);

        void hideProgress();
    }

    public interface IPresenterDataSource {

        void setStudyInfo(Study study, StudySite site);

        void getPhotoTasksForce();

        void getPhotoTasks();

        boolean updatePhotoTasksFromLocal(int requestCode, int resultCode);

        void onEventTaskCreate();

        void onClickMenuFilterTask(Context context, View anchor);
    }

}
