/*
 * Shows a short toast of a string or string resource using the application context, posting it to
 * the main thread when called from any other thread. Calls made before the app instance exists, or
 * with a null message, are dropped.
 */
package com.galnevan.library.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galnevan.library.base.App;

/**
 * 全局Toast提示（非主线程调用时转到主线程显示）
 */
public final class ToastUtil {

    private static Handler mainHandler;

    private ToastUtil() {
    }

    public static void show(int resId) {
        if (App.getApp() == null) {
            return;
        }
        show(App.getApp().getString(resId));
    }

    public static void show(final String msg) {
        if (App.getApp() == null || msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getApp(), msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The main-looper handler is created once, under the class lock, so background callers
        // racing on first use end up sharing a single handler.
        synchronized (ToastUtil.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getApp(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
