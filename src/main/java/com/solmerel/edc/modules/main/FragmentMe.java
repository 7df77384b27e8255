/*
 * Builds the profile tab. initViews wires seven rows to one click handler, and loadData fills in
 * the user's name from the running session. onClick sends each row id to a screen launch, a web
 * page in a given mode, a server version check or a logout confirmation. Both network calls show
 * the wait dialog before the request and hide it in every callback. Logging out always ends in
 * finishLogout, which drops the cached session, starts the login screen and finishes the open
 * activities.
 */
package com.solmerel.edc.modules.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.base.App;
import com.galnevan.library.base.LazyFragment;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.AppCache;
import com.galnevan.library.data.bean.User;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.result.ResultDataVersion;
import com.solmerel.edc.http.taskiml.TaskUser;
import com.solmerel.edc.modules.login.LoginActivity;
import com.solmerel.edc.modules.main.me.AccountInfoActivity;
import com.solmerel.edc.modules.main.me.FeedBackActivity;
import com.solmerel.edc.modules.main.me.studypattern.StudyPatternActivity;
import com.solmerel.edc.modules.version.VersionInfo;
import com.solmerel.edc.modules.version.VersionManager;
import com.solmerel.edc.modules.webview.WebViewActivity;
import com.solmerel.edc.modules.webview.WebViewContract;
import com.solmerel.edc.tools.PackageTools;

import okhttp3.Call;

/**
 * The "me" tab: the user's name and the entries for account info, feedback, the study entry
 * mode, the toolkit and statistics pages, the update check and logging out.
 */
public class FragmentMe extends LazyFragment implements View.OnClickListener {

    private TextView mName;

    public FragmentMe() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initViews(View view) {
        // showName writes into mName, so initViews must have run before loadData.
        mName = view.findViewById(R.id.me_name);
        view.findViewById(R.id.me_account).setOnClickListener(this);
        view.findViewById(R.id.me_feedback).setOnClickListener(this);
        view.findViewById(R.id.me_study_pattern).setOnClickListener(this);
        view.findViewById(R.id.me_toolkit).setOnClickListener(this);
        view.findViewById(R.id.me_statistics).setOnClickListener(this);
        view.findViewById(R.id.me_update).setOnClickListener(this);
        view.findViewById(R.id.me_logout).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        showName();
    }

    /**
     * The real name, else the login name.
     */
    private void showName() {
        User user = RunDataIns.INS.getIns().getUser();
        // With no user the name is cleared instead of keeping the layout's text.
        if (user == null) {
            mName.setText("");
        } else if (!TextUtils.isEmpty(user.getRealName())) {
            mName.setText(user.getRealName());
        } else {
            mName.setText(user.getUserName());
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not wired in initViews fall through to the default and do nothing.
        switch (v.getId()) {
            case R.id.me_account:
                openAccountInfo();
                break;
            case R.id.me_feedback:
                doActivity(FeedBackActivity.class);
                break;
            case R.id.me_study_pattern:
                doActivity(StudyPatternActivity.class);
                break;
            case R.id.me_toolkit:
                openWeb(WebViewContract.WebMode.TOOL_KIT);
                break;
            case R.id.me_statistics:
                openWeb(WebViewContract.WebMode.STATISTICS);
                break;
            case R.id.me_update:
                checkUpdate();
                break;
            case R.id.me_logout:
                confirmLogout();
                break;
            default:
                break;
        }
    }

    private void openAccountInfo() {
        User user = RunDataIns.INS.getIns().getUser();
        // AccountInfoActivity needs the user.
        if (user == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), AccountInfoActivity.class);
        intent.putExtra("user", user);
        doActivity(intent);
    }

    private void openWeb(WebViewContract.WebMode mode) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The mode travels in the web_mode extra, so one activity serves both the toolkit row and
        // the statistics row.
        intent.putExtra("web_mode", mode);
        doActivity(intent);
    }

    /**
     * Asks the server for the newest version and offers the update when it is newer than the
     * installed one.
     */
    private void checkUpdate() {
        showWaitDialog();
        TaskUser.getInstance().versionCheck(new MCallBack<ResultDataVersion>() {
            @Override
            public void onResponse(ResultDataVersion response, int id) {
                // The dialog is hidden before the isAdded check, so the early return cannot leave
                // it showing.
                hideWaitDialog();
                // Once the fragment is detached, getActivity can return null, so nothing more is
                // done.
                if (!isAdded()) {
                    return;
                }
                // Any callResult other than 1 counts as failure. The server's message is shown
                // when present, otherwise a generic failure text.
                if (response == null || response.getCallResult() != 1) {
                    ToastUtil.show(response == null || TextUtils.isEmpty(response.getErrorMessage())
                            ? "检查更新失败" : response.getErrorMessage());
                    return;
                }
                VersionInfo info = response.getResultData();
                // No update is offered when the info is missing, its mode is 0, or its version
                // code is not above the installed one. For example, server 12 against installed 12
                // shows the up-to-date toast, while 13 starts the update.
                if (info == null || info.getMode() == 0 || info.getVersionCode() <= getInstalledVersionCode()) {
                    ToastUtil.show("当前已是最新版本");
                    return;
                }
                new VersionManager(getActivity(), info).updateApp();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                ToastUtil.show("检查更新失败");
            }
        });
    }

    private int getInstalledVersionCode() {
        PackageInfo info = PackageTools.getPackageInfo(getActivity());
        // Falls back to 0 when the package info is unavailable, so any positive server code then
        // counts as newer.
        return info == null ? 0 : info.versionCode;
    }

    private void confirmLogout() {
        new AlertDialog.Builder(getActivity())
                .setMessage("确定退出登录？")
                .setPositiveButton(R.string.confirm, (dialog, which) -> logout())
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Tells the server, then logs out locally whatever the server answered.
     */
    private void logout() {
        // Captured now because the callback may arrive after the fragment is detached, and
        // getActivity would then return null.
        final Activity activity = getActivity();
        showWaitDialog();
        TaskUser.getInstance().doLoginOut(new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                finishLogout(activity);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                finishLogout(activity);
            }
        });
    }

    /**
     * Clears the session (only the login name stays), closes every screen and opens the login.
     */
    private void finishLogout(Activity activity) {
        hideWaitDialog();
        AppCache.getIns().clearAppCache();
        // Without an activity the application context is used. Starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is why the flag is added only
        // in that case.
        Context context = activity == null ? App.getApp() : activity;
        Intent intent = new Intent(context, LoginActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        App.getApp().finishAll();
    }
}
