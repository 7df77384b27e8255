/*
 * Starts a sync run from an activity. It does nothing when ConfigUpload.isModelStudy is true, and
 * only shows a toast when a run is already active; otherwise it shows a SyncDialog and starts the
 * sync through it. On success the dialog is closed and a result dialog follows two seconds later;
 * on error the exception message is shown as a toast.
 */
package com.solmerel.edc.data.sync;

import android.os.Handler;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.ConfigUpload;
import com.solmerel.edc.R;
import com.solmerel.edc.data.sync.callback.ResultSync;
import com.solmerel.edc.data.sync.resultshow.DialogResult;
import com.solmerel.edc.tools.AnimTools;

import java.util.List;

public class SyncClient {
    /**
     * Static, so it blocks a second run from any activity; set before the sync starts and cleared
     * in both callbacks.
     */
    private static boolean isSyncing = false;

    public static synchronized void startSyncTask(BaseActivity context, List<StudyPatient> patients) {
        if (ConfigUpload.isModelStudy(context))
            return;
        if (isSyncing) {
            ToastUtil.show(R.string.tip_sync_progressing);
            return;
        }
        final SyncDialog syncDialog = new SyncDialog(context);
        syncDialog.show();
        isSyncing = true;
        syncDialog.startSync(patients, new MDBaseResponseCallBack<ResultSync>() {
            @Override
            public void onResponse(final ResultSync res) {
                AnimTools.getInstance().stopAnim(syncDialog.getSyncView());
                syncDialog.cancel();
                // new Handler() binds to the looper of the thread that runs this callback.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimTools.getInstance().stopAnim(syncDialog.getSyncView());
                        syncDialog.cancel();
                        new DialogResult(context, res).show();
                    }
                }, 2000);
                // Cleared right away, before the delayed result dialog appears, so another run may
                // start during the 2000 ms wait.
                isSyncing = false;
            }

            @Override
            public void onError(Exception e) {
                AnimTools.getInstance().stopAnim(syncDialog.getSyncView());
                syncDialog.cancel();
                ToastUtil.show(e.getMessage());
                isSyncing = false;
            }
        });
    }
}
