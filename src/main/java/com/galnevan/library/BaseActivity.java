/*
 * Base screen that adds itself to the App activity list on create and removes itself on destroy,
 * logging both. Subclasses record ids with addRequest and drop them with finishRequest, and any
 * ids still recorded are cancelled by tag at destroy. It keeps one wait dialog in mDialog and
 * hides the soft keyboard when a touch lands outside the focused text field.
 */
package com.galnevan.library;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galnevan.library.base.App;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.okhttp.OkHttpUtils;

import sydelio.crabyter.view.dialog.WaitDialog;

public class BaseActivity extends AppCompatActivity {
    /**
     * Each id is stored as both key and value, and the value is what gets passed as the cancel
     * tag.
     */
    private SparseArray<Integer> requestList = new SparseArray<Integer>();

    protected void addRequest(int requestId) {
        requestList.put(requestId, requestId);
    }

    protected void finishRequest(int requestId) {
        requestList.remove(requestId);
    }

    private void cancelRequest() {
        for (int i = 0, len = requestList.size(); i < len; i++) {
            try {
                OkHttpUtils.getInstance().cancelTag(requestList.valueAt(i));
            } catch (Exception e) {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtil.Activity("onDestroy:" + getClass().getSimpleName());

        cancelRequest();

        App.getApp().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LogUtil.Activity("OnCreate:" + getClass().getSimpleName());

        App.getApp().addActivity(this);
    }

    /**
     * Drops the fragments the system restored into a container, so that the screen rebuilds its
     * tabs from a clean state.
     */
    protected void removeRestoredFragments(Bundle savedInstanceState, int containerId) {
        // A null bundle means a fresh start with no restored fragments to drop.
        if (savedInstanceState == null) {
            return;
        }
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The manager's list can hold null entries, and only fragments in the given container
            // are removed.
            if (fragment != null && fragment.getId() == containerId) {
                restored.remove(fragment);
            }
        }
        restored.commit();
    }

    WaitDialog mDialog = null; // 等待.

    public void showWaitDialog() {
        showWaitDialog(sydelio.crabyter.view.R.string.wait_loading);
    }

    /**
     * 显示等待
     *
     * @param id
     */
    protected void showWaitDialog(int id) {
        try {
            // A missing string resource is swallowed, so no dialog appears and nothing crashes.
            showWaitDialog(getString(id));
        } catch (Resources.NotFoundException e) {

        }
    }

    /**
     * 显示等待
     *
     * @param v
     */
    public void showWaitDialog(String v) {

        if (mDialog == null) {
            showNewDialog(v);//未弹出，创建
            return;
        }

        // A dialog that is already showing stays up with the new tip when setTipStr accepts it; a
        // refused tip or a dismissed dialog falls through to a replacement.
        if (mDialog.isShowing()) {
            if (mDialog.setTipStr(v))//更新已存在等待的提示
                return;
        }

        showNewDialog(v);//创建新的等待
    }

    private void showNewDialog(String v) {
        try {

            hideWaitDialog();//隐藏其它

            mDialog = new WaitDialog(this, v);
            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏等待
     */
    public void hideWaitDialog() {
        try {
            // A dialog that exists but is no longer showing stays in mDialog until the next show
            // call replaces it.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
                mDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the first press of a gesture is checked, and the event still goes through normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions follow the default order: the window first, then this activity's
        // onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Example: a field at (100, 200) sized 300 by 50 spans x 100 to 400 and y 200 to 250,
            // so a touch at (150, 220) keeps the keyboard and one at (50, 220) hides it; the
            // comparisons are strict, so a touch exactly on an edge counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

}
