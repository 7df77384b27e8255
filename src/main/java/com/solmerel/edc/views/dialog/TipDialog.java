/*
 * A centred confirmation dialog built from string resource ids. The title always shows, the
 * message shows only when its id is non-zero, and the confirm button cancels the dialog.
 */
package com.solmerel.edc.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solmerel.edc.R;

public class TipDialog extends Dialog {


    public TipDialog(Context context, int title, int content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        setContentView(R.layout.layout_dialog_tip);
        TextView contentTV = (TextView) findViewById(R.id.dialog_title);
        TextView msg = (TextView) findViewById(R.id.dialog_msg);
        contentTV.setText(title);
        // A content id of 0 means no message, so the view is set to GONE and takes no space
        // instead of showing empty.
        if (content != 0) {
            msg.setText(content);
        } else {
            msg.setVisibility(View.GONE);
        }
        initLayoutParams();
        setCancelable(true);
        findViewById(R.id.confirm).setOnClickListener(v -> TipDialog.this.cancel());

    }


    private void initLayoutParams() {
        this.getWindow().setGravity(Gravity.CENTER); //设置弹出框位置
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

}
