/*
 * Fragment base that defers loadData until the fragment is visible to the user and its view
 * exists. It uses hasLoadData to stop repeat loads when the visibility hint flips. It tracks
 * OkHttp request tags and cancels those still listed when the fragment is destroyed. It manages a
 * single WaitDialog for loading feedback. Subclasses supply the layout, the view setup and the
 * loading.
 */
package com.galnevan.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevan.library.R;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.okhttp.OkHttpUtils;

import sydelio.crabyter.view.dialog.WaitDialog;

public abstract class LazyFragment extends Fragment {

    /**
     * This is set in onCreateView. setUserVisibleHint checks it because that callback can arrive
     * before any view exists.
     */
    private boolean isViewCreated; //View是否已经创建完成(是否执行了onCreateView)

    /**
     * This is protected, so a subclass can reset it to allow another load on the next visible
     * hint.
     */
    protected boolean hasLoadData; //这个Fragment的数据是否已经加载完成,初始为false

    protected abstract int getLayoutId(); //子类必须重写这个方法,返回界面布局文件的id

    protected abstract void loadData();   //子类实现这个方法进行数据的加载

    protected abstract void initViews(View view); //初始化控件

    /**
     * The key and the value are the same int tag. Putting a duplicate tag just overwrites it, so
     * the size counts distinct tags.
     */
    private SparseArray<Integer> requestList = new SparseArray<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);//加载布局的方法
        initViews(view);
        isViewCreated = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //1、这里布局还没加载完成,所以setUserVisibleHint会在onCreateView前执行,所以会在下面的onActivityCreated方法中加载
        //2、如果Fragment跳转到另一个新的Activity,再跳转回来，这里也会执行,所以要加上"!hasLoadData"判断,避免重复加载数据
        if (isVisibleToUser && isViewCreated && !hasLoadData) {
            hasLoadData = true;
            loadData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //如果setUserVisibleHint()在mView创建前调用的,那么就等到mView创建完后，在内部调用一次
        if (getUserVisibleHint()) {
            hasLoadData = true;
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.Fragment("onCreate->" + getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.Fragment("onResume->" + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.Fragment("onDestroy->" + getClass().getSimpleName());
        cancelRequest();
    }

    protected void doActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    protected void doActivity(Intent intent) {
        startActivity(intent);
    }


    protected void addRequest(int request) {
        requestList.put(request, request);
    }

    protected void finishRequest(int request) {
        requestList.remove(request);
    }

    protected void cancelRequest(int tag){
        try {
            OkHttpUtils.getInstance().cancelTag(tag);
        } catch (Exception e) {

        }
    }

    /**
     * Tags already removed through finishRequest are not cancelled. An exception from OkHttpUtils
     * ends the loop silently and leaves the remaining tags uncancelled.
     */
    private void cancelRequest() {
        try {
            for (int i = 0, size = requestList.size(); i < size; i++) {
                OkHttpUtils.getInstance().cancelTag(requestList.valueAt(i));
            }
        } catch (Exception e) {

        }
    }

    WaitDialog mDialog = null;

    public void showWaitDialog() {
        // getContext and getString inside showNewDialog need the fragment to be attached, so an
        // unattached fragment shows nothing.
        if (!isAdded()) {
            return;
        }
        if (mDialog == null) {
            showNewDialog(R.string.wait_loading);
        } else if (mDialog.isShowing()) {
            mDialog.setTipStr(R.string.wait_loading);
        } else {
            showNewDialog(R.string.wait_loading);
        }
    }

    protected void showWaitDialog(int resId) {
        if (!isAdded()) {
            return;
        }
        if (mDialog == null) {
            showNewDialog(resId);
        } else if (mDialog.isShowing()) {
            // When setTipStr returns false, a new dialog is opened in place of the current one.
            boolean isDono = mDialog.setTipStr(resId);
            if (!isDono) {
                showNewDialog(resId);
            }
        } else {
            showNewDialog(resId);
        }
    }

    private void showNewDialog(int resId) {
        try {
            // The old dialog is cancelled first if it is still showing, then mDialog is
            // overwritten.
            hideWaitDialog();
            mDialog = new WaitDialog(getContext(), getString(resId));
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideWaitDialog() {
        if (!isAdded()) {
            return;
        }
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
                // mDialog is cleared only when the dialog was showing. A hidden dialog object
                // stays referenced until the next showNewDialog.
                mDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
