package com.solmerel.edc.data.rxupload.task;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.galnevan.library.cache.StudyCache;
import com.galnevan.library.data.bean.Study;
import com.solmerel.edc.R;

public class ConfigUpload {
    public static final String SUCCESS = "上传成功";
    /**
     * TaskUploadPatient looks for this text as a substring of a failure message, and a match stops
     * that patient's remaining photos.
     */
    public static final String ERROR_AUTH = "权限";
    public static final String ERROR_FILE_NOT_EXIST = "文件不存在！";
    public static final String ERROR_ALI_URL = "获取图片上传地址失败！";
    public static final String ERROR_ALI_UPLOAD = "上传图片至阿里云失败！";

    public final static int ERROR_FILE_PATH_EMPTY = 11;

    /**
     * Returns true and shows a dialog for a demo study. The context must be able to host an
     * AlertDialog.
     */
    public static boolean isModelStudy(Context context) {
        Study mStudy = StudyCache.getIns().getCurrentStudy();
        if (mStudy != null && mStudy.isForDemo()) {
            new AlertDialog.Builder(context).setMessage("项目为演示模板，请在云迹EDC系统中添加项目，再进行数据同步")
                    .setPositiveButton(R.string.confirm, null)
                    .setCancelable(true).show();
            return true;
        } else {
            return false;
        }
    }


}
