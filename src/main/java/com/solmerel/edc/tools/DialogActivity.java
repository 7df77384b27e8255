/*
 * Shows the text from the "msg" extra in an alert dialog. The activity finishes when the user
 * confirms or presses back.
 */
package com.solmerel.edc.tools;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.galnevan.library.BaseActivity;
import com.solmerel.edc.R;

public class DialogActivity extends BaseActivity {

    Dialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getIntent().getStringExtra("msg");
        hideWaitDialog();
        alertDialog = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    finish();
                })
                .create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog from outliving its activity's window.
        alertDialog.dismiss();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog and the activity together, the same as the confirm button.
        if (keyCode == event.KEYCODE_BACK) {
            alertDialog.dismiss();
            finish();
        }
        return false;
    }
}
