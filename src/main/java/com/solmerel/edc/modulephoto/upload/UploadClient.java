/*
 * Starts one photo sync at a time from an activity: it picks the tasks eligible to sync, shows the
 * upload dialog while it runs, and afterwards shows a result dialog or an error toast. A static
 * flag blocks a second sync until the running one reports back.
 */
package com.solmerel.edc.modulephoto.upload;

import android.os.Handler;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.MCallBack2;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.upload.callback.ResultUpload;
import com.solmerel.edc.modulephoto.upload.result.DialogResultUpload;
import com.solmerel.edc.tools.AnimTools;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UploadClient {

    /**
     * Process-wide flag; set once the dialog is shown and cleared in both callbacks.
     */
    private static boolean isSyncing;

    /**
     * Static synchronized, so the check and the later set of isSyncing happen under one class
     * lock.
     */
    public synchronized static void startSyncTask(BaseActivity context, List<DataSourceTask> mTaskList) {
        if (isSyncing) {
            ToastUtil.show(R.string.tip_data_source_uploading);
            return;
        }
        boolean hasFilterTask = false;
        UploadDialog dialogUpload = new UploadDialog(context);
        List<DataSourceTask> willSyncList = new ArrayList<>();
        for (DataSourceTask task : mTaskList) {
            // Tasks with missing images are skipped before the status check; hasFilterTask tells
            // the result dialog that some were left out.
            if (task.isImageMissing()) {
                hasFilterTask = true;
                continue;
            }
            // 只同步待上传和上传失败的任务
            if (task.getStatus() != 990 && task.getStatus() != 991) {
                continue;
            }
            willSyncList.add(task);
        }
        // The dialog and the sync start even when no task qualified.
        dialogUpload.show();
        isSyncing = true;
        final boolean finalHasFilterTask = hasFilterTask;
        dialogUpload.startSync(willSyncList, new MCallBack2<ResultUpload>() {
            @Override
            public void onResponse(ResultUpload res, int id) {
                AnimTools.getInstance().stopAnim(dialogUpload.getSyncView());
                dialogUpload.cancel();
                // The progress dialog closes at once, and the result dialog follows 2000 ms later
                // on the looper of the thread running onResponse, unless the activity is finishing
                // or destroyed by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimTools.getInstance().stopAnim(dialogUpload.getSyncView());
                        dialogUpload.cancel();
                        if (context.isFinishing() || context.isDestroyed()) {
                            return;
                        }
                        new DialogResultUpload(context, res, finalHasFilterTask).show();
                    }
                }, 2000);
                // Cleared right away rather than after the delay, so a new sync can start before
                // the result dialog appears.
                isSyncing = false;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AnimTools.getInstance().stopAnim(dialogUpload.getSyncView());
                dialogUpload.cancel();
                // On error only a toast with the exception message is shown, with no result
                // dialog.
                ToastUtil.show(e.getMessage());
                isSyncing = false;
            }
        });
    }
}
