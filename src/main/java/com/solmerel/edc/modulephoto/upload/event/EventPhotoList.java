/*
 * Event object carrying a list of photo beans; it stores the reference it is given and returns it
 * from getPhotoList.
 */
package com.solmerel.edc.modulephoto.upload.event;

import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;

import java.util.List;

public class EventPhotoList {

    List<DataSourcePhotoBean> photoList;

    public EventPhotoList(List<DataSourcePhotoBean> photoList) {
        this.photoList = photoList;
    }

    public List<DataSourcePhotoBean> getPhotoList() {
        return photoList;
    }
}
