/*
 * Shows one photo-collection task, with its code, its status and its photos in a four-column grid
 * grouped under category rows, and serves as the view side of a presenter pair. onCreate reads the
 * task from the intent extra "data" and hands it to PresenterDataSourceDetail. It then builds the
 * grid and asks the presenter to load images, and the presenter reports back through refreshView,
 * refreshGridView and the other view methods. mVisitables and mPhotoBeanList are created once in
 * initRecyclerView and shared by reference with the adapter and type factory, so they are refilled
 * in place. Camera and gallery screens report back through request and result codes, and resultSet
 * turns these into the result this screen returns to its caller.
 */
package com.solmerel.edc.modulephoto.detail;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.recyclerview.LRecyclerView;
import com.galnevan.library.recyclerview.LRecyclerViewAdapter;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.db.DataSourceManager;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.solmerel.edc.modulephoto.detail.adapter.DataSourceDetailAdapter;
import com.solmerel.edc.modulephoto.detail.impl.detail.DataSourceDetailContract;
import com.solmerel.edc.modulephoto.detail.impl.detail.PresenterDataSourceDetail;
import com.solmerel.edc.modulephoto.detail.popuptype.MenuCategoryDialog;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;
import com.solmerel.edc.modulephoto.detail.popuptype.common.MenuExpandType;
import com.solmerel.edc.modulephoto.detail.recyclerview.ListTypeFactory;
import com.solmerel.edc.modulephoto.detail.recyclerview.PhotoList;
import com.solmerel.edc.modulephoto.detail.recyclerview.Visitable;
import com.solmerel.edc.views.dialog.BlackTipDialog;

import java.util.ArrayList;
import java.util.List;

import sydelio.crabyter.view.title.UniteTitle;

public class DataSourceDetailActivity extends BaseActivity implements DataSourceDetailContract.IDataSourceDetailView {

    /**
     * Request codes given to startActivityForResult; onActivityResult dispatches on them.
     */
    public final static int DETAIL_CAMERA_CREATE_TASK = 20;
    public final static int DETAIL_CAMERA_PHOTO = 21;
    public final static int DETAIL_GALLERY = 22;

    /**
     * Result codes the launched screens send back; onActivityResult checks 2001 and 2002 under
     * request 20, 2101 and 2102 under 21, and 2202 and 2203 under 22.
     */
    public final static int DETAIL_CAMERA_TASK_CREATE_SUCCESS = 2001;
    public final static int DETAIL_CAMERA_TASK_CREATE_EMPTY = 2002;
    public final static int DETAIL_CAMERA_PHOTO_CLEAR = 2101;
    public final static int DETAIL_CAMERA_PHOTO_CHANGE = 2102;
    public final static int DETAIL_GALLERY_CLEAR = 2202;
    public final static int DETAIL_GALLERY_CHANGE = 2203;

    @BindView(R.id.title)
    UniteTitle title;
    @BindView(R.id.task_photo_grid)
    LRecyclerView mRecyclerView;
    @BindView(R.id.task_detail_icon)
    ImageView mViewTaskIcon;
    @BindView(R.id.task_detail_id)
    TextView mViewTaskId;
    @BindView(R.id.task_detail_status)
    TextView mViewTaskStatus;
    @BindView(R.id.task_detail_add_photo_current)
    ImageView mViewTaskTakePhoto;
    @BindView(R.id.task_detail_tag)
    ImageView mViewTaskTag;
    @BindView(R.id.layout_menu_upload)
    LinearLayout mLayoutMenuUpload;
    @BindView(R.id.layout_menu_create_task)
    LinearLayout mLayoutMenuCreateTask;
    @BindView(R.id.bottom_layout_task)
    LinearLayout mLayoutBottomMenu;
    @BindView(R.id.bottom_layout_select)
    LinearLayout mLayoutBottomSelectCategory;
    @BindView(R.id.task_select_move)
    TextView mViewChangeType;
    @BindView(R.id.task_select_delete)
    TextView mViewDelete;

