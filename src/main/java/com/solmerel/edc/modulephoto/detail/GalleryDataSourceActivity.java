/*
 * Full-screen gallery that pages through a data source's photos, lets the user filter them by
 * category and delete the current one, and reports deletions back when opened from the detail
 * page. onCreate reads the task, photo list, category lists, start index and origin from the
 * intent and hands the lists to the presenter. The contract's view methods (initCateGorySelect,
 * loadAlbum, indexCategory, disableCategorySelect) then fill the category bar, build the pager
 * adapter and switch between the pager and the empty text. The clear and change flags set by
 * deleteCurrentItem decide which result code customFinish returns.
 */
package com.solmerel.edc.modulephoto.detail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.solmerel.edc.modulephoto.detail.adapter.DataSourceViewPager;
import com.solmerel.edc.modulephoto.detail.impl.gallery.DataSourceGalleryContract;
import com.solmerel.edc.modulephoto.detail.impl.gallery.PresenterGalleryDataSource;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;
import com.solmerel.edc.tools.FileTools;
import com.solmerel.edc.views.CategorySelect;
import com.linj.FileOperateUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryDataSourceActivity extends BaseActivity implements DataSourceGalleryContract.IDataSourceGalleryView {
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        // Count text is 1-based over the adapter's size, so page index 2 of 5 shows "3/5". The
        // category bar is synced from photoList, not from the adapter's list, and an index past
        // photoList's end leaves the bar unchanged because the exception is swallowed.
        @Override
        public void onPageSelected(int i) {
            if (mViewPager.getAdapter() != null) {
                String count = String.valueOf(i + 1) + "/" + mViewPager.getAdapter().getCount();
                mCountView.setText(count);
                try {
                    DataSourcePhotoBean bean = photoList.get(i);
                    mViewCategorSelect.setCategoryStr(bean.getCategory(), bean.getSubCategory());
                } catch (IndexOutOfBoundsException e) {

                }
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    private DataSourceViewPager mViewPager;
    private ImageView mBackView;
    private TextView mEmptyView;
    private ImageView mDelete;
    private TextView mCountView;
    private RelativeLayout mLayoutTitle;
    private CategorySelect mViewCategorSelect;
    /**
     * True while a photo tap has hidden the title bar and category bar; each tap flips it.
     */
    private boolean mClicked = false;
    /**
     * Cleared by disableCategorySelect so later indexCategory calls do not show the delete button
     * again.
     */
    private boolean enableDelete = true;

    /**
     * Taken from the intent and replaced with an empty list when absent, so it is non-null after
     * onCreate; used for bounds checks and the delete-all decision.
     */
    ArrayList<DataSourcePhotoBean> photoList;

    DataSourceGalleryContract.IPresenterDataSourceGallery mPresenter;

    DataSourceViewPager.ViewPagerAdapter mAdapter;

    DataSourceTask mDataSourceTask;

    CategorySelect.onCategoryChange mOnTypeChangeListener = new CategorySelect.onCategoryChange() {
        @Override
        public void onChangeCategory(int i) {

        }

        @Override
        public void onChangeItem(Category category) {
            // Picking a category only delegates to the presenter, which filters the photos for
            // that category.
            mPresenter.filterCategory(category);
        }
    };

    View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.gallery_finish:
                customFinish();
                break;
            case R.id.gallery_delete:
                // Counts photoList, not the pager's items. With one photo left, confirming shows
                // the delete-all message and ends the activity instead of staying on an empty
                // pager.
                boolean deleteAll = photoList.size() == 1 ? true : false;
                new AlertDialog.Builder(this)
                        .setMessage(deleteAll ? R.string.tip_data_source_delete_photo_all : R.string.tip_data_source_delete_photo)
                        .setPositiveButton(R.string.confirm, (dialoginterface, i) -> deleteCurrentItem(deleteAll))
                        .setNegativeButton(R.string.cancel,
                                null).setCancelable(false).show();
                break;
            default:
                break;
        }
    };
    /**
     * Set when the last photo is deleted; customFinish checks it before change, so it wins.
     */
    private boolean clear = false;
    /**
     * Set after a partial deletion so the detail page is told to refresh.
     */
    private boolean change = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_data_source);
        // Registered for PhotoDeleteEvent delivery; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        mDataSourceTask =  (DataSourceTask) getIntent().getSerializableExtra("data_source");

        tagFrom = (From) getIntent().getSerializableExtra("tag_from");
        mViewPager = (DataSourceViewPager) findViewById(R.id.gallery_viewpager);
        mBackView = (ImageView) findViewById(R.id.gallery_finish);
        mDelete = (ImageView) findViewById(R.id.gallery_delete);
        mCountView = (TextView) findViewById(R.id.gallery_num);
        mLayoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        mViewCategorSelect = (CategorySelect) findViewById(R.id.category_select);
        mEmptyView = (TextView) findViewById(R.id.empty_text);

        mViewCategorSelect.setModeGallery();
        mViewCategorSelect.setDataSourceId(mDataSourceTask.getPatientCode());

        mBackView.setOnClickListener(mOnClickListener);
        mDelete.setOnClickListener(mOnClickListener);

        mViewPager.setOnPageChangeListener(pageChangeListener);

        photoList = (ArrayList<DataSourcePhotoBean>) getIntent().getSerializableExtra("data");
        ArrayList<Category> crfCate = (ArrayList<Category>) getIntent().getSerializableExtra("category_crf");
        ArrayList<Category> patientCate = (ArrayList<Category>) getIntent().getSerializableExtra("category_patient");
        mPresenter = new PresenterGalleryDataSource(this);
        // A missing "data" extra becomes an empty list so the category loop and size checks below
        // do not dereference null.
        if (photoList == null) {
            photoList = new ArrayList<>();
        }

        // Coming from the detail page, build the categories from the photos themselves
        if (tagFrom == From.FROM_DETAIL) {
            crfCate = new ArrayList<>();
            patientCate = new ArrayList<>();
            ArrayList<String> filter = new ArrayList<>();
            // One Category per distinct sub-category name, built from the first photo that has it:
            // photos with sub-categories A, A, B yield two entries. Category 1 goes to the patient
            // list, every other value to the CRF list.
            for (DataSourcePhotoBean bean : photoList) {
                if (!filter.contains(bean.getSubCategory())) {
                    filter.add(bean.getSubCategory());
                    Category category = new Category();
                    category.setCategory(bean.getCategory());
                    category.setSubCategoryName(bean.getSubCategory());
                    category.setSubCategoryVal(bean.getSubCategoryVal());
                    if (bean.getCategory() == 1) {
                        patientCate.add(category );
                    } else {
                        crfCate.add(category);
                    }
                }
            }
        }

        // Categories are handed over before the photos.
        mPresenter.setTypeListPatient(patientCate, crfCate);
        mPresenter.setPhotoList(photoList);

        // The start index defaults to 0 and is applied only when it falls inside photoList.
        int index = getIntent().getIntExtra("index", 0);
        if (photoList != null) {
            if (index < photoList.size()) {
                mViewPager.setCurrentItem(index);
            }
        }
        // The task's status goes to the presenter, which may lock the screen through
        // disableCategorySelect.
        mPresenter.checkStatus(mDataSourceTask.getStatus());

        // A drag on the empty text brings the pager back; returning false leaves the touch
        // unconsumed.
        mEmptyView.setOnTouchListener((view, event) -> {
            LogUtil.Event(event.getAction() + "");
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mEmptyView.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
            }
            return false;
        });

    }

    @Override
    public void initCateGorySelect(ArrayList<Category> patientCate, ArrayList<Category> crfCate) {
        mViewCategorSelect.setCategoryPatient(patientCate);
        mViewCategorSelect.setCategoryCrf(crfCate);
        mViewCategorSelect.setChangeListener(mOnTypeChangeListener);
    }

    @Override
    public void disableCategorySelect() {
        // Hides deleting and category changes.
        enableDelete = false;
        mDelete.setVisibility(View.GONE);
        mViewCategorSelect.disableSelect();
    }


    @Override
    public void loadAlbum(ArrayList<DataSourcePhotoBean> list) {
        // An empty or null list only resets the count to "0/0" and keeps any previous adapter.
        if(list == null || list.isEmpty()){
            mCountView.setText("0/0");
            return;
        }
        DataSourcePhotoBean bean = list.get(0);
        mViewCategorSelect.setCategoryStr(bean.getCategory(), bean.getSubCategory());

        // The adapter is an inner class of DataSourceViewPager, so it is created through the pager
        // instance.
        mAdapter = mViewPager.new ViewPagerAdapter(list);
        // Tapping a photo toggles the title bar and category selector
        mAdapter.setOnItemClick(view -> {
            mClicked = !mClicked;
            if (mClicked) {
                mViewCategorSelect.setVisibility(View.GONE);
                mLayoutTitle.setVisibility(View.GONE);
            } else {
                mViewCategorSelect.setVisibility(View.VISIBLE);
                mLayoutTitle.setVisibility(View.VISIBLE);
            }
        });
        mViewPager.setAdapter(mAdapter);
        // Uses the pager's current item for the numerator.
        updateCountView(list.size());
    }

    @Override
    public void indexCategory(int index) {
        // -1 means the chosen category has no photo: the empty text replaces the pager (only once
        // an adapter exists), delete is hidden and the count turns grey.
        if (index == -1) {
            if (mAdapter != null) {
                mEmptyView.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
            }
            mDelete.setVisibility(View.GONE);

            mCountView.setTextColor(getResources().getColor(R.color.text_gray_light));
            return;
        }


        mEmptyView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        if (enableDelete) {
            mDelete.setVisibility(View.VISIBLE);
        }
        mCountView.setTextColor(getResources().getColor(android.R.color.black));
        // Bounds are checked against the full photoList.
        if (index < photoList.size()) {
            mViewPager.setCurrentItem(index);
        }
    }


    /**
     * A zero count leaves the previous text untouched.
     */
    private void updateCountView(int count) {
        if (count != 0) {
            String countStr = String.valueOf(mViewPager.getCurrentItem() + 1) + "/" + count;
            mCountView.setText(countStr);
        }
    }

    private From tagFrom;

    private void deleteCurrentItem(boolean all) {
        // The pager removes its current item; a non-null return is the new count text.
        String result = mViewPager.deleteCurrentPath();
        if (result != null) {
            mCountView.setText(result);
        }

        if (all) {
            clear = true;
            customFinish();
        } else {
            ToastUtil.show(R.string.tip_delete_success);
            change = true;
        }
    }

    private void customFinish() {
        // From the camera the activity just finishes with no result. From the detail page, 2202 is
        // set when everything was deleted, otherwise 2203 when something was; with neither flag no
        // result is set before finishing.
        switch (tagFrom) {
            case FROM_CAMERA:
                finish();
                break;
            case FROM_DETAIL:
                // 2202: all photos deleted, 2203: some photos deleted
                if (clear) {
                    setResult(2202);
                } else if (change) {
                    setResult(2203);
                }
                finish();
                break;
        }
    }

    public enum From implements Serializable {
        FROM_CAMERA, FROM_DETAIL
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus runs this off the main thread: the database record is removed first, and the local
     * file, thumbnail file and source file are deleted only when a local path exists.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deletePhotoItem(PhotoDeleteEvent event) {
        DataSourcePhotoBean bean = event.bean;

        DataSourcePhotoManager.getInstance().delete(bean);
        if (bean.getLocalPath() != null) {
            FileTools.deleteFile(bean.getLocalPath());
            FileTools.deleteFile(bean.getThumbnailUrl());
            FileOperateUtil.deleteSourceFile(bean.getLocalPath(), this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through customFinish so the result code is set before closing.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            customFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Carries the photo whose record and files deletePhotoItem removes.
     */
    public static class PhotoDeleteEvent {
        public PhotoDeleteEvent(DataSourcePhotoBean bean) {
            this.bean = bean;
        }

        public DataSourcePhotoBean bean;
    }


}
