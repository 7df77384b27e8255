/*
 * Base fragment that logs onCreate, onCreateView and onDestroy under the fragment log tag with the
 * concrete class name, and keeps at most one wait dialog in mDialog. Both show methods close the
 * current dialog before creating a new one, so repeated calls replace dialogs rather than stack
 * them.
 */
package com.galnevan.library;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevan.library.log.LogUtil;

import sydelio.crabyter.view.dialog.WaitDialog;

/**
 * Fragment基类
 *
 */

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(ConfigLog.TAG_FRAGMENT, "onCreate:" + this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(ConfigLog.TAG_FRAGMENT, "onCreateView:" + this.getClass().getSimpleName());
        // Returns the superclass view unchanged, leaving the layout to subclasses.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(ConfigLog.TAG_FRAGMENT, "onDestroy:" + this.getClass().getSimpleName());
    }

    WaitDialog mDialog = null; // 从服务器获取的数据时等待.

    /**
     * 显示等待
     *
     */
    public void showWaitDialog() {
        hideWaitDialog();

        // Failures while creating or showing the dialog are swallowed, so no wait dialog appears
        // and no error reaches the caller.
        try {
            // 生成并显示
            mDialog = new WaitDialog(getContext());
            mDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 显示等待
     *
     * @param v
     */
    public void showWaitDialog(String v) {
        hideWaitDialog();

        try {
            // 生成并显示
            mDialog = new WaitDialog(getContext(), v);
            mDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏等待
     */
    public void hideWaitDialog() {
        // A dialog that is no longer showing stays in mDialog until the next show call replaces
        // it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
            mDialog = null;
        }
    }
}
