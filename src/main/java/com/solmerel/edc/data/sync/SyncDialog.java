/*
 * Untitled, non-cancelable dialog at 80% of the display width that shows the sync progress and
 * starts a sync run. The constructor sets the content and finds the rotating icon and two text
 * views. startSync hands the text views to a new SyncControlImpl, starts rotating the icon, then
 * starts the sync. getSyncView exposes the icon so callers can stop its animation when the run
 * ends.
 */
package com.solmerel.edc.data.sync;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.solmerel.edc.R;
import com.solmerel.edc.data.sync.callback.ResultSync;
import com.solmerel.edc.tools.AnimTools;

import java.util.List;

public class SyncDialog extends Dialog {
    private ImageView syncIconRotate;
    private TextView syncProgress;
    private TextView syncSpeed;
    SyncControlImpl syncControl;

    public SyncDialog(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.layout_dialog_sync);
        initLayoutParams();
        initView();
        // Back key and outside taps cannot dismiss it; it closes only when cancel() is called, as
        // SyncClient does.
        this.setCancelable(false);
    }

    private void initLayoutParams() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 80% of the display, for example 0.8 × 1080 px = 864 px.
        lp.width = (int) (0.8 * display.getWidth());
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        syncIconRotate = findViewById(R.id.img_sync_rotate);
        syncProgress = findViewById(R.id.dialog_sync_progress);
        syncSpeed = findViewById(R.id.dialog_sync_speed);
    }

    public void startSync(List<StudyPatient> patients, MDBaseResponseCallBack<ResultSync> back) {
        // A new controller is created on every call, so each run starts with fresh cancel state
        // and results.
        syncControl = new SyncControlImpl(syncProgress, syncSpeed);
        AnimTools.getInstance().rotateView(syncIconRotate);
        syncControl.startSync(patients, back);
    }

    public View getSyncView() {
        return syncIconRotate;
    }
}
