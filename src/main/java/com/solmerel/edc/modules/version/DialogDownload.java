/*
 * Shows a centred dialog that downloads an update package with FileDownloader and then hands the
 * file to the system package installer. startDownload builds a task whose listener turns each
 * download event into a call to updateStatusView, which records the state and swaps the title,
 * tip, progress bar and retry/cancel row. A static ViewHolder, attached as the task tag, draws the
 * byte progress and percentage. fileUrl, filePath, fileName and taskId are filled in during the
 * download and reused by retry and install, so startDownload must run before either. A completed
 * download leads straight to installation, which ends the app process.
 */
package com.solmerel.edc.modules.version;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * @Description 新版本下载Dialog
 */
public class DialogDownload extends Dialog implements View.OnClickListener {
    private TextView downloadTitle;
    private TextView downloadTip;
    private TextView downloadPercent;
    private TextView menuRetry;
    private TextView menuCancel;
    /**
     * downloadProgress and downloadPercent are also handed to each ViewHolder, so the listener
     * callbacks and the status branches change the same two views.
     */
    ProgressBar downloadProgress;
    LinearLayout downloadMenuLayout;
    /**
     * Set once in the constructor. When true, the cancel button is hidden, so after a failure the
     * menu row offers only retry.
     */
    private boolean forceUpdate = false;  //是否强制更新
    /**
     * Last state passed to updateStatusView.
     */
    private UpdateStatus status = UpdateStatus.WAIT;
    /**
     * Each value maps to one branch of updateStatusView. FAIL_URL covers an empty URL,
     * FAIL_URL_INVALID an error message containing "403", FAIL_DIR a download folder that could
     * not be made, and FAIL_INSTALL an exception during installation.
     */
    enum UpdateStatus {
        WAIT, DOWNLOADING, SUCCESS, WARN, FAIL, FAIL_URL, FAIL_DIR, FAIL_INSTALL, FAIL_URL_INVALID,
    }

    /**
     * 下载任务id
     */
    int taskId = 0;

    /**
     * 文件相关参数
     */
    private String fileUrl;
    /**
     * Taken from the task in connected(), and possibly replaced by a timestamped name in
     * startInstalling. Used to build the retry path and the install error text.
     */
    private String fileName;
    /**
     * Directory only, with no trailing slash, set in createDownloadTask.
     */
    private String filePath;

    Context context;

    /**
     * forceMode is compared with VersionManager.MODE_UPDATE_FORCE (2), and any other value leaves
     * cancel visible. init runs here, so the views exist and show DOWNLOADING before show or
     * startDownload is called.
     */
    public DialogDownload(Context context, int forceMode) {
        super(context, R.style.AnimationUpEnterDownExitDialog);
        this.context = context;
        this.forceUpdate = (forceMode == VersionManager.MODE_UPDATE_FORCE);
        init();
    }

    /**
     * 显示
     */
    public void show() {
        // Returns true only for the first BACK event (repeat count 0), marking it handled so a
        // back press does not close the dialog.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        // The window is resized after super.show(), once the dialog's window is displayed.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Width is 80% of the display width, truncated to int: a 1080-pixel-wide display gives
        // 864.
        params.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.5f; //设置背景透明度
        dialogWindow.setAttributes(params);
    }

    /**
     * 初始化基本的view
     */
    private void init() {
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.layout_dialog_download);
        downloadTitle = (TextView) findViewById(R.id.download_title);
        downloadTip = (TextView) findViewById(R.id.download_tip);
        downloadPercent = (TextView) findViewById(R.id.download_percent);
        menuCancel = (TextView) findViewById(R.id.download_menu_cancel);
        menuRetry = (TextView) findViewById(R.id.download_menu_retry);
        downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
        downloadMenuLayout = (LinearLayout) findViewById(R.id.download_menu_layout);

