/*
 * Runs a two-stage sync for a list of patients: photos are uploaded first, then, on a normal
 * finish, the CRF section data is synced. Progress and speed text go into the three TextViews the
 * caller passes in. startSync must run first: it stores the caller's callback, builds the task
 * builder, creates both stage callbacks through initSyncParams, sets the "isUpdating" preference
 * and starts the image task. The image callback's onFinish either reports the cancel or chains to
 * the section task. Each way a run can end (a cancelled finish, section success, section error,
 * syncClose) sets "isUpdating" back to false.
 */
package com.solmerel.edc.data.sync2;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.base.App;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.galnevan.library.utils.NetWorkTools;
import com.solmerel.edc.data.sync.callback.ResultSync;
import com.solmerel.edc.data.sync.callback.SyncCallBack;
import com.solmerel.edc.data.sync.resultshow.DialogResult;
import com.solmerel.edc.data.rxupload.callback.UploadCallback;
import com.solmerel.edc.data.rxupload.event.EventFinishSinglePhoto;
import com.solmerel.edc.data.rxupload.event.EventUploadFinish;
import com.solmerel.edc.data.rxupload.event.EventUploadProgress;

import java.util.List;

public class SyncControlImpl2 {
    /**
     * Set true by a cancelled upload finish and by syncClose.
     */
    private boolean isCancled=false;
    TextView syncCountProgress;
    TextView syncSpeed;
    TextView syncTitle;
    SyncTaskBuilder2 mSyncTask;
    UploadCallback mImageSyncCallBack;
    SyncCallBack mSectionSyncCallBack;
    MDBaseResponseCallBack<EventUploadFinish> mSyncCallback;
    boolean isFirst=true;
    /**
     * Takes a string resource id, because setText(int) looks the text up as a resource. An id with
     * no resource throws NotFoundException, which is swallowed so the previous text stays.
     */
    private void setProgress(int total) {
        if (syncCountProgress != null) {
            try {
                syncCountProgress.setText(total);
            } catch (Resources.NotFoundException e) {
            }
        }
    }
    /**
     * Both string setters skip the update when their view is null.
     */
    private void setProgress(String progress) {
        if (syncCountProgress != null) {
            syncCountProgress.setText(progress);
        }
    }

    private void setSpeed(String speed) {
        if (syncSpeed != null) {
            syncSpeed.setText(speed);
        }
    }

    /**
     * Keeps the given views; the title view later shows "同步完毕" on success and supplies the Context
     * for DialogResult.
     */
    public SyncControlImpl2(TextView progress, TextView speed,TextView titie) {
        syncTitle=titie;
        syncCountProgress = progress;
        syncSpeed = speed;
    }


    /**
     * Must run before the image task starts, because the image callback's onFinish uses
     * mSectionSyncCallBack and mSyncTask created or set up here.
     */
    private void initSyncParams() {
        mImageSyncCallBack = new UploadCallback() {
            @Override
            public void onTip(int resid) {
                // resid is a string resource id and goes through the int overload of setProgress.
                setProgress(resid);
            }

            @Override
            public void onProgress(EventUploadProgress event) {
                // With a nonzero total, the index is shown 1-based: currentIndex 0 of totalNum 5
                // gives "正在上传病例图片：第1张/共5张". A zero total shows the event's own tip instead.
                if (event.getTotalNum() != 0) {
                    setProgress(new StringBuffer("正在上传病例图片：").append("第").append(event.getCurrentIndex() + 1).append("张/").append("共").
                            append(event.getTotalNum()).append("张").toString());
                } else {
                    setProgress(event.getTip());
                }
                // The speed is read again on every progress event and shown with a unit suffix;
                // 120 becomes "120 kb/s".
                int upSpeed= NetWorkTools.getSpeed(App.getApp());
                String showSpeed=upSpeed+" kb/s";
                syncSpeed.setText(showSpeed);
            }

            @Override
            public void onFinishSinglePhoto(EventFinishSinglePhoto event) {
            }

            @Override
            public void onFinish(EventUploadFinish event) {
                // A cancelled finish is reported through onError and leaves the progress views
                // visible; a normal finish goes on with the CRF data (local drafts against the
                // server copy), then hides them and calls onResponse. Differing CRFs are offered
                // in DialogResult.
                if (event.isCancel()){
                    isCancled=true;
                    SharedUtil.getIns().putBoolean("isUpdating",false);
                    mSyncCallback.onError(new Exception("已取消"));
                }
                else {
                    // The section stage gets a fresh ResultSync and mSectionSyncCallBack for
                    // per-patient progress; its outcome arrives in the anonymous callback below.
                    mSyncTask.startSectionTask(new ResultSync(), mSectionSyncCallBack, new MDBaseResponseCallBack<ResultSync>() {
                        @Override
                        public void onResponse(ResultSync result) {
                            SharedUtil.getIns().putBoolean("isUpdating",false);
                            syncCountProgress.setVisibility(View.GONE);
                            syncSpeed.setVisibility(View.GONE);
                            syncTitle.setText("同步完毕");
                            // The caller receives the upload finish event, not the section result;
                            // the section result is used only for the dialog.
                            mSyncCallback.onResponse(event);
                            // DialogResult opens only when the section list is non-null and
                            // non-empty.
                            if (result.getSectionList() != null && !result.getSectionList().isEmpty()) {
                                new DialogResult(syncTitle.getContext(), result).show();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            SharedUtil.getIns().putBoolean("isUpdating",false);
                            mSyncCallback.onError(e);
                        }
                    });
                }
            }
        };

        mSectionSyncCallBack = new SyncCallBack() {
            @Override
            public void start(int size) {
            }

            @Override
            public void onProgress(int cur, int all) {
                // cur and all are shown as given; cur 2, all 7 gives "正在同步病例数据：第 2 份病例/共7份".
                setProgress(new StringBuffer("正在同步病例数据：第 ").append(cur).append(" 份病例/共")
                        .append(all).append("份").toString());
            }

            @Override
            public void onComplete(int succ, int all) {
            }

            // A cancel from the section task goes through syncClose, so the caller gets the "用户取消"
            // error.
            @Override
            public void cancel() {
                syncClose();
            }
        };
    }

    /**
     * The callback is stored before anything starts, so every end path can report to it; startSync
     * must come before syncClose.
     */
    public void startSync(List<StudyPatient> patientIds, MDBaseResponseCallBack<EventUploadFinish> callBack) {
        mSyncCallback=callBack;
        mSyncTask = new SyncTaskBuilder2(patientIds);
        initSyncParams();
        // Marks an upload in progress; cleared when the run ends or syncClose runs.
        SharedUtil.getIns().putBoolean("isUpdating",true);
        mSyncTask.startImgTask(mImageSyncCallBack);
    }

    /**
     * Only sets state and reports to the caller; it dereferences mSyncCallback, so it needs
     * startSync to have run.
     */
    public void syncClose() {
        isCancled = true;
        SharedUtil.getIns().putBoolean("isUpdating",false);
        mSyncCallback.onError(new Exception("用户取消"));
    }

}
