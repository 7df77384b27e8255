/*
 * Uploads one photo in three chained asynchronous steps: get an upload URI for it, send the file
 * to that URI, then register the uploaded file with the server under the photo's patient, CRF and
 * visit fields. Each step's success callback starts the next one, and every failure, like the last
 * success, ends in uploadFinish, which marks the photo uploaded on success, posts an
 * EventFinishSinglePhoto and unregisters from EventBus. The instance listens for EventUploadCancel
 * from construction; once that arrives, each later step returns at its first check, so no finish
 * event is posted.
 */
package com.solmerel.edc.data.rxupload.task;

import android.text.TextUtils;

import com.solmerel.edc.data.rxupload.event.EventFinishSinglePhoto;
import com.solmerel.edc.data.rxupload.event.EventUploadCancel;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskUpload;
import com.solmerel.edc.modules.ImageUploadInfo;
import com.linj.PhotoModel;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TaskUploadSinglePhoto {
    /**
     * Set only by onCancel and never reset, so a cancelled instance stays inert for good.
     */
    private boolean cancel = false;

    public TaskUploadSinglePhoto() {
        // Registration here must be paired with an unregister, which happens in uploadFinish or in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onCancel(EventUploadCancel eventUploadCancel) {
        cancel = true;
        // Unregisters at once, so later cancel events no longer reach this instance.
        onDestroy();
    }

    public void upload(final PhotoModel photo) {
        if (cancel)
            return;
        TaskUpload.getIns().getAliOSSUri(photo, new MCallBack<String>() {
            @Override
            public void onResponse(String uri, int id) {
                // A null or empty URI is treated as a failed lookup rather than passed on to the
                // file upload.
                if (!TextUtils.isEmpty(uri))
                    doUploadFileToALi(photo, uri);
                else
                    uploadFinish(photo, false, "获取图片上传地址失败！");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                uploadFinish(photo, false, e.getMessage());
            }
        });
    }

    private void doUploadFileToALi(final PhotoModel photo, String uri) {
        if (cancel)
            return;
        TaskUpload.getIns().upLoadImgFileToAli(photo.getPath(), uri, new MCallBack<String>() {
            @Override
            public void onResponse(String response, int id) {
                connectFileWithPatient(photo);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Error id -1 (no file path) gets its own message. Every other id gets the generic
                // upload-failure text.
                if (id == -1)
                    uploadFinish(photo, false, "文件不存在！");
                else
                    uploadFinish(photo, false, "上传图片至阿里云失败！");
            }
        });
    }

    private void connectFileWithPatient(final PhotoModel photo) {
        if (cancel)
            return;
        ImageUploadInfo imageUploadInfo = new ImageUploadInfo();
        imageUploadInfo.setStudyPatientId(photo.getPatientId());
        imageUploadInfo.setCategory(2);
        imageUploadInfo.setSubCategory(photo.getPatientCategory());
        imageUploadInfo.setOriginalFileName(photo.getName());
        imageUploadInfo.setUploadedFileName(TaskUpload.packageKey(photo));
        imageUploadInfo.setCrfId(photo.getCrfId());
        imageUploadInfo.setXId(photo.getxId());
        imageUploadInfo.setVisitId(photo.getVisitId());
        TaskUpload.getIns().connectImgOnServer(imageUploadInfo, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult baseResult, int id) {
                // Only a call result of 1 counts as success; any other value reports the server's
                // error message.
                if (baseResult.getCallResult() == 1)
                    uploadFinish(photo, true, null);
                else
                    uploadFinish(photo, false, baseResult.getErrorMessage());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                uploadFinish(photo, false, e.getMessage());
            }
        });
    }

    private void uploadFinish(PhotoModel photo, boolean success, String message) {
        // After a cancel this returns before any database update or event, so listeners get no
        // result for a cancelled photo.
        if (cancel)
            return;
        if (success)
            PhotoManager.getInstance().setUploaded(photo);
        // On success the caller's message is replaced by fixed text; on failure it is posted as
        // given and may be null when an exception carries no message.
        EventFinishSinglePhoto obj = new EventFinishSinglePhoto(photo, success, success ? "上传成功" : message);
        EventBus.getDefault().post(obj);
        EventBus.getDefault().unregister(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
