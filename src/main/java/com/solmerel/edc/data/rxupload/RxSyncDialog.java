/*
 * Shows a non-cancelable progress dialog while RxUploadClient uploads case photos for a list of
 * patients. startSync opens the dialog, starts the spinner and wires an UploadCallback that
 * updates the progress and speed text. On finish, it stops the spinner, shows the RxDialogResult
 * summary and then calls finishCallback. Back press does not cancel directly: after the user
 * confirms, an EventUploadCancel is posted on EventBus for the upload side to handle.
 */
package com.solmerel.edc.data.rxupload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.base.App;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.utils.NetWorkTools;
import com.solmerel.edc.R;
import com.solmerel.edc.data.rxupload.callback.FinishCallback;
import com.solmerel.edc.data.rxupload.callback.UploadCallback;
import com.solmerel.edc.data.rxupload.event.EventFinishSinglePhoto;
import com.solmerel.edc.data.rxupload.event.EventUploadCancel;
import com.solmerel.edc.data.rxupload.event.EventUploadFinish;
import com.solmerel.edc.data.rxupload.event.EventUploadProgress;
import com.solmerel.edc.data.rxupload.task.RxUploadClient;
import com.solmerel.edc.tools.AnimTools;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Describe: 上传图片进度弹出框
 */
public class RxSyncDialog extends Dialog {
    private Context mContext;

    private ImageView syncIconRotate;
    private TextView syncProgress;
    private TextView syncSpeed;
    private FinishCallback finishCallback;


    public RxSyncDialog(Context context, FinishCallback finishCallback) {
        super(context);
        mContext = context;
        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_sync);
        this.finishCallback = finishCallback;
        initLayoutParams();
        initView();
        // Because the dialog is not cancelable, the default back handling does nothing, and the
        // onBackPressed override below becomes the only way for the user to stop the upload.
        setCancelable(false);
    }

    private void initLayoutParams() {
        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The dialog takes 80% of the display width. A 1080-pixel display gives 864 after
        // truncation to int.
        p.width = (int) ((double) d.getWidth() * 0.8D);
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
        // A transparent window background lets the layout's own shape and background show through.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        syncIconRotate = (ImageView) findViewById(R.id.img_sync_rotate);
        syncProgress = (TextView) findViewById(R.id.dialog_sync_progress);
        syncSpeed = (TextView) findViewById(R.id.dialog_sync_speed);
    }

    /**
     * 开始上传图片
     *
     * @param patients
     */
    public void startSync(List<StudyPatient> patients) {
        // The dialog is shown before the client starts, so callbacks find the views already on
        // screen.
        show();
        AnimTools.getInstance().rotateView(syncIconRotate);
        RxUploadClient rxUploadClient = new RxUploadClient(new UploadCallback() {
            @Override
            public void onTip(int tip) {
                // tip is a string resource id, so setText(int) looks up the text rather than
                // printing the number.
                if (syncProgress != null) syncProgress.setText(tip);
            }

            @Override
            public void onProgress(EventUploadProgress progress) {
                // A total of 0 means no per-photo count is known yet, so the event's own tip text
                // is shown instead.
                if (progress.getTotalNum() != 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // currentIndex is zero-based. An index of 2 with a total of 10 reads
                    // "第3张/共10张".
                    stringBuffer.append("正在上传病例图片：第").append(progress.getCurrentIndex() + 1)
                            .append("张/共")
                            .append(progress.getTotalNum())
                            .append("张");
                    syncProgress.setText(stringBuffer.toString());
                } else {
                    syncProgress.setText(progress.getTip());
                }

                syncSpeed.setText(NetWorkTools.getSpeed(App.getApp()) + " kb/s");
            }

            @Override
            public void onFinish(EventUploadFinish easyResult) {
                finishSync(easyResult);
            }

            @Override
            public void onFinishSinglePhoto(EventFinishSinglePhoto eventFinishSinglePhoto) {
            }
        });
        rxUploadClient.start(patients);
    }

    private void finishSync(EventUploadFinish easyResult) {
        AnimTools.getInstance().stopAnim(syncIconRotate);
        RxDialogResult rxDialogResult = new RxDialogResult(mContext, easyResult);
        rxDialogResult.show();
        // finishCallback runs right after the summary dialog is shown, not when the user dismisses
        // it.
        finishCallback.onFinish();

    }

    @Override
    public void onBackPressed() {
        // Confirming only posts the cancel event. The progress dialog stays open until the upload
        // side reports completion through onFinish.
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.tip_sync_cancel_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    //通知取消上传
                    EventBus.getDefault().post(new EventUploadCancel());
                })
                .show();
    }


}
