/*
 * Saves a table row and reports the result to a TableAddActivity. A server code of 1 makes the
 * activity mark the row saved and close. Any other code shows the server's error message. A failed
 * request shows a generic save-failure toast. Every path hides the activity's wait dialog.
 */
package com.solmerel.edc.newclient.widget.table;

import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;

import okhttp3.Call;

 class SaveResultCallBack extends MCallBack<BaseResult> {
    /**
     * The activity that owns the wait dialog, and whose saveSuccess runs once the save is
     * confirmed.
     */
    final TableAddActivity activity;

    SaveResultCallBack(TableAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResult response, int id) {
        this.activity.hideWaitDialog();
        // Only 1 counts as success. Any other value leaves the activity open and shows the message
        // the server returned.
        if (response.getCallResult() == 1) {
            this.activity.saveSuccess();
            return;
        }
        ToastUtil.show(response.getErrorMessage());
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        ToastUtil.show(R.string.tip_save_fail);
        this.activity.hideWaitDialog();
    }
}
