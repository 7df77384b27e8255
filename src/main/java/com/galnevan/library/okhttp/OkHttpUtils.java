/*
 * Owns the one OkHttpClient and main-looper Handler that both request paths share. The static get,
 * post, postString, put and delete factories start fluent builders, and their RequestCall ends in
 * execute here. The response is checked for cancellation and for its status, and the callback's
 * parseNetworkResponse parses it on the worker thread. The outcome is then posted to the main
 * thread as onResponse or onError, together with the request's id. cancelTag stops calls by the
 * tag the builders attach.
 */
package com.galnevan.library.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.galnevan.library.okhttp.builder.GetBuilder;
import com.galnevan.library.okhttp.builder.OtherRequestBuilder;
import com.galnevan.library.okhttp.builder.PostFormBuilder;
import com.galnevan.library.okhttp.builder.PostStringBuilder;
import com.galnevan.library.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步网络请求：OkHttp 工作线程执行并解析，结果通过主线程 Handler 回调
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mMainHandler;

    private OkHttpUtils() {
        // Client with default settings; OkHttpManager reuses this same instance.
        mOkHttpClient = new OkHttpClient();
        // Bound to the main looper, so every posted callback runs on the UI thread whatever thread
        // called execute.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder("DELETE");
    }

    /**
     * 异步执行请求，回调在主线程
     */
    public <T> void execute(Request request, final int id, final Callback<T> callback) {
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, id, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call cancelled after its response arrived is still reported as a failure.
                    // It uses an IOException, so ErrorResolver counts it as a system error.
                    if (call.isCanceled()) {
                        sendFail(call, new IOException("Canceled"), id, callback);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFail(call, new Exception("请求失败，服务器返回：" + response.code()), id, callback);
                        return;
                    }
                    // parseNetworkResponse runs here on the worker thread. Any exception it throws
                    // is caught below and delivered as onError.
                    T result = callback == null ? null : callback.parseNetworkResponse(response, id);
                    sendSuccess(result, id, callback);
                } catch (Exception e) {
                    sendFail(call, e, id, callback);
                } finally {
                    // The response is closed right after parsing, so parseNetworkResponse must
                    // finish reading the body before it returns.
                    response.close();
                }
            }
        });
    }

    /**
     * Public so that RequestCall can report request-building errors before anything is enqueued;
     * in that case onError receives null for call.
     */
    public void sendFail(final Call call, final Exception e, final int id, final Callback<?> callback) {
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    private <T> void sendSuccess(final T result, final int id, final Callback<T> callback) {
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
            }
        });
    }

    /**
     * 取消 tag 相同的排队中和执行中的请求
     */
    public void cancelTag(Object tag) {
        // A null tag returns at once. Matching uses the tag's equals, so an Integer id matches any
        // request tagged with an equal Integer.
        if (tag == null) {
            return;
        }
        // Both queued and running calls are scanned. A cancelled call ends through onFailure or
        // through the isCanceled check, and either way reaches onError.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