    DataSourceDetailAdapter mAdapter;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    List<Visitable> mVisitables;
    ArrayList<DataSourcePhotoBean> mPhotoBeanList;
    /**
     * Current task: set by refreshView and read by the take-photo paths, the result paths and
     * resultSet.
     */
    DataSourceTask mDataSourceTask = null;
    /**
     * Task most recently handed to the camera screen by startTakePhoto.
     */
    DataSourceTask tempDataSourceTask;
    boolean resumeTakePhoto = false;
    /**
     * Counts tasks the camera screen reported as created; once it exceeds one, resultSet returns
     * 118 instead of the requested code.
     */
    private int countCreate = 0;
    private DataSourceDetailContract.IPresenterDataSourceDetail mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_source_detail);
        ButterKnife.bind(this);

        DataSourceTask task = (DataSourceTask) getIntent().getSerializableExtra("data");
        // Built before initRecyclerView and initView, because both ask mPresenter for its select
        // tag and click listener.
        mPresenter = new PresenterDataSourceDetail(this, this);
        mPresenter.refreshDataSourceTask(task);
        mPresenter.getPhotoCategoryList(false);
        title.setBackOnClickListener(v -> clickExit());
        title.setRightListener(v -> mPresenter.onEventSelect());
        initRecyclerView();
        initView();
        refreshView(task);
        // Image loading comes last, because its results land in refreshGridView, which needs
        // mVisitables, mPhotoBeanList and mAdapter from initRecyclerView.
        mPresenter.initDataSourceImages();

    }

    /**
     * Click handling for all six controls lives in the listener the presenter supplies.
     */
    private void initView() {
        mViewTaskTakePhoto.setOnClickListener(mPresenter.getOnClickListener());
        mViewTaskTag.setOnClickListener(mPresenter.getOnClickListener());
        mLayoutMenuUpload.setOnClickListener(mPresenter.getOnClickListener());
        mLayoutMenuCreateTask.setOnClickListener(mPresenter.getOnClickListener());
        mViewChangeType.setOnClickListener(mPresenter.getOnClickListener());
        mViewDelete.setOnClickListener(mPresenter.getOnClickListener());

    }

    @Override
    public void refreshView(DataSourceTask task) {
        // Stored first so that later take-photo and result paths work on this task.
        mDataSourceTask = task;
        // 任务ID
        mViewTaskId.setText("ID: " + task.getPatientCode());
        switchTaskStatus(task.getStatus());
        // Runs after switchTaskStatus, so its tag icon, upload enablement and upload background
        // override what status 990 sets.
        switchImageFilter(task.isImageMissing());
    }

    @Override
    public void refreshGridView(List<Visitable> visitables, List<DataSourcePhotoBean> photoList) {
        mVisitables.clear();
        mVisitables.addAll(visitables);
        // The move dialog passes mPhotoBeanList itself; clearing it before addAll would empty it,
        // so a same-list refresh keeps the contents untouched.
        if (photoList != mPhotoBeanList) {
            mPhotoBeanList.clear();
            mPhotoBeanList.addAll(photoList);
        }
        // A full notify, since both the row list and the selection flags the rows show may have
        // changed.
        mAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        // Four spans per row; the span lookup below decides how many each item takes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        // reset
        mVisitables = new ArrayList<>();
        mPhotoBeanList = new ArrayList<>();
        // The factory holds the same mPhotoBeanList instance that refreshGridView refills, so row
        // holders see current photos and selection flags.
        ListTypeFactory typeFactory = new ListTypeFactory(mPresenter.getSelectTag(), this);
        typeFactory.setDataSourceTask(mDataSourceTask);
        typeFactory.setPhotoBeanList(mPhotoBeanList);
        mAdapter = new DataSourceDetailAdapter(typeFactory, mVisitables);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // 处理4个Item
        mLRecyclerViewAdapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            // 需要占满即设置4
            Visitable visitable = mVisitables.get(position);
            // PhotoList and Category items fill the whole row (4 spans), and every other item
            // takes one span. For example, a category row spans 4 and the next four photos share
            // one row at 1 span each.
            if (visitable instanceof PhotoList || visitable instanceof Category) {
                return gridLayoutManager.getSpanCount();
            } else {
                return 1;
            }
        });
        // The list shows exactly what the presenter supplies: no load-more or pull-to-refresh, and
        // nested scrolling is off.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void showDeleteBar(boolean statusChangeEnter) {
        if (statusChangeEnter) {
            // Selection mode is refused with a toast when there are no photos, so the select bar
            // and later delete paths never start on an empty list.
            if (mPhotoBeanList.isEmpty()) {// 不进入勾选状态
                ToastUtil.show(R.string.task_photo_select_empty);
                return;
            }
            title.setRightStr(R.string.cancel);
            mLayoutBottomMenu.setVisibility(View.GONE);
            mLayoutBottomSelectCategory.setVisibility(View.VISIBLE);
            // Leftover selections are cleared and the move and delete controls start disabled;
            // only switchDeleteStatus(true) enables them again.
            clearSelect();
            mAdapter.notifyDataSetChanged();
            switchDeleteStatus(false);
            // 1.获取控件的高度
            int height = mLayoutBottomSelectCategory.getHeight();
            // 设置控件的平移动画
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(mLayoutBottomSelectCategory, "TranslationY", height, 0f);
            // Slides the bar from its own height below its place up to rest, over 500 ms.
            moveIn.setDuration(500);
            moveIn.start();
        } else {
            // Leaving selection mode restores the normal bottom menu and the title's right text.
            mAdapter.notifyDataSetChanged();
            title.setRightStr(R.string.title_task_photo_right);
            mLayoutBottomMenu.setVisibility(View.VISIBLE);
            mLayoutBottomSelectCategory.setVisibility(View.GONE);
            // 1.获取控件的高度
            int height = mLayoutBottomSelectCategory.getHeight();
            // 设置控件的平移动画
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(mLayoutBottomSelectCategory, "TranslationY", 0, height);
            moveIn.setDuration(500);
            moveIn.start();
        }
    }

    private void clearSelect() {
        // Resets the flag that the move and delete paths use to pick photos.
        for (DataSourcePhotoBean bean : mPhotoBeanList) {
            bean.selected = false;
        }
    }

    @Override
    public void switchDeleteStatus(boolean isEnable) {
        // Enables or disables the bottom menu and both selection actions together.
        mLayoutBottomMenu.setEnabled(isEnable);
        mViewChangeType.setEnabled(isEnable);
        mViewDelete.setEnabled(isEnable);
    }

    @Override
    public void showMoveTypeDialog(List<MenuExpandType> list) {
        // 统计选中的照片数
        int count = 0;
        // The selected count is passed to the dialog.
        for (DataSourcePhotoBean bean : mPhotoBeanList) {
            if (bean.selected) {
                count++;
            }
        }
        MenuCategoryDialog dialog = new MenuCategoryDialog(this, list, count);
        // Every selected photo takes the chosen category, subcategory name and value, and loses
        // its selection flag.
        dialog.setTypeSelectListener(select -> {
            for (DataSourcePhotoBean bean : mPhotoBeanList) {
                if (bean.selected) {
                    bean.setCategory(select.getCategory());
                    bean.setSubCategory(select.getSubCategoryName());
                    bean.setSubCategoryVal(select.getSubCategoryVal());
                    bean.selected = false;
                }
            }
            // The same call the title's right button and clickExit make, issued after the move.
            mPresenter.onEventSelect();
            // Rows are rebuilt from the updated photos with the presenter's category list, so
            // moved photos regroup under their new category.
            List<Visitable> visitablesNew = PresenterDataSourceDetail.convertPhotoVisitable(mPhotoBeanList, mPresenter.getCategoryList());
            // Passing mPhotoBeanList itself lets refreshGridView's identity check keep it intact.
            refreshGridView(visitablesNew, mPhotoBeanList);

            BlackTipDialog tipDialog = new BlackTipDialog(this,
                    new StringBuffer(getString(R.string.task_photo_select_move_tip)).append(select.getSubCategoryName()).append("”").toString());
            tipDialog.show();
            // Saves the whole list, not only the moved photos.
            DataSourcePhotoManager.getInstance().update(mPhotoBeanList);
        });
        dialog.show();
    }

    @Override
    public void onEventTakePhoto(ArrayList<Category> categoryList) {
        startTakePhoto(mDataSourceTask, categoryList, false);
    }

    @Override
    public void onEventTakePhotoNewTask(DataSourceTask task, ArrayList<Category> categoryList) {
        startTakePhoto(task, categoryList, true);
    }

    @Override
    public void onEventDelete() {
        ArrayList<DataSourcePhotoBean> array = new ArrayList<>();
        // Collects the selected photos for the presenter, leaving mPhotoBeanList unchanged here.
        for (DataSourcePhotoBean bean : mPhotoBeanList) {
            if (bean.selected) {
                array.add(bean);
            }
        }

        // When every photo is selected, the dialog uses the delete-all message and true is passed.
        // Example: 5 photos with 5 selected take this branch, while 5 with 3 selected, or with
        // none, take the other.
        if (array.size() == mPhotoBeanList.size()) {// 全部删除
            new AlertDialog.Builder(this)
                    .setMessage(R.string.tip_data_source_delete_photo_all)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        mPresenter.onEventDeletePhoto(mPhotoBeanList, array, true);
                    })
                    .setNegativeButton(R.string.cancel, null).create().show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.tip_data_source_delete_photo)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        mPresenter.onEventDeletePhoto(mPhotoBeanList, array, false);
                    })
                    .setNegativeButton(R.string.cancel, null).create().show();

        }
    }

    @Override
    public void onDeleteAll() {
        //result
        // Result 111 with the task, or 118 after new tasks, as the gallery-clear path returns.
        resultSet(111, mDataSourceTask, true);
    }

    /**
     * The request code and the "tag_from" value both follow isCreateTask, so the camera screen's
     * reply is routed to the matching branch of onActivityResult.
     */
    private void startTakePhoto(DataSourceTask task, ArrayList<Category> categoryList, boolean isCreateTask) {
        tempDataSourceTask = task;
        Intent intent = new Intent(this, CameraDataSourceActivity.class);
        intent.putExtra("data_source", task);
        intent.putExtra("category", categoryList);
        intent.putExtra("tag_from", isCreateTask ? CameraDataSourceActivity.From.FROM_DETAIL_CREATE : CameraDataSourceActivity.From.FROM_DETAIL);
        startActivityForResult(intent, isCreateTask ? DETAIL_CAMERA_CREATE_TASK : DETAIL_CAMERA_PHOTO);
        resumeTakePhoto = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code has its own result handling; result codes not listed are ignored.
        if (requestCode == DETAIL_CAMERA_CREATE_TASK) {// 拍照新任务返回
            switch (resultCode) {
                case DETAIL_CAMERA_TASK_CREATE_SUCCESS:
                    // 得到新的新建结果
                    DataSourceTask newTask = getTaskFromIntent(data);
                    if (newTask != null) {
                        // Counted only when a task actually came back; the count later decides
                        // between 118 and the usual result code.
                        countCreate++;
                        // The new task becomes current in the presenter and its images are
                        // reloaded through initDataSourceImagesLocal.
                        mPresenter.refreshDataSourceTask(newTask);
                        mPresenter.initDataSourceImagesLocal(newTask);
                    }
                    break;
                case DETAIL_CAMERA_TASK_CREATE_EMPTY:
                    DataSourceTask task = getTaskFromIntent(data);
                    if (task != null) {
                        // A task that came back empty is removed from DataSourceManager by its id.
                        DataSourceManager.getInstance().delete(task.getId());
                    }
                    // 删除任务
                    break;
                default:
                    break;
            }
        } else if (requestCode == DETAIL_CAMERA_PHOTO) {// 照片新增返回
            switch (resultCode) {
                case DETAIL_CAMERA_PHOTO_CLEAR:
                    // A clear result ends this screen with code 116; a change result reloads the
                    // current task's images and keeps the screen open.
                    resultSet(116, mDataSourceTask, true);
                    break;
                case DETAIL_CAMERA_PHOTO_CHANGE:
                    mPresenter.initDataSourceImagesLocal(mDataSourceTask);
                    break;
                default:
                    break;
            }
        } else if (requestCode == DETAIL_GALLERY) {// 相册返回
            switch (resultCode) {
                case DETAIL_GALLERY_CLEAR:
                    // A gallery clear ends the screen with code 111; a gallery change reloads the
                    // images.
                    resultSet(111, mDataSourceTask, true);
                    break;
                case DETAIL_GALLERY_CHANGE:
                    mPresenter.initDataSourceImagesLocal(mDataSourceTask);
                    break;
                default:
                    break;
            }
        } else {
            // For any other request code, only the camera clear result is acted on, and it ends
            // the screen the same way as above.
            if (resultCode == DETAIL_CAMERA_PHOTO_CLEAR) {
                resultSet(116, mDataSourceTask, true);
                return;
            }
        }
    }

    private void resultSet(int code, DataSourceTask task, boolean isFinish) {
        // Example: after zero or one created task, the caller gets the given code plus the task
        // when one is given; after two, it gets only 118 with no data.
        if (countCreate <= 1) {
            Intent data = new Intent();
            if (task != null) {
                data.putExtra("data_source", task);
            }
            setResult(code, data);
        } else {// 新建任务后
            setResult(118);
        }
        // Every caller in this class passes true, so each result is followed by finish.
        if (isFinish) {
            finish();
            return;
        }
    }

    @Nullable
    private DataSourceTask getTaskFromIntent(Intent data) {
        // A screen that returns without data yields null, and callers skip their work on null.
        if (data == null) {
            return null;
        }
        return (DataSourceTask) data.getSerializableExtra("data_source");
    }

    /**
     * 数据加载
     */
    @Override
    public void showProgress() {
        super.showWaitDialog();
    }

    @Override
    public void hideProgress() {
        hideWaitDialog();
    }

    /**
     * Sets the header and controls from the status code; only 990 leaves photo taking and the
     * right title button available.
     */
    @Override
    public void switchTaskStatus(int statusNew) {
        switch (statusNew) {
            // Statuses 2, 4, 5 and 9 share one locked layout: gray icon, visible status text, and
            // no right button, camera, tag or upload menu. Only the text differs.
            case 2: {
                title.hideRight();
                mViewTaskIcon.setImageResource(R.drawable.icon_photo_task_gray);
                mViewTaskStatus.setVisibility(View.VISIBLE);
                mViewTaskStatus.setText(R.string.task_status_uploaded);
                mViewTaskTakePhoto.setVisibility(View.GONE);
                mViewTaskTag.setVisibility(View.GONE);
                // 禁止上传
                mLayoutMenuUpload.setVisibility(View.GONE);
                break;
            }
            case 4:
            case 5: {
                title.hideRight();
                mViewTaskIcon.setImageResource(R.drawable.icon_photo_task_gray);
                mViewTaskStatus.setVisibility(View.VISIBLE);
                mViewTaskStatus.setText(R.string.task_status_entered);
                mViewTaskTakePhoto.setVisibility(View.GONE);
                mViewTaskTag.setVisibility(View.GONE);
                // 禁止上传
                mLayoutMenuUpload.setVisibility(View.GONE);
                break;
            }
            case 9: {
                title.hideRight();
                mViewTaskIcon.setImageResource(R.drawable.icon_photo_task_gray);
                mViewTaskStatus.setVisibility(View.VISIBLE);
                mViewTaskStatus.setText(R.string.task_status_invalid);
                mViewTaskTakePhoto.setVisibility(View.GONE);
                mViewTaskTag.setVisibility(View.GONE);
                // 禁止上传
                mLayoutMenuUpload.setVisibility(View.GONE);
                break;
            }
            // 991 hides the same controls but leaves the icon and the upload menu as they were.
            case 991:
                title.hideRight();
                mViewTaskStatus.setVisibility(View.VISIBLE);
                mViewTaskStatus.setText(R.string.task_status_failed);
                mViewTaskTakePhoto.setVisibility(View.GONE);
                mViewTaskTag.setVisibility(View.GONE);
                break;
            case 990:
                // 990 shows the right button, camera and tag, and enables the blue upload menu;
                // switchImageFilter may then override the tag and upload menu.
                title.showRight();
                mViewTaskIcon.setImageResource(R.drawable.icon_photo_task_blue);
                mViewTaskStatus.setVisibility(View.GONE);
                mViewTaskTakePhoto.setVisibility(View.VISIBLE);
                mViewTaskTag.setVisibility(View.VISIBLE);
                mViewTaskTag.setImageResource(R.drawable.lost_blue);
                // 显示上传，能选择复选
                mLayoutMenuUpload.setEnabled(true);
                mLayoutMenuUpload.setVisibility(View.VISIBLE);
                mLayoutMenuUpload.setBackgroundResource(R.drawable.selector_bg_blue);
                break;
            // Any other code hides camera, tag and upload and shows the unknown-status text,
            // leaving the icon and title button unchanged.
            default:
                // 未知状态
                mViewTaskTakePhoto.setVisibility(View.GONE);
                mViewTaskStatus.setVisibility(View.VISIBLE);
                mViewTaskTag.setVisibility(View.GONE);
                mViewTaskStatus.setText(R.string.task_unknown);
                mLayoutMenuUpload.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void switchImageFilter(boolean isImageLost) {
        // Lost images give a red tag and a disabled, gray upload menu; otherwise the tag is blue
        // and upload is enabled.
        mViewTaskTag.setImageResource(isImageLost ? R.drawable.lost_red : R.drawable.lost_blue);
        mLayoutMenuUpload.setEnabled(!isImageLost);
        mLayoutMenuUpload.setBackgroundResource(isImageLost ? R.drawable.shape_bg_gray_deep_corner : R.drawable.selector_bg_blue);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it goes through clickExit instead of the default close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void clickExit() {
        // While the select menu is showing, back only leaves it and keeps the screen open.
        if (mPresenter.isShowSelectMenu()) {
            mPresenter.onEventSelect();
            return;
        }
        // Passes no task, so the result carries no "data_source" extra, or is 118 when more than
        // one task was created.
        resultSet(114, null, true);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
