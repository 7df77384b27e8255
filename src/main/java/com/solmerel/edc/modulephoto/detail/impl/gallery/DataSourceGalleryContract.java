/*
 * Pairs the gallery view and presenter interfaces: the presenter receives a status, category lists
 * and photos, then drives the view through these callbacks.
 */
package com.solmerel.edc.modulephoto.detail.impl.gallery;

import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;

import java.util.ArrayList;

public class DataSourceGalleryContract {

    /**
     * Implemented by the screen; indexCategory receives a list position, or -1 from the presenter
     * when nothing matches.
     */
    public interface IDataSourceGalleryView {

        void initCateGorySelect(ArrayList<Category> typeListPatient , ArrayList<Category> typeListCrf);
        void loadAlbum(ArrayList<DataSourcePhotoBean> list);
        void indexCategory(int index);
        void disableCategorySelect();
    }

    public interface IPresenterDataSourceGallery {

        void checkStatus(int entryStatus);
        void setTypeListPatient(ArrayList<Category> typeListPatient , ArrayList<Category> typeListCrf);

        void setPhotoList(ArrayList<DataSourcePhotoBean> photoList);

        void filterCategory(Category bean);

    }
}
