/*
 * Process-wide crash handler. On an uncaught exception it shows toasts and appends a stack trace
 * with device details to a daily log file in the external cache. It then schedules the launch
 * activity to restart about one second later and kills the process. initUncaught must be called to
 * take over from the current default handler, which is kept as a fallback. The version and device
 * details come from PackageManager and Build.
 */
package com.galnevan.library.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 异常处理
 */
public class AppError implements Thread.UncaughtExceptionHandler {
    private final static String TAG = "AppError";
    /**
     * This is the handler in place before initUncaught. It is used only when handleException
     * returns false.
     */
    protected Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * This is protected so a subclass can enable it. While it is false, sendErrorInfoMail is never
     * reached.
     */
    protected boolean isSendEmail = false; // 是否把错误信息发送到邮箱
    private App mApp;

    public AppError(App app) {
        mApp = app;
    }

    public void initUncaught() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 保存错误日志进行提示
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so for any real exception the
        // else branch runs: log, toast, restart and kill.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            showToast(mApp.getApplicationContext(), "很抱歉,程序出现异常,会返回登录页面.", Toast.LENGTH_SHORT);

            try {
                // The process is killed right after this. The toast threads started here and in
                // handleException have 800 ms to appear.
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            AlarmManager am = (AlarmManager) mApp.getApplicationContext()
                    .getSystemService(Context.ALARM_SERVICE);

            // The "crash" extra set below lets the relaunched activity tell that it was started
            // after a crash.
            Intent it = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("crash", true);

            PendingIntent intent = PendingIntent.getActivity(mApp.getApplicationContext(),
                    0, it, PendingIntent.FLAG_ONE_SHOT);

            // The alarm is set before the process dies. The system then fires the one-shot
            // PendingIntent about 1000 ms later on wall-clock time and reopens the launch activity
            // in a new task.
            am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);
            Process.killProcess(Process.myPid());
            System.exit(0);
            System.gc();
        }
    }

    /**
     * This shows the "about to exit" toast and saves the log. It returns true for any non-null
     * throwable, so the fallback handler is used only for null.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;

        showToast(App.getApp(), "很抱歉,程序出现异常,即将退出."
                , Toast.LENGTH_LONG);

        if (isSendEmail) {
            sendErrorInfoMail(ex);
        }
        saveErrorLog(ex);

        return true;
    }

    /**
     * Toast needs a thread with a Looper, and the crashing thread may not be able to show one, so
     * a fresh thread prepares its own Looper. loop() never returns, so the thread lives until the
     * process is killed.
     */
    private void showToast(final Context context, final String msg, final int duration) {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, msg, duration).show();
                Looper.loop();
            }
        }.start();
    }

    /**
     * This builds a report from a header, with the time and the getVersion() name, plus the full
     * stack traces. The report stays in the local buffer.
     */
    public void sendErrorInfoMail(Throwable throwable) {
        StringBuffer errorReport = new StringBuffer();
        String errorLog = "--------------" + new Date().toLocaleString() + ",version" + getVersion() + "---------------\n";

        errorReport.append(errorLog);

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        throwable.printStackTrace(pw);
        // Each nested cause's trace is also written to the same writer.
        Throwable cause = throwable.getCause();

        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();// 记得关闭

        errorReport.append(sw.toString());
    }

    /**
     * 保存到日志
     *
     * @param throwable
     */
    public void saveErrorLog(Throwable throwable) {
        // The same trace text goes to System.err first, so it is still printed when no writable
        // log directory exists.
        StringBuffer errorReport = new StringBuffer();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        try {
            throwable.printStackTrace(pw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Throwable cause = throwable.getCause();

        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();// 记得关闭

        errorReport.append(sw.toString());

        // 保存日志文件
        System.err.println(errorReport.toString());

        String path = null;
        // The name carries only yyyyMMdd and the writer appends, so all crashes on one day go into
        // the same file, each after its own header.
        String fileName = "throwable_log" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt";
        PrintWriter printWriter = null;
        FileWriter fileWriter = null;
        File dir = null;

        try {
            // The directory is chosen only when external storage is mounted. Otherwise dir stays
            // null and the check below returns with no file written.
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {

                path = App.getApp().getExternalCacheDir() + "/Log/";
                dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }

            // The method stops silently if the directory is missing, could not be created or
            // cannot be written to.
            if (null == dir) {
                return;
            } else {
                if (!dir.exists()) {
                    return;
                } else {
                    if (!dir.canWrite()) {
                        return;
                    }
                }
            }

            File root = dir;

            File newFile = new File(root, fileName);
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            // The true argument appends to the day's file instead of replacing it.
            fileWriter = new FileWriter(newFile, true);

            printWriter = new PrintWriter(fileWriter);
            String log = "--------------" + new Date().toLocaleString() + ",version" + getVersion() + "---------------\n";
            printWriter.println(log);
            // If the package lookup throws here, control jumps to the catch. That crash's entry
            // then holds only the header line.
            writeMobileInfo(App.getApp(), printWriter);
            printWriter.println("-----------------------------\n");
            printWriter.write(errorReport.toString());
            printWriter.close();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != printWriter) {
                printWriter.close();
            }
            if (null != fileWriter) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获取手机信息
     *
     * @param context
     * @param pw
     * @throws PackageManager.NameNotFoundException
     */
    private static void writeMobileInfo(Context context, PrintWriter pw)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // GET_ACTIVITIES is requested, but only versionName and versionCode are read below.
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES);

        pw.print("App Version：");
        pw.print(pi.versionName);
        pw.print("_");
        pw.println(pi.versionCode);
        pw.print("OS Version：");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);
        pw.print("Vendor：");
        pw.println(Build.MANUFACTURER);
        pw.print("Model：");
        pw.println(Build.MODEL);

    }

    /**
     * 获取版本信息
     *
     * @return
     */
    public String getVersion() {
        // This returns the app's versionName, or an empty string when the lookup fails.
        try {
            PackageInfo pi = App.getApp()
                    .getPackageManager()
                    .getPackageInfo(App.getApp().getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
