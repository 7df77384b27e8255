/*
 * Decides whether to offer an app update and, when the user accepts, starts the download dialog.
 * The two constructors serve two paths. checkVersion needs the activity-and-intent form and reads
 * a VersionInfo from the intent. updateApp needs the context-and-info form, whose context must be
 * a BaseActivity. In both, mode 1 shows an "update now" or "later" prompt and mode 2 a prompt
 * whose only button starts the download, and doDownload configures FileDownloader before showing
 * and starting DialogDownload.
 */
package com.solmerel.edc.modules.version;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.App;
import com.solmerel.edc.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.net.Proxy;

public class VersionManager {
    private static final int MODE_LATEST = 0;
    private static final int MODE_UPDATE = 1;       // 有新版提示更新
    public static final int MODE_UPDATE_FORCE = 2;  // 有新版强制更新
    BaseActivity mActivity;
    Intent mIntent;
    Context mContext;
    VersionInfo mVersionInfo;

    public VersionManager(Context context, VersionInfo versionInfo) {
        mContext = context;
        mVersionInfo = versionInfo;
    }

    public VersionManager(BaseActivity activity, Intent intent) {
        mActivity = activity;
        mIntent = intent;
    }

    /**
     * Returns quietly when there is no intent, no extra, mode 0, or a versionCode that is not
     * newer. Example: installed 12 and offered 12 gives nothing; offered 13 gives a dialog.
     */
    public void checkVersion() {
        if(mIntent == null) return;
        VersionInfo versionInfo = (VersionInfo) mIntent.getSerializableExtra("version_info");
        if (versionInfo == null) return;
        if (versionInfo.getMode() == MODE_LATEST) return;
        if (versionInfo.getVersionCode() <= getVersionCode()) return;
        // Only modes 1 and 2 reach show(); any other mode builds the builder but shows nothing.
        AlertDialog.Builder mUpdateDialog = new AlertDialog.Builder(mActivity).setTitle(R.string.tip_version_new);
        if (versionInfo.getMode() == MODE_UPDATE) {
            // setCancelable(false) stops back and outside touches from closing the prompt, so the
            // user must pick a button.
            mUpdateDialog.setMessage(versionInfo.getDescription())
                    .setPositiveButton(R.string.tip_version_update_now, (dialog, which) -> doDownload(mActivity, versionInfo))
                    .setNegativeButton(R.string.tip_version_update_later, null)
                    .setCancelable(false);
            mUpdateDialog.show();
        } else if (versionInfo.getMode() == MODE_UPDATE_FORCE) {
            // With no negative button and cancelling disabled, the only button starts the
            // download.
            mUpdateDialog.setMessage(versionInfo.getDescription())
                    .setCancelable(false);
            mUpdateDialog.setPositiveButton(R.string.tip_version_update_now, (dialog, which) -> doDownload(mActivity, versionInfo));
            mUpdateDialog.show();
        }
    }

    public void updateApp() {
        // Unlike checkVersion, there is no comparison with the installed versionCode; the mode
        // alone decides.
        if (mVersionInfo.getMode() == MODE_LATEST) return;
        AlertDialog.Builder mUpdateDialog = new AlertDialog.Builder(mContext).setTitle(R.string.tip_version_new);
        if (mVersionInfo.getMode() == MODE_UPDATE) {
            // mContext is cast to BaseActivity when the button is pressed, so this path needs a
            // context of that type.
            mUpdateDialog.setMessage(mVersionInfo.getDescription())
                    .setPositiveButton(R.string.tip_version_update_now, (dialog, which) -> doDownload((BaseActivity) mContext, mVersionInfo))
                    .setNegativeButton(R.string.tip_version_update_later, null)
                    .setCancelable(false);
            mUpdateDialog.show();
        } else if (mVersionInfo.getMode() == MODE_UPDATE_FORCE) {
            mUpdateDialog.setMessage(mVersionInfo.getDescription())
                    .setCancelable(false);
            mUpdateDialog.setPositiveButton(R.string.tip_version_update_now, (dialog, which) -> doDownload((BaseActivity) mContext, mVersionInfo));
            mUpdateDialog.show();
        }
    }

    /**
     * Reads the installed versionCode through mActivity, so it works only with the
     * activity-and-intent constructor.
     */
    private int getVersionCode() {
        PackageManager packageManager = mActivity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionCode;
    }

    private final void doDownload(BaseActivity activity, VersionInfo versionInfo) {
        // Sets up the shared downloader on the application, with 15-second connect and read
        // timeouts and no proxy, before any task is created. This runs again on every accepted
        // update.
        FileDownloader.setupOnApplicationOnCreate(App.getApp())
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) //超时时间（毫秒）
                        .readTimeout(15_000)    //超时时间（毫秒）
                        .proxy(Proxy.NO_PROXY)  //代理 Proxy,如没有可传Proxy.NO_PROXY
                ));
        // Gives the library's helper the application context.
        FileDownloadHelper.holdContext(App.getApp());
        // The dialog is shown before startDownload so an early failure, such as an empty URL,
        // appears in a visible dialog. The mode decides whether cancel is offered.
        DialogDownload dialogDownload = new DialogDownload(activity, versionInfo.getMode());
        dialogDownload.show();
        dialogDownload.startDownload(versionInfo.getURL());
    }
}
