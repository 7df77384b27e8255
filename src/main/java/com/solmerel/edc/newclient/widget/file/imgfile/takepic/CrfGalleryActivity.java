/*
 * Pages through the photos passed in the "data" extra, starting at the optional "index" extra, and
 * lets the user delete the one on screen. Each PhotoUploadInfo adds to pathList its photo model's
 * local path, or its attached file URL when it has no model, so pathList stays index-aligned with
 * photoList. A confirmed delete first asks the server through TaskCrfWidget. Only on success does
 * it remove the local record, the file and both list entries, finishing when none remain.
 */
package com.solmerel.edc.newclient.widget.file.imgfile.takepic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrfWidget;
import com.solmerel.edc.newclient.widget.file.imgfile.PhotoUploadInfo;
import com.solmerel.edc.newclient.widget.file.imgfile.RefreshDeleteCrfImg;
import com.solmerel.edc.tools.FileTools;
import com.linj.album.view.AlbumViewPager;

import java.util.ArrayList;

import okhttp3.Call;

public class CrfGalleryActivity extends BaseActivity implements View.OnClickListener {

    private AlbumViewPager mViewPager;
    private ImageView mBackView;
    private ImageView mDelete;
    private TextView mCountView;
    ArrayList<String> pathList;
    AlbumViewPager.ViewPagerAdapter mAdapter;
    ArrayList<PhotoUploadInfo> photoList;//删除的时候用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        mViewPager = (AlbumViewPager) findViewById(R.id.gallery_viewpager);
        mBackView = (ImageView) findViewById(R.id.gallery_finish);
        mDelete = (ImageView) findViewById(R.id.gallery_delete);
        mCountView = (TextView) findViewById(R.id.gallery_num);

        mBackView.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        // Null when the extra is missing; loadAlbum then returns without an adapter, and the
        // counter keeps its layout text.
        photoList = (ArrayList<PhotoUploadInfo>) getIntent().getSerializableExtra("data");
        mViewPager.setOnPageChangeListener(pageChangeListener);
        loadAlbum(photoList);
        int index = getIntent().getIntExtra("index", 0);

        // The start index is applied only when it is below the list size; otherwise the pager
        // stays on its first page.
        if (photoList != null && index < photoList.size()) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * An empty list shows 0/0 and sets no adapter. A non-empty list is mapped to paths, bound to a
     * new adapter and counted.
     */
    private void loadAlbum(final ArrayList<PhotoUploadInfo> photoList) {
        if (photoList == null) {
            return;
        }
        pathList = new ArrayList<>();
        if (!photoList.isEmpty()) {
            for (PhotoUploadInfo info : photoList) {
                if (info.getPhotoModel() == null) {
                    pathList.add(info.getAttachedFile().getFileUrl());
                } else {
                    pathList.add(info.getPhotoModel().getPath());
                }
            }
            mAdapter = mViewPager.new ViewPagerAdapter(pathList);
            mViewPager.setAdapter(mAdapter);
            updateCountView();
        } else {
            mCountView.setText("0/0");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_delete:
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.tip_delete_confirm))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index is taken when the user confirms, and the callback
                                // finds that photo again by its record.
                                deleteCurrentItemNet(mViewPager.getCurrentItem());
                            }
                        }).setNegativeButton(getString(R.string.cancel), null).setCancelable(false).show();
                break;
            case R.id.gallery_finish:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Ignores an index outside photoList. The server delete is keyed by the item's image id. A
     * call result other than 1 shows the server's error message, and a transport error shows a
     * generic failure toast.
     */
    private void deleteCurrentItemNet(final int index) {
        if (photoList == null || index < 0 || index >= photoList.size()) {
            return;
        }
        final PhotoUploadInfo item = photoList.get(index);

        TaskCrfWidget.getInstance().deleteCrfImg(item.getImgId(), new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if (response.getCallResult() == 1) {
                    int current = photoList.indexOf(item);
                    // An index of -1 means the item has already left the list, so nothing more is
                    // deleted.
                    if (current >= 0) {
                        // The image id is recorded through RefreshDeleteCrfImg only after the
                        // server has confirmed the delete.
                        RefreshDeleteCrfImg.saveDeleteIds(item.getImgId());
                        deleteCurrentItem(current);
                    }
                } else {
                    ToastUtil.show(response.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(R.string.tip_delete_fail);
            }
        });
    }

    /**
     * Removes the stored record and the file for the path at this index, then drops that entry
     * from both lists. When the last photo goes the gallery finishes; otherwise the counter is
     * refreshed.
     */
    private void deleteCurrentItem(int index) {
        if (index < 0 || index >= pathList.size()) {
            return;
        }
        String path = pathList.get(index);
        CrfPhotoManager.getInstance().deleteByPath(path);
        FileTools.deleteFile(path);
        if (path != null) {
            pathList.remove(path);
            // 与pathList保持同步，后续删除按下标取图片id
            photoList.remove(index);
            mAdapter.notifyDataSetChanged();
            if (pathList.size() > 0) {
                updateCountView();
            } else {
                finish();
            }
        }
    }

    /**
     * Shows the one-based page over the total, so current item 0 of 3 gives 1/3. It finishes when
     * the list is empty.
     */
    private void updateCountView() {
        if (pathList != null) {
            if (pathList.isEmpty()) {
                finish();
            } else {
                mCountView.setText((mViewPager.getCurrentItem() + 1) + "/" + pathList.size());
            }
        }
    }

    /**
     * Keeps the counter in step with swiping, so position 2 of 5 pages gives 3/5; without an
     * adapter it shows 0/0.
     */
    @SuppressWarnings("deprecation")
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (mViewPager.getAdapter() != null) {
                String text = (position + 1) + "/" + mViewPager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
