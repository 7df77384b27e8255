package com.solmerel.edc.modulephoto.detail.impl.camera;

import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;

/**
 * Carries the photo record whose save has finished; the record is set once in the constructor and
 * only read afterwards.
 */
public class EventSaveFinishDataSource {

    private DataSourcePhotoBean photoModel;

    public EventSaveFinishDataSource(DataSourcePhotoBean photoModel) {
        this.photoModel = photoModel;
    }

    public DataSourcePhotoBean getPhotoModel() {
        return photoModel;
    }
}
