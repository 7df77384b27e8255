/*
 * Runs the three requests of a photo upload, and each answers only through the callback it is
 * given. getAliOSSUri asks the server for an upload address under the key that packageKey builds.
 * upLoadImgFileToAli then sends the local file under that key. connectImgOnServer posts the upload
 * record as form fields, while registerImage posts it as JSON. No state is kept between calls, so
 * the caller carries the key and the file names from one step to the next. One shared instance
 * comes from getIns.
 */
package com.solmerel.edc.http.taskiml;

import android.text.TextUtils;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.http.BasicUtil;
import com.solmerel.edc.http.TaskId;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.task.ITaskUpload;
import com.solmerel.edc.modules.ImageCRFUploadInfo;
import com.solmerel.edc.modules.ImageUploadInfo;
import com.linj.PhotoModel;

import java.io.File;
import java.util.HashMap;

public class TaskUpload implements ITaskUpload {

    private TaskUpload() {
    }

    public static final int CATEGORY_TYPE_CRF = 1;
    public static final int CATEGORY_TYPE_PATIENT = 2;
    private static TaskUpload ins;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TaskUpload getIns() {
        if (ins == null) {
            ins = new TaskUpload();
        }
        return ins;
    }


    @Override
    public void getAliOSSUri(PhotoModel photo, MCallBack<String> callback) {
        HashMap<String, String> map = new HashMap<>();
        // The server is asked for the address of the exact object path that packageKey builds,
        // sent as the "key" query parameter.
        map.put("key", packageKey(photo));
        BasicUtil.getWithParams(TaskId.UPLOAD_GET_ALI_OSS, map, callback);
    }

    @Override
    public void upLoadImgFileToAli(String imgFileToAli, String aliOStKey, MCallBack<String> callback) {
        // TextUtils.isEmpty is true for both null and "", so a missing path reports onError with
        // null arguments and code -1, and no request is sent.
        if (TextUtils.isEmpty(imgFileToAli)) {
            callback.onError(null, null, -1);
            return;
        }
        BasicUtil.uploadImg(new File(imgFileToAli), aliOStKey, callback);
    }

    @Override
    public void connectImgOnServer(ImageUploadInfo imageUploadInfo, MCallBack<BaseResult> callback) {
        HashMap<String, String> map = new HashMap<>();
        // Numeric ids go as decimal strings. SubCategory and the two file names go as they are, so
        // a null getter puts a null value into the map.
        map.put("Category", String.valueOf(imageUploadInfo.getCategory()));
        map.put("StudyPatientId", String.valueOf(imageUploadInfo.getStudyPatientId()));
        map.put("SubCategory", imageUploadInfo.getSubCategory());
        map.put("OriginalFileName", imageUploadInfo.getOriginalFileName());
        map.put("UploadedFileName", imageUploadInfo.getUploadedFileName());
        map.put("CrfId", String.valueOf(imageUploadInfo.getCrfId()));
        map.put("X_Id", String.valueOf(imageUploadInfo.getXId()));
        BasicUtil.postMap(TaskId.UPLOAD_FILE_REGIST, map, callback);
    }

    @Override
    public void registerImage(ImageCRFUploadInfo imageCRFUploadInfo, MCallBack<BaseResult> callback) {
        // Unlike connectImgOnServer, this serializes the whole ImageCRFUploadInfo bean with Gson
        // and sends it as a JSON body.
        String json = GsonUtil.getGson().toJson(imageCRFUploadInfo);
        BasicUtil.postJson(TaskId.UPLOAD_FILE_REGIST_CRF, json, callback);
    }

    /**
     * 给图片 定义在阿里OSS上的 Key
     */
    public static String packageKey(PhotoModel photo) {
        // It needs a current user in RunDataIns. Example: customer code "C1", study 5, patient 12
        // and name "a.jpg" give "AppUpload/C1/5/12/a.jpg". No part is escaped, so a slash inside
        // any part adds a path level.
        StringBuffer key = new StringBuffer();
        key.append("AppUpload/")
                .append(RunDataIns.INS.getIns().getUser().getCustomerCode())
                .append("/")
                .append(photo.getStudyId())
                .append("/")
                .append(photo.getPatientId())
                .append("/")
                .append(photo.getName());
        return key.toString();
    }


}
