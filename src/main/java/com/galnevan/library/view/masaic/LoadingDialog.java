/*
 * Shows a wait dialog that back presses and outside touches cannot dismiss; the caller must keep
 * the returned dialog to dismiss it.
 */
package com.galnevan.library.view.masaic;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galnevan.library.R;

/**
 * 处理中的等待框（不可取消）
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.Dialog_Legend);
        setContentView(R.layout.layout_dialog_wait);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示等待框
     */
    public static LoadingDialog show(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context);
        TextView tip = (TextView) dialog.findViewById(R.id.tv_wait_tip);
        // A null message keeps the layout's own text.
        if (message != null) {
            tip.setText(message);
        }
        dialog.show();
        return dialog;
    }
}
