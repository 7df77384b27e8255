/*
 * Drives the camera screen for one data-source task. Stored photos are looked up by the study and
 * site held in RunDataIns and the task's patient code, and the last one in that list is shown as
 * the thumbnail. Category choices arrive through mChangeListener and are stamped onto each record
 * that createPhotoModel builds. saveImage writes the captured bytes to the app's pictures folder,
 * saves the record and returns a what=2 Message; writeThumbnail then shrinks the same bytes into a
 * cached JPEG and updates that saved record, so it belongs after a successful saveImage.
 */
package com.solmerel.edc.modulephoto.detail.impl.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.log.LogUtil;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;
import com.solmerel.edc.views.CategorySelect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PresenterCamera implements CameraContract.IPresenterCamera {

    CameraContract.ICameraView mView;

    DataSourceTask mDataSourceTask;

    public DataSourceTask getDataSourceTask() {
        return mDataSourceTask;
    }

    public PresenterCamera(CameraContract.ICameraView view, DataSourceTask dataSourceTask) {
        mView = view;
        mDataSourceTask = dataSourceTask;
    }

    @Override
    public CategorySelect.onCategoryChange getChangeListener() {
        return mChangeListener;
    }

    @Override
    public void loadThumbnail() {
        // Study and site come from shared runtime data here, while createPhotoModel takes them
        // from the task.
        int mStudyId = RunDataIns.INS.getIns().getStudyId();
        int mSiteId = RunDataIns.INS.getIns().getSiteId();
        List<DataSourcePhotoBean> photoList = DataSourcePhotoManager.getInstance().findByDataSource(mStudyId, mSiteId, mDataSourceTask.getPatientCode());

        mView.showThumbnailView(photoList.size());

        if (photoList != null && photoList.size() > 0) {
            // The last element of the query result is the one shown.
            DataSourcePhotoBean photoBean = photoList.get(photoList.size() - 1);

            // A failure inside the view while loading is logged and swallowed so it does not
            // escape loadThumbnail.
            try {
                mView.loadImage(photoBean);
            } catch (Exception exc) {
                exc.printStackTrace();
            }

        }

    }

    public void loadImage(Context context, DataSourcePhotoBean photoBean, ImageView imageView) {
        LogUtil.Event("initThumbnail :" + photoBean.toString());
        // Same thumbnail, local file, remote URL order as the list tiles, but nothing is loaded
        // when all three are empty.
        if (!TextUtils.isEmpty(photoBean.getThumbnailUrl())) {
            Glide.with(context).load(photoBean.getThumbnailUrl()).into(imageView);
        } else if (!TextUtils.isEmpty(photoBean.getLocalPath())) {
            Glide.with(context).load(photoBean.getLocalPath()).into(imageView);
        } else if(!TextUtils.isEmpty(photoBean.getImageUrl())){
            Glide.with(context).load(photoBean.getImageUrl()).into(imageView);
        }
    }

    @Override
    public List<DataSourcePhotoBean> getPhotoListGallery() {

        int mStudyId = RunDataIns.INS.getIns().getStudyId();
        int mSiteId = RunDataIns.INS.getIns().getSiteId();

        // Same query as loadThumbnail, returned whole for the gallery.
        List<DataSourcePhotoBean> photos = DataSourcePhotoManager.getInstance().findByDataSource(mStudyId, mSiteId, mDataSourceTask.getPatientCode());
        return photos;
    }

    @Override
    public DataSourcePhotoBean createPhotoModel() {
        DataSourcePhotoBean model = new DataSourcePhotoBean();
        model.setStudyId(mDataSourceTask.getStudyId());
        model.setSiteId(mDataSourceTask.getStudySiteId());
        model.setPatientCode(mDataSourceTask.getPatientCode());
        model.setCategory(mCategory);
        // The view's default category is fetched once and kept in mCategoryName, so later records
        // reuse it until onChangeItem replaces it.
        if(mCategoryName == null) {
            mCategoryName = mView.getDefaultCategory();
        }
        model.setSubCategory(mCategoryName.getSubCategoryName());
        model.setSubCategoryVal(mCategoryName.getSubCategoryVal());
        // Names have millisecond resolution, so captures taken within the same second get
        // separate file names.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        // Produces names of the form data_ followed by 17 digits and .jpg.
        final String fileName = "data_" + sdf.format(new Date()) + ".jpg";
        model.setOriginalFileName(fileName);
        return model;
    }

    private Category mCategoryName;
    /**
     * The category number stays 1 until onChangeCategory reports another.
     */
    private int mCategory = 1;

    CategorySelect.onCategoryChange mChangeListener = new CategorySelect.onCategoryChange() {

        @Override
        public void onChangeCategory(int cate) {
            mCategory = cate;
        }

        @Override
        public void onChangeItem(Category name) {
            mCategoryName = name;
        }
    };

    @Override
    public Message saveImage(Context context, byte[] data) {
        LogUtil.Event("saveImage");
        OutputStream output = null;
        Message message = new Message();
        Bundle bundle = new Bundle();
        // Null data reports failure with no photo attached under data.
        if (data == null) {
            bundle.putBoolean("success_tag", false);
        } else {
            DataSourcePhotoBean photoBean = createPhotoModel();

            // The record is built before writing because its generated file name decides the
            // target file.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photoBean.getOriginalFileName());
            LogUtil.Event(file.getAbsolutePath());
            try {
                output = new FileOutputStream(file);
                output.write(data);
                output.close();

                // The local path is set and the record saved only after all bytes were written, so
                // a failed write stores nothing.
                photoBean.setLocalPath(file.getAbsolutePath());
                DataSourcePhotoManager.getInstance().save(photoBean);
                LogUtil.Event("saveImage :" + photoBean.toString());
                bundle.putBoolean("success_tag", true);
            } catch (IOException e) {
                LogUtil.Event("Cannot write to " + file);
                e.printStackTrace();
                bundle.putBoolean("success_tag", false);
            } catch (OutOfMemoryError e) {
                bundle.putBoolean("success_tag", false);
            } finally {
                if (null != output) {
                    try {
                        output.close();
                        output = null;
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            }

            // The record is attached even after a failed write, so receivers must check
            // success_tag first.
            bundle.putSerializable("data", photoBean);

        }

        // what is 2 for every outcome, including null input.
        message.what = 2;
        message.setData(bundle);
        return message;
    }

    @Override
    public void writeThumbnail(Context context, DataSourcePhotoBean photoBean, byte[] data) {
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            // Thumbnails live in a thumbnail folder under the external cache, created on first
            // use.
            File dirFile = new File(context.getExternalCacheDir() + "/thumbnail/");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // Named from the record's original file name, so the record must have come from
            // createPhotoModel.
            final File thumbnailFile = new File(dirFile, "thumbnail_" + photoBean.getOriginalFileName());

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // extractThumbnail scales and centre-crops the full image to 213 by 213 pixels.
            Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, 213, 213);
            fos = new FileOutputStream(thumbnailFile);
            baos = compress(thumbBitmap);
            // Both bitmaps are recycled as soon as the JPEG bytes exist, before the file write.
            bitmap.recycle();
            thumbBitmap.recycle();
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();

            photoBean.setThumbnailUrl(thumbnailFile.getAbsolutePath());
            // update persists the new thumbnail path onto a record that saveImage must already
            // have saved.
            DataSourcePhotoManager.getInstance().update(photoBean);

            LogUtil.Event("Save Thumbnail Success");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.Event("Save Thumbnail Fail");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {

                }
            }
        }

    }

    // Lowers JPEG quality step by step until the output is at most 200 KB
    private ByteArrayOutputStream compress(Bitmap thumbBitmap) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Quality 100 is tried first; the loop then goes 96, 93 and so on down to 0, and stops
        // once options would drop below 0, returning the last output even if it is still over the
        // limit.
        int options = 99;
        // Integer division: 205823 bytes counts as 200 KB and ends the loop, while 205824 counts
        // as 201.
        while (baos.toByteArray().length / 1024 > 200) {
            options -= 3;
            if (options < 0) {
                break;
            }
            LogUtil.Event("" + baos.toByteArray().length / 1024);
            baos.reset();
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return baos;
    }
}
