/*
 * Shows the end-of-upload tip for a ResultUpload. show scans the task list and picks a failure tip
 * if any task is in the failed state, otherwise a finished tip. The finished tip gets an extra
 * message only when the constructor was told that some tasks were filtered. The builder setters
 * return this so calls can chain, without storing what they are given.
 */
package com.solmerel.edc.modulephoto.upload.result;

import android.content.Context;

import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.upload.callback.ResultUpload;
import com.solmerel.edc.views.dialog.TipDialog;

import java.util.List;

import sydelio.crabyter.view.alertview.AlertView;
import sydelio.crabyter.view.alertview.OnAlertItemClickListener;

/**
 * Description:上传果弹窗提示
 */
public class DialogResultUpload implements DialogUploadBuilder {

    Context context;

    /**
     * When true, the success tip adds a second message; it has no effect on the failure tip.
     */
    private boolean hasFilterTask = false;

    private List<DataSourceTask> taskList;

    public DialogResultUpload(Context context, ResultUpload result, boolean hasFilterTask) {
        this.context = context;
        this.hasFilterTask = hasFilterTask;
        // Only the list is kept from the result; it must be non-null by the time show iterates it.
        taskList = result.getTaskList();
    }

    @Override
    public void show() {
        boolean hasFailTask = false;
        // Stops at the first failed task; an empty list leaves hasFailTask false and leads to the
        // finished tip.
        for (DataSourceTask task : taskList) {
            // 991: upload failed
            if (task.getStatus() == 991) {
                hasFailTask = true;
                break;
            }
        }

        if (hasFailTask) {
            // 0 is passed where the success branch may pass a second string resource.
            new TipDialog(context, R.string.tip_data_source_upload_fail, 0).show();
        } else {
            new TipDialog(context, R.string.tip_data_source_upload_finish,
                    hasFilterTask ? R.string.tip_data_source_upload_finish_tip : 0).show();
        }
    }

    @Override
    public DialogUploadBuilder setStyle(AlertView.Style style) {
        return this;
    }

    @Override
    public DialogUploadBuilder setOthers(String[] others) {
        return this;
    }

    @Override
    public DialogUploadBuilder setCancelable(boolean isCancelable) {
        return this;
    }

    @Override
    public DialogUploadBuilder setOnItemClickListener(OnAlertItemClickListener onAlertItemClickListener) {
        return this;
    }
}
