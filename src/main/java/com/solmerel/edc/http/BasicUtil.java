/*
 * Static helpers send the app's HTTP calls through the OkHttp builder chain. Each sending method
 * first checks connectivity, then resolves its TaskId to a URL through TaskUrl and logs it. All of
 * them except uploadImg tag the request with the task id and add the Basic auth and From headers.
 * Each then executes with the caller's Callback. Failures found before sending, such as no network
 * or URL arguments that do not fit the pattern, are reported through that Callback's onError and
 * are not thrown.
 */
package com.solmerel.edc.http;

import com.galnevan.library.AuthDentials;
import com.galnevan.library.base.App;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.okhttp.OkHttpUtils;
import com.galnevan.library.okhttp.builder.GetBuilder;
import com.galnevan.library.okhttp.builder.OkHttpRequestBuilder;
import com.galnevan.library.okhttp.builder.OtherRequestBuilder;
import com.galnevan.library.okhttp.builder.PostFormBuilder;
import com.galnevan.library.okhttp.callback.Callback;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.NetWorkTools;
import com.solmerel.edc.R;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BasicUtil {

    /**
     * Delegates with null params, so no form fields are added.
     */
    public static void post(int task, Callback callback) {
        postMap(task, null, callback);
    }
    public static void postMap(int task, HashMap<String, String> params,
                            Callback callback) {
        // When offline, isDisConnect has already called callback.onError, so nothing is sent.
        if (isDisConnect(callback,task)) {
            return;
        }
        // Only TaskUrl's no-argument table is used here, so a task listed only in getUrlFormat
        // resolves to the bare host URL.
        String url = TaskUrl.getUrl(task);
        LogUtil.Http("url post: " + url);
        PostFormBuilder builder = OkHttpUtils.post().url(url).tag(task);
        if (params != null) {
            LogUtil.Http("params : " + params.toString());
            builder.params(params);
        }
        addBasicAuthHeaders(builder).build().execute(callback);
    }

    /**
     * The body is sent as raw JSON text with a UTF-8 content type; jsonStr is not parsed or
     * checked.
     */
    public static void postJson(int task, String jsonStr, Callback callback) {
        if (isDisConnect(callback,task))
            return;
        String url = TaskUrl.getUrl(task);
        LogUtil.Http("url post: " + url);
        LogUtil.Http("params : " + jsonStr);
        addBasicAuthHeaders(OkHttpUtils.postString().url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonStr)).tag(task).build().execute(callback);
    }

    /**
     * Java picks this overload only for one non-String URL argument or for two or more; with none
     * the three-argument postJson wins, and a single String goes to the format overload.
     */
    public static void postJson(int task, String jsonStr,
                                Callback callback, Object... urlParams) {
        if(isDisConnect(callback,task)){
            return;
        }
        String url = getTaskUrl(task, callback, urlParams);
        // Null means getTaskUrl could not format the URL and has already reported it through
        // onError.
        if (url == null) {
            return;
        }
        LogUtil.Http("url post: " + url);
        LogUtil.Http("params : " + jsonStr);
        addBasicAuthHeaders(OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8")).content(jsonStr)).tag(task).build().execute(callback);
    }

    /**
     * The single String is wrapped into a one-element array, so it always goes through
     * getUrlFormat and fills the first specifier.
     */
    public static void postJson(int task, String jsonStr,
                                Callback callback, String format) {
        if(isDisConnect(callback,task)){
            return;
        }
        String url = getTaskUrl(task, callback, format);
        if (url != null) {
            LogUtil.Http("url post: " + url);
            LogUtil.Http("params : " + jsonStr);
            addBasicAuthHeaders(OkHttpUtils.postString().url(url)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jsonStr)).tag(task).build().execute(callback);
        }
    }

    public static void get(int task, Callback callback, Object... urlParms) {
        if(isDisConnect(callback,task)){
            return;
        }

        // The builder is tagged before the URL is known and is dropped if formatting fails.
        GetBuilder getBuilder = OkHttpUtils.get().tag(task);
        String url = getTaskUrl(task, callback, urlParms);
        if (url != null) {
            get(url, getBuilder, callback);
        }
    }

    public static void getWithParams(int task, HashMap<String, String> params,
                                     Callback callback, Object... urlParams) {
        if(isDisConnect(callback,task)){
            return;
        }

        GetBuilder getBuilder = OkHttpUtils.get().tag(task);
        if (params != null) {
            getBuilder.params(params);
        }
        LogUtil.Http("url getParams : " + params);
        String url = getTaskUrl(task, callback, urlParams);
        if (url != null) {
            get(url, getBuilder, callback);
        }
    }

    /**
     * Picks the TaskUrl table by whether URL arguments exist. For example, CRF_GET_TEMPLATE given
     * (12, 3) has three specifiers, so it throws MissingFormatArgumentException. The error then
     * goes to onError with code 0 and null is returned, so callers must stop on null.
     */
    private static String getTaskUrl(int task, Callback callback, Object... urlParams) {
        if (urlParams == null || urlParams.length == 0) {
            return TaskUrl.getUrl(task);
        } else {
            try {
                return TaskUrl.getUrlFormat(task, urlParams);
            } catch (Exception e) {
                if(callback != null){
                    callback.onError(null,e,0);
                }
                LogUtil.Http("Params Wrong : Formater UrlParams Error");
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Shared tail of both public get methods: set the URL, add the headers, execute.
     */
    private static void get(String url, GetBuilder getBuilder,
                            Callback callback) {
        LogUtil.Http("url get: " + url);
        getBuilder.url(url);
        addBasicAuthHeaders(getBuilder).build().execute(callback);
    }

    /**
     * Resolves the URL the same way getTaskUrl does, inline. For example, PATIENT_DELETE with 42
     * gives the host plus patient/42, the same URL GET_PATIENT_DETAIL reads.
     */
    public static void delete(int task, Callback callback, Object... urlParms) {
        if(isDisConnect(callback,task)){
            return;
        }
        String url;
        try {
            if (urlParms != null && urlParms.length != 0) {
                url = TaskUrl.getUrlFormat(task, urlParms);
            } else {
                url = TaskUrl.getUrl(task);
            }
        } catch (Exception e) {
            if(callback != null){
                callback.onError(null,e,0);
            }
            LogUtil.Http("Params Wrong : Formater UrlParams Error");
            e.printStackTrace();
            return;
        }
        LogUtil.Http("url delete ：" + url);
        addBasicAuthHeaders(((OtherRequestBuilder) OkHttpUtils.delete().url(url).tag(task))).build().execute(callback);
    }

    public static void startDownload() {

    }

    public static void uploadImg(File file, String url, Callback callback) {
        // Task id 0 matches no TaskId constant, so the offline toast is always shown here.
        if(isDisConnect(callback,0)){
            return;
        }
        // Every double-quote character is removed, so a URL still wrapped in quotes, as a raw JSON
        // string value would be, becomes usable.
        url = url.replaceAll("\"", "");
        // Unlike the other requests, this PUT gets no tag and no Authorization or From header; the
        // file is the whole body, typed image/png.
        OtherRequestBuilder otherRequestBuilder = OkHttpUtils.put();
        otherRequestBuilder.requestBody(RequestBody.create(MediaType.parse("image/png"), file)).url(url);

        otherRequestBuilder.build().execute(callback);
    }

    /**
     * Credentials are read from the run data on every call, so a changed token applies to the next
     * request; the same builder is returned for chaining.
     */
    private static OkHttpRequestBuilder addBasicAuthHeaders(OkHttpRequestBuilder builder) {
        String token = AuthDentials.basic(RunDataIns.INS.getIns().getTokenName(), RunDataIns.INS.getIns().getToken());
        builder.addHeader("From", "Android");
        builder.addHeader("Authorization", token);
        return builder;
    }

    /**
     * Returns true when offline. The toast is skipped for CRF_SAVE_DATA, but onError is still
     * called with code -1, so callback must not be null.
     */
    private static boolean isDisConnect(Callback callback, int taskId) {
        if (!NetWorkTools.isNetworkConnected(App.getApp())) {
            if(taskId != TaskId.CRF_SAVE_DATA){
                ToastUtil.show(R.string.error_internet);
            }

            callback.onError(null,new Exception(App.getApp().getString(R.string.error_internet)),-1);
            return true;
        }
        return false;
    }
}
