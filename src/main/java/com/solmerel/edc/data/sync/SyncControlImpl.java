/*
 * Runs a two-phase sync, images first and then case sections, and writes progress into two
 * optional TextViews. startSync builds a SyncTaskBuilder, creates both phase callbacks, sets the
 * shared "isUpdating" flag and starts the image phase. The image callback's onComplete stores the
 * counts in mResultSync and, unless a result contains 权限 or the run was cancelled, starts the
 * section phase with that same ResultSync and the caller's final callback.
 */
package com.solmerel.edc.data.sync;

import android.widget.TextView;

import com.galnevan.library.base.App;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.galnevan.library.utils.NetWorkTools;
import com.solmerel.edc.R;
import com.solmerel.edc.data.sync.callback.ResultSync;
import com.solmerel.edc.data.sync.callback.SyncCallBack;
import com.solmerel.edc.data.sync.callback.SyncImgCallBack;

import java.util.ArrayList;
import java.util.List;

public class SyncControlImpl implements SyncControl {
    TextView syncCountProgress, syncSpeed;
    /**
     * Set only by syncClose; checked before the section phase is started.
     */
    private boolean isCancled = false;
    SyncTaskBuilder mSyncTask;
    SyncCallBack mSectionSyncCallBack;
    SyncImgCallBack mImgSyncCallBack;
    MDBaseResponseCallBack<ResultSync> mSyncCallback;
    /**
     * One instance per controller: the image phase fills in its counts and the section phase then
     * receives it.
     */
    ResultSync mResultSync = new ResultSync();

    /**
     * Passes a string resource id to setText(int); a null view is skipped, so the controller also
     * runs without a UI.
     */
    private void setProgress(int s) {
        if (syncCountProgress != null)
            syncCountProgress.setText(s);
    }

    private void setProgress(String s) {
        if (syncCountProgress != null)
            syncCountProgress.setText(s);
    }

    private void setSpeed(String s) {
        if (syncSpeed != null)
            syncSpeed.setText(s);
    }


    public SyncControlImpl(TextView syncCountProgress, TextView syncSpeed) {
        this.syncCountProgress = syncCountProgress;
        this.syncSpeed = syncSpeed;
    }

    /**
     * Must run before startImgTask, which receives mImgSyncCallBack created here.
     */
    private void initSyncParams() {
        mImgSyncCallBack = new SyncImgCallBack() {
            @Override
            public void startShow(int total) {
                // With no images nothing is shown, and the text stays as it was.
                if (total == 0) return;
                setProgress(new StringBuffer("正在上传病例图片：第1张/共").append(total).append("张").toString());
            }

            @Override
            public void onProgress(int current, int total) {
                // A current index of 0 is shown as 1, so onProgress(0, 5) and onProgress(1, 5)
                // both display image 1 of 5.
                current = current == 0 ? current + 1 : current;
                setProgress(new StringBuffer("正在上传病例图片：第")
                        .append(current)
                        .append("张/共")
                        .append(total)
                        .append("张").toString());
                setSpeed(NetWorkTools.getSpeed(App.getApp()) + " kb/s");
            }

            @Override
            public void onComplete(int c, int t, ArrayList<String> rs) {
                mResultSync.setImgTotal(t);
                mResultSync.setImgSuccess(c);
                // The first result containing 权限 aborts the whole run: the flag is cleared, the
                // error is reported and the section phase never starts, though the image counts
                // are already recorded.
                if (rs != null && rs.size() > 0) {
                    String errStr = null;
                    for (String r : rs)
                        if (r.contains("权限")) {
                            errStr = r;
                            break;
                        }
                    if (errStr != null) {
                        SharedUtil.getIns().putBoolean("isUpdating", false);
                        mSyncCallback.onError(new Exception(errStr));
                        return;
                    }
                }

                if (!isCancled)
                    mSyncTask.startSectionTask(mResultSync, mSectionSyncCallBack, mSyncCallback);
            }
        };

        mSectionSyncCallBack = new SyncCallBack() {
            @Override
            public void start(int size) {
                setProgress(new StringBuffer("正在同步病例数据：第 1 份/共").append(size).append("份").toString());
            }

            @Override
            public void onProgress(int cur, int all) {
                setProgress(new StringBuffer("正在同步病例数据：第 ")
                        .append(cur)
                        .append(" 份病例/共")
                        .append(all)
                        .append("份").toString());
                setSpeed(NetWorkTools.getSpeed(App.getApp()) + " kb/s");
            }

            @Override
            public void onComplete(int succ, int all) {
                // Does not call mSyncCallback itself; the section task received that callback
                // directly through startSectionTask.
                SharedUtil.getIns().putBoolean("isUpdating", false);
                setProgress(R.string.tip_sync_over);
            }

            @Override
            public void cancel() {
                syncClose();
            }
        };
    }

    @Override
    public void startSync(List<StudyPatient> patients, MDBaseResponseCallBack<ResultSync> mSyncCallback) {
        this.mSyncCallback = mSyncCallback;
        mSyncTask = new SyncTaskBuilder(patients);
        initSyncParams();
        // "isUpdating" stays true until the section phase completes, the image phase aborts or
        // syncClose runs.
        SharedUtil.getIns().putBoolean("isUpdating", true);
        mSyncTask.startImgTask(mImgSyncCallBack);
    }

    @Override
    public void syncClose() {
        // Needs startSync to have run first, since mSyncCallback is only assigned there.
        isCancled = true;
        SharedUtil.getIns().putBoolean("isUpdating", false);
        mSyncCallback.onError(new Exception("用户取消"));
    }

}
