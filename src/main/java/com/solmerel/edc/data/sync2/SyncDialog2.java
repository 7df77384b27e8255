/*
 * Shows the sync progress UI in a dialog with no title bar that cannot be cancelled, sized to 80%
 * of the screen width over a transparent background. startSync builds a SyncControlImpl2 on this
 * dialog's title, progress and speed TextViews, starts the icon's rotation and then begins the
 * sync.
 */
package com.solmerel.edc.data.sync2;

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
import com.solmerel.edc.data.rxupload.event.EventUploadFinish;
import com.solmerel.edc.tools.AnimTools;

import java.util.List;

public class SyncDialog2 extends Dialog {
    private TextView syncTitle, syncProgress, syncSpeed;
    private ImageView syncIconRotate;
    SyncControlImpl2 syncControl;
    /**
     * requestWindowFeature must come before setContentView, which Android enforces. initView must
     * come after it so findViewById finds the layout's views. Because the dialog is not
     * cancelable, the back key does not dismiss it.
     */
    public SyncDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_sync);
        initLayoutParams();
        initView();
        setCancelable(false);
    }

    private void initLayoutParams() {
        Display defaultDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // On a 1080-pixel-wide display the dialog becomes 864 pixels wide.
        layoutParams.width = (int) (defaultDisplay.getWidth() * 0.8);
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        syncIconRotate = findViewById(R.id.img_sync_rotate);
        syncTitle = findViewById(R.id.dialog_title_sync);
        syncProgress = findViewById(R.id.dialog_sync_progress);
        syncSpeed = findViewById(R.id.dialog_sync_speed);
    }


    /**
     * 开启任务
     */
    public void startSync(List<StudyPatient> patientIds, MDBaseResponseCallBack<EventUploadFinish> callBack) {
        // A new controller is made on every call, so each sync has its own callbacks and state.
        syncControl = new SyncControlImpl2(syncProgress, syncSpeed,syncTitle);
        AnimTools.getInstance().rotateView(syncIconRotate);
        syncControl.startSync(patientIds, callBack);
    }
    /**
     * Returns the icon that startSync rotates.
     */
    public View getSyncView(){
        return syncIconRotate;
    }


}
