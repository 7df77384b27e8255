/*
 * Non-cancelable, title-less dialog that shows a rotating icon plus progress and speed text while
 * an upload runs. The constructor inflates the layout and sizes the window. startSync then wires
 * the two text views into a new UploadControlImpl, starts the spin animation and begins the
 * upload.
 */
package com.solmerel.edc.modulephoto.upload;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerel.edc.R;
import com.solmerel.edc.http.result.MCallBack2;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.upload.callback.ResultUpload;
import com.solmerel.edc.tools.AnimTools;

import java.util.List;

public class UploadDialog extends Dialog {

    private ImageView syncIconRotate;

    private TextView syncProgress;

    private TextView syncSpeed;

    /**
     * Created anew by each startSync, so only the latest run is held here.
     */
    UploadControlImpl syncControl;

    public UploadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_sync);
        initLayoutParams();
        initView();

        // Back presses and outside taps do not dismiss it; closing is left to the caller.
        setCancelable(false);
    }

    private void initLayoutParams() {
        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        double width = d.getWidth();
        // Window width is 80% of the display width, e.g. a 1080-pixel display gives 864; the
        // height is left as the attributes already had it.
        lp.width = (int) (width * 0.8);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        // The transparent window background lets only the layout's own background show around the
        // content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        syncIconRotate = (ImageView) findViewById(R.id.img_sync_rotate);
        syncProgress = (TextView) findViewById(R.id.dialog_sync_progress);
        syncSpeed = (TextView) findViewById(R.id.dialog_sync_speed);
    }

    public void startSync(List<DataSourceTask> list, MCallBack2<ResultUpload> callBack) {
        syncControl = new UploadControlImpl(syncProgress, syncSpeed);
        AnimTools.getInstance().rotateView(syncIconRotate);
        syncControl.startSync(list, callBack);
    }

    /**
     * Returns only the rotating icon view, not the whole dialog content.
     */
    public View getSyncView() {
        return syncIconRotate;
    }
}
