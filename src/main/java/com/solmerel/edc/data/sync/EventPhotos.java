/*
 * Event object carrying a list of photos, stored as given and returned by the getter.
 */
package com.solmerel.edc.data.sync;

import com.linj.PhotoModel;

import java.util.List;

public class EventPhotos {
    List<PhotoModel> photoList;

    public EventPhotos(List<PhotoModel> patients) {
        this.photoList = patients;
    }

    public List<PhotoModel> getPhotoList() {
        return photoList;
    }
}
