/*
 * Serializable record for one photo in an upload list. It holds the id used in upload callbacks,
 * an image id, an upload status code, the local photo model, and an optional attached file that
 * the grid adapter prefers for display.
 */
package com.solmerel.edc.newclient.widget.file.imgfile;

import com.galnevan.library.data.bean.AttachedFile;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.CrfPhotoModel;

import java.io.Serializable;

public class PhotoUploadInfo implements Serializable {
    /**
     * Status codes 0 to 4 for the uploadStatus field.
     */
    public final static int STATUS_DEFAULT = 0;
    public final static int STATUS_WAIT = 1;
    public final static int STATUS_UPLOADING = 2;
    public final static int STATUS_SUCCESS = 3;
    public final static int STATUS_FAIL = 4;

    /**
     * ImgUploadTaskWidget passes this id to every per-photo callback, so it should be unique
     * within one upload list.
     */
    private long id;
    private String imgId;
    private int uploadStatus;
    /**
     * The uploader reads this model's path, patient id and name, so it must be set before upload.
     */
    private CrfPhotoModel photoModel;
    /**
     * When set, PicWidgetAdapter shows this file's URL instead of the local photo.
     */
    private AttachedFile attachedFile;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public CrfPhotoModel getPhotoModel() {
        return photoModel;
    }

    public void setPhotoModel(CrfPhotoModel photoModel) {
        this.photoModel = photoModel;
    }

    public AttachedFile getAttachedFile() {
        return attachedFile;
    }

    public void setAttachedFile(AttachedFile attachedFile) {
        this.attachedFile = attachedFile;
    }
}
