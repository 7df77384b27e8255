/*
 * Runs the upload requests for data-source photos. getAliOSSUri asks the server for an upload
 * address keyed by packageKeyDataSource. upLoadImgFileToAli sends the local file under that key,
 * and registerImageDataSource posts the upload record as JSON. Each call is one request answered
 * through its callback, and nothing is kept between calls. One shared instance comes from getIns.
 */
package com.solmerel.edc.http.taskiml;

import android.text.TextUtils;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.http.BasicUtil;
import com.solmerel.edc.http.TaskId;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.task.ITaskUploadDataSource;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.upload.ImageUploadInfoDataSource;

import java.io.File;
import java.util.HashMap;

public class TaskUploadDataSource implements ITaskUploadDataSource {

    private TaskUploadDataSource() {
    }

    public static final int CATEGORY_TYPE_CRF = 1;
    public static final int CATEGORY_TYPE_PATIENT = 2;
    private static TaskUploadDataSource ins;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TaskUploadDataSource getIns() {
        if (ins == null) {
            ins = new TaskUploadDataSource();
        }
        return ins;
    }


    @Override
    public void getAliOSSUri(DataSourcePhotoBean photoBean, MCallBack<String> callback) {
        HashMap<String, String> map = new HashMap<>();
        // The query key is the object path that packageKeyDataSource builds for this bean.
        map.put("key", packageKeyDataSource(photoBean));
        BasicUtil.getWithParams(TaskId.UPLOAD_GET_ALI_OSS, map, callback);
    }

    @Override
    public void upLoadImgFileToAli(String imgFileToAli, String aliOStKey, MCallBack<String> callback) {
        // A null or empty path fails at once through onError with null arguments and code -1, and
        // no upload starts.
        if (TextUtils.isEmpty(imgFileToAli)) {
            callback.onError(null, null, -1);
            return;
        }
        BasicUtil.uploadImg(new File(imgFileToAli), aliOStKey, callback);
    }

    @Override
    public void registerImageDataSource(ImageUploadInfoDataSource imageDataSource, MCallBack<BaseResult> callback) {
        // The whole ImageUploadInfoDataSource bean is serialized with Gson and sent as the JSON
        // body.
        String json = GsonUtil.getGson().toJson(imageDataSource);
        BasicUtil.postJson(TaskId.UPLOAD_FILE_REGIST_DATA_SOURCE, json, callback);
    }

    /**
     * 给图片 定义在阿里OSS上的 Key
     */
    public static String packageKeyDataSource(DataSourcePhotoBean photo) {
        // This differs from TaskUpload.packageKey by using the patient code and the original file
        // name. Example: customer "C1", study 5, patient code "P-01" and file "b.png" give
        // "AppUpload/C1/5/P-01/b.png". It needs a current user in RunDataIns.
        StringBuffer key = new StringBuffer();
        key.append("AppUpload/")
                .append(RunDataIns.INS.getIns().getUser().getCustomerCode())
                .append("/")
                .append(photo.getStudyId())
                .append("/")
                .append(photo.getPatientCode())
                .append("/")
                .append(photo.getOriginalFileName());
        return key.toString();
    }


}
