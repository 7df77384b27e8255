/*
 * Message texts and an error code for upload outcomes, plus a guard that stops data sync for a
 * demo study.
 */
package com.solmerel.edc;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.galnevan.library.cache.StudyCache;
import com.galnevan.library.data.bean.Study;

public class ConfigUpload {
    public static final String ERROR_AUTH = "权限";
    public static final int ERROR_FILE_PATH_EMPTY = 11;
    public static final String ERROR_FILE_NOT_EXIST = "文件不存在！";
    public static final String SUCCESS = "上传成功";
    public static final String ERROR_ALI_URL = "获取图片上传地址失败！";
    public static final String ERROR_ALI_UPLOAD = "上传图片至阿里云失败！";

    /**
     * Returns true only when a current study exists and is flagged as a demo, after showing a
     * cancellable dialog asking the user to add a real project before syncing; with no current
     * study it returns false and shows nothing.
     */
    public static boolean isModelStudy(Context context) {
        Study study = StudyCache.getIns().getCurrentStudy();
        if (study != null && study.isForDemo()) {
            new AlertDialog.Builder(context).setMessage("项目为演示模板，请在星河EDC系统中添加项目，再进行数据同步")
                    .setPositiveButton(R.string.confirm, null)
                    .setCancelable(true)
                    .show();
            return true;
        }
        return false;
    }
}
