package com.solmerel.edc.data.rxupload.event;

import com.linj.PhotoModel;

import java.util.List;

/**
 * Holds the given list by reference; nothing copies or checks it.
 */
public class EventUploadPhotoList {

    private List<PhotoModel> photos;

    public EventUploadPhotoList(List<PhotoModel> photos) {
        this.photos = photos;
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    @Override
    public String toString() {
        return "EventUploadByPhoto{" +
                "photos=" + photos +
                '}';
    }
}
