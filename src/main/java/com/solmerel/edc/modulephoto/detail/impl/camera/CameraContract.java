package com.solmerel.edc.modulephoto.detail.impl.camera;

import android.content.Context;
import android.os.Message;
import android.widget.ImageView;

import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;
import com.solmerel.edc.views.CategorySelect;

import java.util.List;

/**
 * Groups the two sides of the camera screen. The view shows the stored-photo count and one image,
 * and supplies a default category; the presenter reads stored photos, builds and saves new photo
 * records and their thumbnails, and tracks category changes through the listener it hands out.
 */
public class CameraContract {

    public interface ICameraView {
        void loadImage(DataSourcePhotoBean bean);

        void showThumbnailView(int size);

        Category getDefaultCategory();
    }

    public interface IPresenterCamera {
        void loadThumbnail();

        void loadImage(Context context, DataSourcePhotoBean bean, ImageView imageView);

        List<DataSourcePhotoBean> getPhotoListGallery();

        DataSourcePhotoBean createPhotoModel();

        CategorySelect.onCategoryChange getChangeListener();

        /**
         * Returns the outcome as a Message for the caller to dispatch instead of sending it.
         */
        Message saveImage(Context context, byte[] data);

        void writeThumbnail(Context context, DataSourcePhotoBean photoBean, byte[] dToCompressAndSave);

        DataSourceTask getDataSourceTask();
    }

}
