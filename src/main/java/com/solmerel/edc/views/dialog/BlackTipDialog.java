/*
 * A borderless tip dialog that appears centred and semi-transparent over an undimmed screen, and
 * closes itself two seconds after it is shown. One constructor also writes a given message into
 * the layout's tip text view.
 */
package com.solmerel.edc.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmerel.edc.R;

public class BlackTipDialog extends Dialog {


    public BlackTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        setContentView(R.layout.layout_dialog_tip_black);
        initLayoutParams();
        setCancelable(true);
    }

    /**
     * msg is written into black_tip before the window is styled; the other constructor leaves
     * whatever text the layout already holds.
     */
    public BlackTipDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        setContentView(R.layout.layout_dialog_tip_black);
        TextView tip = (TextView) findViewById(R.id.black_tip);
        tip.setText(msg);
        initLayoutParams();
        setCancelable(true);

    }

    private void initLayoutParams() {
        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        // alpha 0.55 fades the whole dialog window, while dimAmount 0 keeps the activity behind it
        // at full brightness.
        wmlp.alpha = 0.55f;
        wmlp.dimAmount = 0.0f;
        this.getWindow().setAttributes(wmlp);
        this.getWindow().setGravity(Gravity.CENTER); //设置弹出框位置
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        super.show();
        // The Handler is tied to the looper of the thread that calls show, so the cancel runs on
        // that thread 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BlackTipDialog.this.cancel();
            }
        }, 2000);
    }
}
