/*
 * Runs one upload and reports it on two optional text views. startSync wraps the task list in a
 * ResultUpload, builds the callbacks and hands them to an UploadTaskBuilder, whose image task then
 * calls back with start, per-task progress and a final finish. Each progress step rewrites the
 * count text as "uploading task i of n" in Chinese and refreshes the network speed reading. On
 * finish the stored callback gets the ResultUpload with code 0, unless syncClose ran first: that
 * sets the cancel flag, cancels the task and reports an error instead, so the caller hears one
 * outcome.
 */
package com.solmerel.edc.modulephoto.upload;

import android.widget.TextView;

import com.galnevan.library.base.App;
import com.galnevan.library.utils.NetWorkTools;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.MCallBack2;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.upload.callback.ResultUpload;
import com.solmerel.edc.modulephoto.upload.callback.TaskCallBack;
import com.solmerel.edc.modulephoto.upload.callback.TaskImageCallBack;

import java.util.ArrayList;
import java.util.List;

public class UploadControlImpl implements UploadControl {

    /**
     * Either view may be null, and each of the three setters below checks before writing, so the
     * control also runs without visible text.
     */
    TextView syncCountProgress;

    TextView syncSpeed;

    /**
     * Holds the same list reference passed to startSync, not a copy, and is what onFinish hands to
     * the caller.
     */
    ResultUpload mResultUpload;

    private void setProgress(int resId) {
        if (syncCountProgress != null) {
            syncCountProgress.setText(resId);
        }
    }

    private void setProgress(String str) {
        if (syncCountProgress != null) {
            syncCountProgress.setText(str);
        }
    }

    private void setSpeed(String str) {
        if (syncSpeed != null) {
            syncSpeed.setText(str);
        }
    }

    /**
     * Set only by syncClose; once true, onFinish returns early so the caller, which already got
     * onError, is not also sent onResponse.
     */
    private boolean isCancled = false;

    public UploadControlImpl(TextView syncProgress, TextView syncSpeed) {
        this.syncCountProgress = syncProgress;
        this.syncSpeed = syncSpeed;
    }

    MCallBack2<ResultUpload> mSyncCallback;

    UploadTaskBuilder mSyncTask;

    TaskCallBack mTaskCallBack;

    TaskImageCallBack mTaskImageCallBack;

    /**
     * Must run before startImgTask so the image task receives non-null callbacks; each startSync
     * reruns it and replaces the previous pair.
     */
    private void initSyncParams() {
        mTaskCallBack = new TaskCallBack() {
            @Override
            public void start(int total) {
                // The first message is fixed at item 1, e.g. a total of 5 shows item 1 of 5.
                setProgress(new StringBuffer("正在上传任务 第1份/共").append(total).append("份").toString());
                // The speed text is read from NetWorkTools at the moment of each callback, with a
                // kb/s suffix added.
                setSpeed(NetWorkTools.getSpeed(App.getApp()) + " kb/s");
            }

            @Override
            public void onProgress(DataSourceTask task, int total, int index) {
                // index is zero-based, hence the +1: index 2 with total 5 shows item 3 of 5.
                setProgress(new StringBuffer("正在上传任务 第").append((index + 1)).append("份/共")
                        .append(total).append("份").toString());
                setSpeed(NetWorkTools.getSpeed(App.getApp()) + " kb/s");
            }

            @Override
            public void onCompleteSingle(DataSourceTask task, int total, int index, String message) {

            }

            @Override
            public void onFinish(List<DataSourceTask> finishedList, List<String> failList) {
                if (isCancled) {
                    return;
                }
                setProgress(R.string.tip_sync_over);
                mSyncCallback.onResponse(mResultUpload, 0);
            }
        };

        mTaskImageCallBack = new TaskImageCallBack() {
            @Override
            public void onProgress(int current, int total) {

            }

            @Override
            public void onComplete(int mTotalSize, int mFinishSize, ArrayList<String> mFailMessage) {

            }
        };
    }

    @Override
    public void startSync(List<DataSourceTask> list, MCallBack2<ResultUpload> callback) {
        // The callback is stored before the task starts, since onFinish or syncClose may use it at
        // any time after.
        mSyncCallback = callback;
        mSyncTask = new UploadTaskBuilder(list);
        mResultUpload = new ResultUpload(list);
        initSyncParams();
        mSyncTask.startImgTask(mTaskCallBack, mTaskImageCallBack);
    }

    @Override
    public void syncClose() {
        isCancled = true;
        // Precondition: startSync has already run, since mSyncCallback is only set there.
        mSyncTask.cancel();
        // Cancellation reaches the caller with a null first argument and code 0.
        mSyncCallback.onError(null, new Exception("用户取消"), 0);
    }
}