        // Together with the back-key handling in show and onKeyDown, this keeps the dialog open
        // until the cancel button is used or installation starts.
        setCanceledOnTouchOutside(false);
        menuCancel.setOnClickListener(this);
        menuRetry.setOnClickListener(this);
        // In forced mode the cancel button is removed, leaving only retry in the menu row when
        // that row appears.
        if (forceUpdate) {
            menuCancel.setVisibility(View.GONE);
        }
        // Starts in DOWNLOADING, so the progress bar and percent are visible and the menu row is
        // hidden before any callback arrives.
        updateStatusView(UpdateStatus.DOWNLOADING);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_menu_cancel:
                // Pauses the running task by id; taskId stays 0 until a task has started. The
                // pause later triggers the listener's paused callback, which switches the view to
                // WAIT.
                FileDownloader.getImpl().pause(taskId);
                cancel();
                break;
            case R.id.download_menu_retry:
                //更新失败,用户选择重试
                retryDownload();
                break;
            default:
                break;
        }
    }

    /**
     * 更新下载任务的状态
     *
     * @param status 状态
     */
    private void updateStatusView(UpdateStatus status) {
        // The state is written before the switch, so a nested call (SUCCESS falling back to
        // FAIL_INSTALL) leaves the later state in place.
        this.status = status;
        switch (status) {
            case WAIT:
                //准备中
                downloadMenuLayout.setVisibility(View.GONE);
                downloadTip.setText(R.string.tip_download_wait);
                break;
            case DOWNLOADING:
                downloadTitle.setText(R.string.tip_download_title);
                downloadTip.setText(R.string.tip_downloading);
                downloadProgress.setVisibility(View.VISIBLE);
                downloadPercent.setVisibility(View.VISIBLE);
                downloadMenuLayout.setVisibility(View.GONE);
                break;
            case SUCCESS:
                //下载成功
                downloadTip.setText(R.string.tip_download_success);
                //开始安装程序
                try {
                    // startInstalling may return quietly when the path or name is missing, or
                    // after a toast for a missing file, and then cancel still closes the dialog.
                    // On success it ends the process, so cancel never runs.
                    startInstalling();
                    cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from building or starting the install intent lands here. It
                    // re-enters this method with FAIL_INSTALL, which overwrites status and shows
                    // the menu row.
                    updateStatusView(UpdateStatus.FAIL_INSTALL);
                }
                break;
            // Only the state is recorded. The visible change comes from ViewHolder.updateWarn
            // turning off indeterminate mode.
            case WARN:
                //下载故障
                break;
            // FAIL and FAIL_DIR hide progress and percent and show the menu row so the user can
            // retry; only the tip text differs.
            case FAIL:
                //下载失败
                downloadTitle.setText(R.string.tip_download_fail_title);
                downloadTip.setText(R.string.tip_download_fail);
                downloadProgress.setVisibility(View.GONE);
                downloadPercent.setVisibility(View.GONE);
                downloadMenuLayout.setVisibility(View.VISIBLE);
                break;
            case FAIL_DIR:
                //创建文件目录失败
                downloadTitle.setText(R.string.tip_download_fail_title);
                downloadTip.setText(R.string.tip_download_fail_dir);
                downloadProgress.setVisibility(View.GONE);
                downloadPercent.setVisibility(View.GONE);
                downloadMenuLayout.setVisibility(View.VISIBLE);
                break;
            case FAIL_INSTALL:
                //安装失败
                try {
                    downloadTitle.setText(R.string.tip_download_install_title);
                    // With a known file name, the tip uses the format string with the name
                    // inserted; otherwise it shows the generic install tip.
                    if (TextUtils.isEmpty(fileName)) {
                        downloadTip.setText(R.string.tip_download_install_tip);
                    } else {
                        downloadTip.setText(String.format(context.getString(R.string.tip_download_install_tip_name), fileName));
                    }
                } catch (Exception ignored) {
                }
                downloadMenuLayout.setVisibility(View.VISIBLE);
                break;
            // Reached from startDownload with an empty URL, before fileUrl is assigned. On a first
            // call fileUrl is still null, so retry passes null again and lands back here.
            case FAIL_URL:
                //下载地址为空
                try {
                    downloadTitle.setText(R.string.tip_download_fail_title);
                    downloadProgress.setVisibility(View.GONE);
                    downloadTip.setText(R.string.tip_download_url_empty);
                } catch (Exception ignored) {
                }
                downloadMenuLayout.setVisibility(View.VISIBLE);
                break;
            // Set by the error callback when the exception message contains "403". The view
            // matches FAIL_URL apart from the tip.
            case FAIL_URL_INVALID:
                //下载地址无效
                try {
                    downloadTitle.setText(R.string.tip_download_fail_title);
                    downloadProgress.setVisibility(View.GONE);
                    downloadTip.setText(R.string.tip_download_url_invalid);
                } catch (Exception ignored) {
                }
                downloadMenuLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 开始安装APK文件
     */
    private void startInstalling() throws Exception {
        // Without a directory, or without a name from connected(), there is nothing to install,
        // and the method returns without throwing.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) return;
        File file = new File(filePath, fileName);

        //文件名不以 apk 结尾时,重命名为 apk 文件
        if (!fileName.endsWith("apk") && fileUrl != null) {
            // The check is a plain suffix test on "apk", so a name such as "xapk" also passes.
            // Other names become a millisecond count followed by "trial.apk". file is switched to
            // the new name whatever renameTo returns, so a failed rename is caught by the exists
            // check below.
            fileName = System.currentTimeMillis() + "trial.apk";
            File newFile = new File(filePath, fileName);
            file.renameTo(newFile);
            file = newFile;
        }

        //先判断文件是否存在
        if (!file.exists()) {
            // A missing file only shows a toast and returns without an exception, so the caller
            // still closes the dialog.
            ToastUtil.show(R.string.tip_download_fail_open);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, "com.solmerel.edc.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Before N, the plain file URI is passed directly.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
        // Kills the app's own process right after launching the installer, so no code after
        // startInstalling runs on success.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 重新下载
     */
    private void retryDownload() {
        //删除之前的下载文件,重试
        try {
            // clear drops the task's record and the partial file at the joined path. filePath has
            // no trailing slash as set in createDownloadTask, so "/" is inserted. Exceptions are
            // ignored so the new download still starts.
            if (fileUrl != null) {
                FileDownloader.getImpl()
                        .clear(taskId, filePath.endsWith("/") ? filePath + fileName : filePath + "/" + fileName);
            }
        } catch (Exception ignore) {
        }
        //重新下载
        startDownload(fileUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super runs first, then BACK is reported as handled whatever super returned.
        super.onKeyDown(keyCode, event);
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Public entry point, called after show. A null or empty URL goes straight to FAIL_URL without
     * touching fileUrl. Otherwise the URL is kept for retry and install, and taskId takes the id
     * returned by start. A null task means the folder could not be made, and the view already
     * shows FAIL_DIR.
     */
    public void startDownload(String url) {
        if(TextUtils.isEmpty(url)) {
            updateStatusView(UpdateStatus.FAIL_URL);
            return;
        }

        fileUrl = url;
        BaseDownloadTask task = createDownloadTask(url);
        if (task == null) return;
        taskId = task.start();
    }

    private BaseDownloadTask createDownloadTask(String url) {
        // The holder gets the same progress and percent views the dialog shows and is set as the
        // task tag, so every callback reaches it through task.getTag().
        ViewHolder holder = new ViewHolder(new WeakReference<>(DialogDownload.this), downloadProgress, downloadPercent);
        // Downloads go to a fixed folder under the external storage root. It is created on demand,
        // and a failed mkdirs ends the attempt with FAIL_DIR.
        filePath = Environment.getExternalStorageDirectory().toString() + "/crabyter/update";
        File file = new File(filePath);
        if (!file.exists() && !file.mkdirs()) {
            updateStatusView(UpdateStatus.FAIL_DIR);
            return null;
        }

        // setPath with true treats filePath as a directory, so the library picks the file name,
        // which is reported later through connected(). Up to 100 progress callbacks and a 100 ms
        // speed sampling interval are requested.
        return FileDownloader
                .getImpl()
                .create(url)
                .setPath(filePath, true)
                .setCallbackProgressTimes(100)
                .setMinIntervalUpdateSpeed(100)
                .setTag(holder)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        ((ViewHolder) task.getTag()).updatePending(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        ((ViewHolder) task.getTag()).updateProgress(soFarBytes, totalBytes, task.getSpeed());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // A message containing "403" is shown as an invalid URL. Any other
                        // message, or a null one, is shown as a generic failure; both cases show
                        // the retry row.
                        boolean isInvalid = e.getMessage() != null && e.getMessage().contains("403");
                        updateStatusView(isInvalid ? UpdateStatus.FAIL_URL_INVALID : UpdateStatus.FAIL);
                        ((ViewHolder) task.getTag()).updateError(e, task.getSpeed());
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        // Captures the file name chosen by the library, which retry and install
                        // both need.
                        fileName = task.getFilename();
                        ((ViewHolder) task.getTag()).updateConnected(etag, task.getFilename());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        // In this class a pause is only requested by the cancel button, so this
                        // runs as the dialog is being closed.
                        updateStatusView(UpdateStatus.WAIT);
                        ((ViewHolder) task.getTag()).updatePaused(task.getSpeed());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // SUCCESS installs synchronously inside updateStatusView. When
                        // installation launches, the process ends, so the holder update below runs
                        // only if install returned early or failed.
                        updateStatusView(UpdateStatus.SUCCESS);
                        ((ViewHolder) task.getTag()).updateCompleted(task);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        updateStatusView(UpdateStatus.WARN);
                        ((ViewHolder) task.getTag()).updateWarn();
                    }
                });
    }

    /**
     * Static, so it holds no implicit reference to the dialog; the dialog is reachable only
     * through the weak reference, while the two views are held directly.
     */
    private static class ViewHolder {
        private ProgressBar holderProgress;
        private TextView holderPercentView;
        private WeakReference<DialogDownload> weakReferenceContext;

        public ViewHolder(WeakReference<DialogDownload> weakReferenceContext, ProgressBar holderProgress, TextView holderPercentView) {
            this.weakReferenceContext = weakReferenceContext;
            this.holderProgress = holderProgress;
            this.holderPercentView = holderPercentView;
        }

        public void updatePending(BaseDownloadTask task) {

        }

        public void updateProgress(int soFarBytes, int totalBytes, int speed) {
            // totalBytes is -1 when the size is unknown; the bar is then indeterminate and the
            // percent text is left unchanged. Example: 512 of 2048 bytes sets max 2048, progress
            // 512 and text "25%".
            if (totalBytes == -1) {
                holderProgress.setIndeterminate(true);
            } else {
                this.holderProgress.setMax(totalBytes);
                this.holderProgress.setProgress(soFarBytes);
            }

            updateSpeed(speed);
            if (holderPercentView != null && totalBytes != -1) holderPercentView.setText(DialogDownload.getPercentStr(soFarBytes, totalBytes));
        }

        public void updateConnected(String etag, String filename) {

        }

        public void updateWarn() {
            this.holderProgress.setIndeterminate(false);
        }

        public void updateError(Throwable e, int speed) {
            updateSpeed(speed);

            this.holderProgress.setIndeterminate(false);
            e.printStackTrace();
        }

        public void updateCompleted(BaseDownloadTask task) {
            if (holderPercentView != null) holderPercentView.setText("100%");
            updateSpeed(task.getSpeed());
            this.holderProgress.setIndeterminate(false);
            // Sets the bar from the task's final byte counts, which the library reports as int
            // values.
            holderProgress.setMax(task.getSmallFileTotalBytes());
            holderProgress.setProgress(task.getSmallFileSoFarBytes());
        }

        public void updatePaused(int speed) {

        }

        private void updateSpeed(int speed) {

        }
    }

    /**
     * Rounds to at most one decimal place, half up, in the default locale's number format: 1 of 3
     * gives 33.333…, shown as "33.3%"; 2 of 3 gives "66.7%"; 1 of 2 gives "50%".
     */
    private static String getPercentStr(double sb1, double sb2) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1); // 控制保留小数点后几位
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        return numberFormat.format(sb1 / sb2 * 100) + "%";
    }
}
