/*
 * Launch screen that uploads one pending log file, selects the server base URL, then routes the
 * user onward. When is_first is false it opens the statement screen after 500 ms. Otherwise a
 * 2-second fade runs alongside a version check, and startMain navigates only after both finish,
 * whichever ends last. A stored user skips login, and any fetched version info travels with the
 * next screen. Meanwhile getAuhtorList fetches the permission list when none is cached for the
 * saved study and site.
 */
package com.solmerel.edc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.galnevan.library.AppConfig;
import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.App;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.bean.UserAuth;
import com.galnevan.library.data.db.StudyManager;
import com.galnevan.library.data.db.StudySiteManager;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.db.group.AuthManager;
import com.solmerel.edc.http.result.ListUserAuthCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.result.ResultDataVersion;
import com.solmerel.edc.http.taskiml.TaskUser;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.modules.login.LoginActivity;
import com.solmerel.edc.modules.statement.StatementActivity;
import com.solmerel.edc.modules.study.StudyListActivity;
import com.solmerel.edc.modules.version.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SplashActivity extends BaseActivity {

    /**
     * Filled only when the version check returns call result 1; start() attaches it to whichever
     * screen opens next.
     */
    VersionInfo mVersionInfo;
    private RelativeLayout flash_layout;
    private final int mRequestCode = 100;

    /**
     * Set in onCreate from the launch intent's tag_from extra; a logged-in launch from a
     * notification lands on the study list rather than the main screen.
     */
    boolean fromNotification = false;
    /**
     * Chosen in onCreate by whether a stored user exists; true makes startMain open the login
     * screen.
     */
    boolean startLogin;

    /**
     * animalEnd and versionEnd are the two gates of startMain: each is set by its own callback
     * right before calling startMain, so the callback that finishes second performs the navigation
     * and the first returns without effect.
     */
    boolean animalEnd = false;

    private boolean versionEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // upload pending log file
        uploadLog();

        fromNotification = getIntent().getSerializableExtra("tag_from") == FROM.NOTIFICATION;

        flash_layout = (RelativeLayout) findViewById(R.id.flash_layout);
        // A stored link overrides the default base URL. Protocol's constants read
        // AppConfig.HOST_URL when that class is first loaded, so they see this value only if
        // loaded after this point.
        String link = SharedUtil.getIns().getString("link");
        if (!TextUtils.isEmpty(link)) {
            AppConfig.HOST_URL = link;
        } else {
            AppConfig.HOST_URL = "https://api.example/api/";
        }

        // When is_first is false the fade and version check are skipped entirely; mVersionInfo
        // stays null, so the statement screen gets no version extra.
        boolean first = SharedUtil.getIns().getBoolean("is_first");
        if (!first) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    start(new Intent(SplashActivity.this, StatementActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            }, 500);

        } else {


            AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
            alphaAnimation.setDuration(2000);

            // With a stored user, login is skipped and the permission list is refreshed in the
            // background while the splash shows.
            if (RunDataIns.INS.getIns().getUser() != null) {
                startLogin = false;
                getAuhtorList();
            } else {
                startLogin = true;
            }
            // Started before the fade so the request overlaps the animation; success and error
            // both set versionEnd, so a failed check does not hold back navigation.
            checkVersion();
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animalEnd = true;
                    startMain();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            flash_layout.startAnimation(alphaAnimation);
        }

    }

    private File[] files;

    /**
     * Sends only files[0] from the cache Log directory, creating the directory if absent, so at
     * most one log leaves per launch; listFiles gives no guaranteed order. The file is deleted on
     * any HTTP response whatever its status, and kept on a network failure for a later launch.
     * Form fields carry the package name plus ".log", "android", the OS release and the device
     * model.
     */
    private void uploadLog() {
        MediaType aip = MediaType.parse("text/plain");
        OkHttpClient client = new OkHttpClient();
        String packageName = App.getApp().getPackageName();
        File logFile = new File(App.getApp().getExternalCacheDir() + "/Log/");
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
        String[] list = logFile.list();
        if (list != null && list.length > 0) {
            files = logFile.listFiles();
            if (files == null) return;

            final File file = new File(files[0].getAbsolutePath());
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("appId", packageName.concat(".").concat("log"))
                    .addFormDataPart("deviceType", "android")
                    .addFormDataPart("osVersion", Build.VERSION.RELEASE)
                    .addFormDataPart("deviceModel", Build.MODEL)
                    .addFormDataPart("text1", files[0].getName(), RequestBody.create(aip, file))
                    .build();

            final Request request = new Request.Builder()
                    .url("https://logs.example/UploadErrorFiles.aspx")
                    .header("Content-Type", "text/html; charset=utf-8;")
                    .post(requestBody)
                    .build();

            Call call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("xxx", e.getMessage());

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response body is never read; closing it releases the connection before
                    // the local file is removed.
                    response.close();
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            });
        }


    }


    /**
     * Returns without effect until both versionEnd and animalEnd are true. A logged-in user gets
     * StudyManager.checkDB() first, then the study list tagged FROM.LOGIN when launched from a
     * notification or when no study is saved, otherwise MainActivity with the saved study.
     */
    private void startMain() {
        if (versionEnd && animalEnd) {
            if (startLogin) {
                start(new Intent(this, LoginActivity.class));
            } else {

                //检查数据库
                StudyManager.getInstance().checkDB();

                if (fromNotification) {
                    Intent intent = new Intent(this, StudyListActivity.class);
                    intent.putExtra("tag_from", FROM.LOGIN);
                    start(intent);
                    return;
                }
                Study study = RunDataIns.INS.getIns().getStudy();
                if (study == null) {
                    Intent intent = new Intent(this, StudyListActivity.class);
                    intent.putExtra("tag_from", FROM.LOGIN);
                    start(intent);
                } else {
                    int site = RunDataIns.INS.getIns().getSiteId();
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("data_study", study);
                    // A site id of 0 means none is saved; a saved id not found locally also leaves
                    // the site extra out, so MainActivity receives the study alone.
                    if (site != 0) {
                        StudySite studySite = StudySiteManager.getInstance().getSiteById(study.getId(), site);
                        if (studySite != null) {
                            intent.putExtra("data_SITE", studySite);
                        }
                    }
                    start(intent);

                }
            }
        }


    }

    /**
     * Every exit from startMain passes through here, so version info, when fetched, reaches the
     * next screen; finishing the splash keeps Back from returning to it.
     */
    private void start(Intent intent) {
        if (mVersionInfo != null) {
            intent.putExtra("version_info", mVersionInfo);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Only call result 1 stores the version data; any other result, and any error, still sets
     * versionEnd so startMain can proceed.
     */
    private void checkVersion() {
        TaskUser.getInstance().versionCheck(new MCallBack<ResultDataVersion>() {
            @Override
            public void onResponse(ResultDataVersion response, int id) {
                if (response.getCallResult() == 1) {
                    mVersionInfo = response.getResultData();
                }
                versionEnd = true;
                startMain();

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                versionEnd = true;
                startMain();
            }
        });


    }

    /**
     * Stops early when the user id or study id is 0, or when a non-empty list is already cached
     * for the saved study and site. A non-empty reply records the fetch time under getAuthorTime
     * and saves the list; an empty reply or an error leaves the cache as it was. Navigation does
     * not wait for this request.
     */
    private void getAuhtorList() {
        if (RunDataIns.INS.getIns().getUserId() == 0) {
            return;
        }
        int studyId = RunDataIns.INS.getIns().getStudyId();

        if (studyId == 0) return;
        int siteId = RunDataIns.INS.getIns().getSiteId();
        List<UserAuth> list = AuthManager.getIns().getAuthList(studyId, siteId);
        if (list != null && !list.isEmpty()) return;
        TaskUser.getInstance().getUserAuthList(new ListUserAuthCallBack() {
            @Override
            public void onResponse(List<UserAuth> response, int id) {
                if (response != null && !response.isEmpty()) {
                    SharedUtil.getIns().putLong("getAuthorTime", System.currentTimeMillis());
                    AuthManager.getIns().saveAuthList(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }
        });
    }

    /**
     * On API 23 and above, invokes Context.checkSelfPermission through reflection and counts any
     * reflection failure as not granted; below 23, asks PackageManager whether this package holds
     * the permission. Returns true only for PERMISSION_GRANTED.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }


}
