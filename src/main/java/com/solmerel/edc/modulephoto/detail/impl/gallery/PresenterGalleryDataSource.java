/*
 * Presents the photo gallery: sorts incoming photos with ComparatorPhoto and hands them to the
 * view, passes category lists straight to the view's selector, and maps a chosen category to the
 * position of its first photo. filterCategory searches the list stored by setPhotoList, so it only
 * finds photos after that call.
 */
package com.solmerel.edc.modulephoto.detail.impl.gallery;

import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;

import java.util.ArrayList;
import java.util.Arrays;

public class PresenterGalleryDataSource implements DataSourceGalleryContract.IPresenterDataSourceGallery {

    private DataSourceGalleryContract.IDataSourceGalleryView mView;
    private ArrayList<DataSourcePhotoBean> photoList;
    private ArrayList<Category> typeListPatient;
    private ArrayList<Category> typeListCrf;

    public PresenterGalleryDataSource(DataSourceGalleryContract.IDataSourceGalleryView view) {
        this.mView = view;
    }

    @Override
    public void checkStatus(int entryStatus) {

        // category selection stays enabled only for statuses 990 and 991
        if (entryStatus != 990
                && entryStatus != 991) {
            mView.disableCategorySelect();
        }
    }

    /**
     * Sorting goes through an array and then refills the same list, so the caller's list is
     * reordered in place and is the one kept and sent to the view.
     */
    @Override
    public void setPhotoList(ArrayList<DataSourcePhotoBean> photoList) {
        this.photoList = photoList;

        int mCount = photoList.size();
        DataSourcePhotoBean[] beens = new DataSourcePhotoBean[mCount];
        beens = photoList.toArray(beens);

        Arrays.sort(beens, new ComparatorPhoto());

        photoList.clear();
        for (int i = 0; i < mCount; i++) {
            photoList.add(beens[i]);
        }

        mView.loadAlbum(photoList);
    }

    @Override
    public void setTypeListPatient(ArrayList<Category> typeListPatient, ArrayList<Category> typeListCrf) {

        this.typeListPatient = typeListPatient;
        this.typeListCrf = typeListCrf;

        mView.initCateGorySelect(typeListPatient, typeListCrf);
    }

    @Override
    public void filterCategory(Category category) {


        // Before any photos are set, or when there are none, the view gets a null album rather
        // than an index.
        if (photoList == null || photoList.isEmpty()) {

            mView.loadAlbum(null);
            return;
        }

        int index = -1;

        for (int i = 0; i < photoList.size(); i++) {
            String cate = category.getSubCategoryName();
            DataSourcePhotoBean bean = photoList.get(i);

            // Takes the first match in the sorted list; if nothing matches, index stays -1.
            if (cate.equals(bean.getSubCategory())) {
                index = i;
                break;
            }
        }

        mView.indexCategory(index);
    }
}
