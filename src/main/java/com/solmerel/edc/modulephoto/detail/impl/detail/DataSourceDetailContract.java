/*
 * Declares the two sides of the photo-source detail screen. The presenter interface is what the
 * screen calls for clicks, photo loading, selection, tagging, upload and deletion. The view
 * interface is how the presenter pushes photo lists, dialogs, progress and state back to the
 * screen.
 */
package com.solmerel.edc.modulephoto.detail.impl.detail;

import android.view.View;

import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.detail.adapter.SelectTag;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;
import com.solmerel.edc.modulephoto.detail.popuptype.common.MenuExpandType;
import com.solmerel.edc.modulephoto.detail.recyclerview.Visitable;

import java.util.ArrayList;
import java.util.List;

public class DataSourceDetailContract {

    /**
     * Actions the screen calls. The implementation keeps the current task and the category list
     * between these calls.
     */
    public interface IPresenterDataSourceDetail {

        View.OnClickListener getOnClickListener();

        void refreshDataSourceTask(DataSourceTask dataSourceTask);

        ArrayList<Category> getCategoryList();

        void initDataSourceImages();

        /**
         * Returns true when local photos exist for the task, which lets the caller skip the
         * network request.
         */
        boolean initDataSourceImagesLocal(DataSourceTask dataSourceTask);

        boolean isShowSelectMenu();

        SelectTag getSelectTag();

        void onEventMoveType();

        void getPhotoCategoryList(boolean showMoveTypeDialog);

        void onEventSelect();

        void onEventSetTag();

        void onEventUpload();

        /**
         * isDeleteAll asks the implementation to also tell the view that every photo was removed.
         */
        void onEventDeletePhoto(List<DataSourcePhotoBean> allPhotoList, ArrayList<DataSourcePhotoBean> selectedDeletePhoto, boolean isDeleteAll);
    }

    /**
     * Screen-side callbacks. The visitable list given to refreshGridView alternates category
     * headers with their photo lists. switchDeleteStatus receives whether at least one photo is
     * selected.
     */
    public interface IDataSourceDetailView {
        void refreshGridView(List<Visitable> visitables, List<DataSourcePhotoBean> dataSourcePhotoList);
        void refreshView(DataSourceTask dataSourceTask);
        void switchImageFilter(boolean isImageMissing);

        void showProgress();
        void hideProgress();
        void onEventTakePhoto(ArrayList<Category> categoryList);
        void onEventTakePhotoNewTask(DataSourceTask dataSourceTask, ArrayList<Category> categoryList);
        void showMoveTypeDialog(List<MenuExpandType> menuTypeList);
        void showDeleteBar(boolean isShow);
        void switchDeleteStatus(boolean isAllSelected);
        void onEventDelete();
        void onDeleteAll();
        void switchTaskStatus(int photoNumber);
    }
}
