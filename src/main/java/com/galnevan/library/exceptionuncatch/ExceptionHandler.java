/*
 * Crash handler that writes the stack trace of an uncaught throwable to a timestamped file on
 * external storage. It then passes the crash on to whatever default handler was installed when it
 * was constructed. Exceptions raised while saving are caught and printed, so the handoff still
 * takes place.
 */
package com.galnevan.library.exceptionuncatch;

import android.os.Environment;

import com.galnevan.library.ConfigFile;
import com.galnevan.library.File.FileOperate;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常：把异常信息保存到 SD卡 ConfigFile.PATH_EXCEPTION 目录（最多 FILE_EXCEPTION_MAXNUM 个文件），
 * 再交给原来的默认处理。App 中由 AppError 包在外层。
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Captures the default handler that is current now. Construct this before installing it as the
     * default; otherwise the captured handler would be this object, and the check in
     * uncaughtException skips it.
     */
    public ExceptionHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            saveException(ex);
        }
        // Skipping a captured handler that is this object avoids calling itself in an endless
        // loop.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveException(Throwable ex) {
        try {
            // Gives up without writing when external storage is not mounted or the folder cannot
            // be created.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return;
            }
            File dir = new File(Environment.getExternalStorageDirectory(), ConfigFile.PATH_EXCEPTION);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // Applies the file-count limit to the folder before the new report is added.
            FileOperate.fileNumControl(dir);

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            pw.close();

            // A millisecond-precision timestamp keeps names apart for crashes in different
            // milliseconds, and the pattern makes names sort in time order.
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date())
                    + ConfigFile.FILE_TYPE_EXCEPTION;
            FileOperate.saveStrToFile(fileName, dir.getAbsolutePath() + "/", sw.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
