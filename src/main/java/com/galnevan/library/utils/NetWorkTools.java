/*
 * Reads the device's connectivity state and this app's traffic counters, and shows two alert
 * dialogs about the network. getActiveInfo feeds both the connected check and the type check, and
 * each treats a null context or a missing connectivity service as no network. getSpeed keeps the
 * byte total and the time of its previous call in static fields, so each call measures throughput
 * since the call before it. The first call only stores a sample and returns 0.
 */
package com.galnevan.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

/**
 * 网络状态工具
 */
public final class NetWorkTools {

    public static final int TYPE_NONE = 0;      //无网络
    public static final int TYPE_WIFI = 1;      //WIFI
    public static final int TYPE_MOBILE = 2;    //移动网络

    /**
     * -1 means getSpeed has not yet stored a sample.
     */
    private static long lastTotalBytes = -1;
    private static long lastTimeStamp;

    private NetWorkTools() {
    }

    /**
     * 继续使用移动网络的回调
     */
    public interface OnInterNetInterface {
        void continueWork();
    }

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：0 无网络，1 WIFI，2 其它（移动网络）
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Any connected type other than Wi-Fi is reported as TYPE_MOBILE.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        return TYPE_MOBILE;
    }

    /**
     * 本应用自上次调用以来的网络速度（kb/s）
     */
    public static synchronized int getSpeed(Context context) {
        // A null context falls back to this process's own uid.
        int uid = context == null ? Process.myUid() : context.getApplicationInfo().uid;
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        long total = rx + tx;
        long now = SystemClock.elapsedRealtime();
        int speed = 0;
        // No rate is computed on the first sample, when the clock has not advanced (which would
        // divide by zero), or when the byte total went down; the new sample is stored either way.
        if (lastTotalBytes >= 0 && now > lastTimeStamp && total >= lastTotalBytes) {
            // Bytes times 1000 over elapsed milliseconds gives bytes per second, then divided by
            // 1024: 512000 bytes over 2000 ms gives 256000 / 1024 = 250.
            speed = (int) ((total - lastTotalBytes) * 1000 / (now - lastTimeStamp) / 1024);
        }
        lastTotalBytes = total;
        lastTimeStamp = now;
        return speed;
    }

    /**
     * 提示无网络
     */
    public static void showNoInternet(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("当前网络不可用，请检查网络设置")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 提示当前使用移动网络，用户选择继续后回调
     */
    public static void showWifi(Context context, final OnInterNetInterface listener) {
        // The positive button calls continueWork only when a listener was passed; the negative
        // button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("当前使用的是移动网络，继续将消耗流量，是否继续？")
                .setNegativeButton("取消", null)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.continueWork();
                        }
                    }
                })
                .show();
    }
}
