/*
 * Shows one AlertDialog summing up a finished upload from its EventUploadFinish. An interruption
 * message comes first, then the "no pictures" tip. Otherwise the successful results are counted,
 * and the dialog title depends on whether the run was cancelled.
 */
package com.solmerel.edc.data.rxupload;

import android.app.AlertDialog;
import android.content.Context;

import com.solmerel.edc.R;
import com.solmerel.edc.data.rxupload.event.EventFinishSinglePhoto;
import com.solmerel.edc.data.rxupload.event.EventUploadFinish;

/**
 * 异步上传图片结果
 */
public class RxDialogResult {

    Context mContext;
    EventUploadFinish eventUploadFinish;

    public RxDialogResult(Context mContext, EventUploadFinish eventUploadFinish) {
        this.mContext = mContext;
        this.eventUploadFinish = eventUploadFinish;
    }

    public void show() {
        // An interruption takes priority over every other outcome, so the counts are not shown at
        // all.
        if (eventUploadFinish.isInterrupt()) {//中间有阻断
            new AlertDialog.Builder(mContext)
                    .setMessage(eventUploadFinish.getInterruptErrorStr())
                    .setPositiveButton(R.string.confirm, null)
                    .show();
        } else if (eventUploadFinish.getTotalPhotoCount() == 0) {//一张图都没有
            // A total of zero shows only the tip, without the success count.
            new AlertDialog.Builder(mContext)
                    .setMessage(R.string.tip_sync_none_picture)
                    .setPositiveButton(R.string.confirm, null)
                    .show();
        } else {//正常处理逻辑
            // Success is counted from the per-photo results, while the total comes from
            // getTotalPhotoCount. After a cancel, fewer results than the total may exist. For
            // example, a total of 5 with 3 successful results shows "共 5张，成功上传 3张".
            int successNum = 0;
            for (EventFinishSinglePhoto eventResult : eventUploadFinish.getEventResults()) {
                if (eventResult.isSuccess()) {
                    successNum++;
                }
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("共 ").append(eventUploadFinish.getTotalPhotoCount()).append("张，")
                    .append("成功上传 ").append(successNum).append("张").append("\n");
            // Cancellation is checked before the inactive flag, so a cancelled run never shows the
            // inactive wording.
            if (eventUploadFinish.isCancel()) {
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.tip_sync_cancel)
                        .setMessage(stringBuffer.toString())
                        .setPositiveButton(R.string.confirm, null)
                        .show();
            } else if (eventUploadFinish.isHasInActive()) {
                // The title string is repeated as the first line of the message, above the counts.
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.tip_sync_over)
                        .setMessage(mContext.getString(R.string.tip_sync_over) + "\n" + stringBuffer.toString())
                        .setPositiveButton(R.string.confirm, null)
                        .show();
            } else {
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.tip_sync_over)
                        .setMessage(stringBuffer.toString())
                        .setPositiveButton(R.string.confirm, null)
                        .show();
            }

        }
    }


}
