/*
 * Shows a dialog with two text buttons, an exit button and an enter button, and reports which one
 * was tapped. The dialog fills the screen width and sits centred. Tapping either button calls the
 * matching TvClickListener method, if a listener is set, and then dismisses the dialog. Because
 * the dialog cannot be cancelled, these two buttons are the only way to close it.
 */
package com.solmerel.edc.modules.statement;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmerel.edc.R;

public class StatementDialog extends Dialog implements View.OnClickListener {
    private TextView tvExit;
    private TextView tvEnter;

    public StatementDialog(Context context) {
        super(context);
    }

    public StatementDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    protected StatementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statement_dialog);
        // The back key and taps outside the dialog do nothing, so the user must tap one of the two
        // buttons.
        setCancelable(false);
        initView();
    }

    private void initView() {
        tvExit = findViewById(R.id.tv_exit);
        tvEnter = findViewById(R.id.tv_enter);
        tvExit.setOnClickListener(this);
        tvEnter.setOnClickListener(this);
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background removes the default dialog frame, so only the layout's
        // own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Zero x and y offsets keep the window exactly at the centre gravity; width and height
        // restate the setLayout values.
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exit:
                // The listener is optional, and the dialog dismisses whether or not one is set.
                if (null != mTvClickListener) {
                    mTvClickListener.exitApp();
                }
                this.dismiss();
                break;
            case R.id.tv_enter:
                if (null != mTvClickListener) {
                    mTvClickListener.enterApp();
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public void setTvClickListener(TvClickListener onTvClickListener) {
        this.mTvClickListener = onTvClickListener;
    }

    /**
     * Stays null until setTvClickListener is called, so onClick checks it before each callback.
     */
    private TvClickListener mTvClickListener;

    public interface TvClickListener {
        void exitApp();

        void enterApp();
    }
}
