/*
 * Validates CRF data through TaskCrf.checkCrfData and reduces the outcome to one boolean passed to
 * the caller's CheckListener. dealResult flattens the validation messages into text. If any
 * message exists, a dialog that cannot be cancelled asks whether to save anyway, and the chosen
 * button decides the result. A request error always reports false.
 */
package com.solmerel.edc.newclient;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.galnevan.library.data.CheckResult;
import com.galnevan.library.data.CheckResultItem;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.ListCheckResultCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;

import java.util.List;

import okhttp3.Call;

/**
 * description：校验CRF
 */
public class CheckCrf {
    public interface CheckListener {
        /**
         * true means saving may go on, either because validation raised nothing or because the
         * user confirmed despite the errors.
         */
        void onFinish(boolean pass);
    }

    /**
     * 校验CRF数据，有错误信息时弹框确认是否继续保存，结果通过回调返回
     */
    public static synchronized void checkCrf(final Context context, final CheckListener checkListener, String crfData) {

        ListCheckResultCallBack callBack = new ListCheckResultCallBack() {

            @Override
            public void onResponse(List<CheckResult> results, int tag) {
                // A null or empty result list counts as passing without showing any dialog.
                if (results != null && !results.isEmpty()) {
                    StringBuffer stringBuffer = dealResult(results);
                    // Results can exist without any validationDefaults, which leaves the buffer
                    // empty, and that also counts as passing.
                    if (TextUtils.isEmpty(stringBuffer)) {
                        checkListener.onFinish(true);
                    } else {
                        stringBuffer.append("\n您确定要继续保存吗？");
                        // setCancelable(false) blocks dismissal by back key or outside touch, so
                        // the listener is only called once the user presses save or cancel.
                        new AlertDialog.Builder(context).setTitle("当前页面有错误信息：").setMessage(stringBuffer.toString()).setPositiveButton(R.string.key_save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkListener.onFinish(true);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkListener.onFinish(false);
                            }
                        }).setCancelable(false).create().show();
                    }
                } else {
                    checkListener.onFinish(true);
                }
            }

            @Override
            public void onError(Call call, Exception e, int tag) {
                // A tag of -1 suppresses the toast, but the listener still receives false.
                if(tag != -1) {
                    ToastUtil.show(e.getMessage());
                }
                checkListener.onFinish(false);
            }


        };
        // The check runs asynchronously, so checkCrf returns before the listener is called.
        TaskCrf.getInstance().checkCrfData(crfData, callBack);
    }

    /**
     * 合并处理校验结果
     *
     * @param list          校验后的结果集
     * @return 组合后的ErrorMsg信息
     */
    private static StringBuffer dealResult(List<CheckResult> list) {
        StringBuffer stringBuffer = new StringBuffer();
        for (CheckResult result : list) {
            // Results with no validation items add nothing; each item adds its message plus a
            // newline, e.g. two items give "A\nB\n" before the confirmation question is appended.
            if (result.getValidationDefaults() == null) {
                continue;
            }
            for (CheckResultItem item : result.getValidationDefaults()) {
                stringBuffer.append(item.getDefaultMessage());
                stringBuffer.append("\n");
            }
        }
        return stringBuffer;
    }
}
