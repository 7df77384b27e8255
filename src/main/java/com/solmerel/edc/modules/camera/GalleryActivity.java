/*
 * Shows a swipeable gallery of photos passed in through the launching intent, with a position
 * counter and delete and edit actions. The photo models from the "data" extra are turned into a
 * parallel list of paths that feeds the pager adapter, so photoList and pathList are kept
 * index-aligned. Deleting removes the stored record, the file and both list entries. Editing hands
 * the current photo to MosaicEditActivity, and on return updates that photo's path and rebuilds
 * the album.
 */
package com.solmerel.edc.modules.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.cache.RefreshTag;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.modules.camera.mosaic.MosaicEditActivity;
import com.solmerel.edc.tools.FileTools;
import com.linj.PhotoModel;
import com.linj.album.view.AlbumViewPager;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements View.OnClickListener{
    private AlbumViewPager mViewPager;
    private ImageView mBackView;
    private ImageView mDelete;
    private TextView mCountView;
    AlbumViewPager.ViewPagerAdapter mAdapter;
    /**
     * File paths taken from photoList in the same order; rebuilt on each loadAlbum call and null
     * until the first call with a non-null list.
     */
    ArrayList<String> pathList;
    /**
     * Photo models from the intent; stays null when the extra is absent, in which case no album is
     * loaded.
     */
    ArrayList<PhotoModel> photoList;
    private TextView mMenuEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        mViewPager = (AlbumViewPager) findViewById(R.id.gallery_viewpager);
        mBackView = (ImageView) findViewById(R.id.gallery_finish);
        mDelete = (ImageView) findViewById(R.id.gallery_delete);
        mCountView = (TextView) findViewById(R.id.gallery_num);
        mMenuEdit = (TextView)findViewById(R.id.menu_edit);

        mBackView.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mMenuEdit.setOnClickListener(this);

        // Unchecked cast of the serialized extra; a missing extra gives null, which loadAlbum and
        // the later checks tolerate.
        photoList = (ArrayList<PhotoModel>) getIntent().getSerializableExtra("data");

        mViewPager.setOnPageChangeListener(pageChangeListener);

        loadAlbum(photoList);

        // The start page is applied only when it falls inside the list, e.g. index 4 with 3 photos
        // leaves the current page unchanged.
        int index = getIntent().getIntExtra("index", 0);
        if (photoList != null && index < photoList.size()) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Rebuilds pathList from the models and installs a new adapter over it, so it also refreshes
     * the pager after an edit changes a path. An empty list installs no adapter and shows "0/0"; a
     * null list changes nothing.
     */
    private void loadAlbum(ArrayList<PhotoModel> photoList) {
        if(photoList == null){
            return;
        }
        pathList = new ArrayList<String>();
        if (!photoList.isEmpty()){
            for(PhotoModel p:photoList){
                pathList.add(p.getPath());
            }

            mAdapter = mViewPager.new ViewPagerAdapter(pathList);
            mViewPager.setAdapter(mAdapter);

            updateCountView();
        } else {
            mCountView.setText("0/0");
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (mViewPager.getAdapter() != null) {
                String text = (position + 1) + "/" + mViewPager.getAdapter().getCount();
                mCountView.setText(text);
            }else {
                mCountView.setText(0+"/"+0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 当前预览图片的index
     */
    private int editIndex = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_finish:
                finish();
                break;
            case R.id.gallery_delete:
                // Deletion runs only after confirmation; the dialog is not cancelable, so one of
                // its two buttons must be chosen.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.tip_delete_confirm_photo))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCurrentItem();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setCancelable(false)
                        .show();
                break;
            case R.id.menu_edit:
                int index = mViewPager.getCurrentItem();
                // Guards against an edit tap with no models or no valid current page.
                if(photoList == null || index < 0 || index >= photoList.size()){
                    return;
                }
                // Remembered so onActivityResult knows which model the editor changed, since the
                // result may not name it.
                editIndex = index;

                Intent i = new Intent();
                i.setClass(this, MosaicEditActivity.class);
                i.putExtra("data", photoList.get(index));
                // Request code 222 is not checked on return; onActivityResult acts on result code
                // 111 alone.
                startActivityForResult(i, 222);
                break;
        }
    }

    /**
     * Removes the page on screen in this order: the database record by path, the RefreshTag delete
     * flag, the file on disk, then the list entries. When the last photo goes, the activity closes
     * instead of showing an empty pager.
     */
    private void deleteCurrentItem() {
        int index = mViewPager.getCurrentItem();
        if(pathList == null || index < 0 || index >= pathList.size()){
            return;
        }
        String resultData = pathList.get(index);
        PhotoManager.getInstance().deleteByPath(resultData);
        RefreshTag.getIns().setDeleteFile();

        FileTools.deleteFile(resultData);

        if (resultData != null){
            // The path list is trimmed by value and the model list by index; the adapter is then
            // told the data changed.
            pathList.remove(resultData);
            photoList.remove(index);
            mAdapter.notifyDataSetChanged();
            if (pathList.size() > 0){
                updateCountView();
            }else {
                finish();
            }
        }
    }

    /**
     * The counter is the current page plus one over the path count, e.g. page 0 of 3 shows "1/3";
     * an empty list closes the activity.
     */
    private void updateCountView() {
        if(pathList != null){
            if(pathList.isEmpty()){
                finish();
            }else {
                mCountView.setText(mViewPager.getCurrentItem() + 1 + "/" + pathList.size()); //update count view
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 111 is handled; any other result leaves the models as they are.
        if(resultCode == 111){
            if(data != null){
                String path = data.getStringExtra("data");
                String name = data.getStringExtra("file_name");
                // With a remembered index, the returned path replaces that model's path even if
                // the extra was absent. Otherwise, the first model whose name matches the returned
                // file name is updated.
                if(editIndex != -1 && editIndex >=0 && editIndex < photoList.size()){
                    photoList.get(editIndex).setPath(path);
                    loadAlbum(photoList);
                }else if(name != null){
                    for (PhotoModel model : photoList){
                        if(model.getName().equals(name)){
                            model.setPath(path);
                            loadAlbum(photoList);
                            break;
                        }
                    }
                }
            }else if(editIndex != -1 && editIndex >=0 && editIndex < photoList.size()){
                String name = photoList.get(editIndex).getName();
                PhotoModel photoModel = PhotoManager.getInstance().getPhoto(name);
                photoList.get(editIndex).setPath(photoModel.getPath());
                loadAlbum(photoList);
            }
        }
    }
}
