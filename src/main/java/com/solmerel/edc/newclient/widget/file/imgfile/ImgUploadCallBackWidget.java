/*
 * Callbacks an image upload task reports: task start, per-photo start, success or error by local
 * id, and completion or cancel counts.
 */
package com.solmerel.edc.newclient.widget.file.imgfile;

public interface ImgUploadCallBackWidget {
    void onStartTask();

    void onOneTaskStart(long id);

    void onOneTaskSuccess(long id,String imgId);

    void onOneTaskError(long id,String error);

    void onCompleteAll(int success, int total, String imgIds);
    void onCancel(int success, int total, String imgIds);
}
