/*
 * Sends JSON API requests over the OkHttpClient and main-thread Handler it borrows from the
 * OkHttpUtils singleton, so both request paths share one client, with its connection pool and
 * dispatcher. getAsyn and postJson build an authenticated request and enqueue it. Each then
 * delivers either a parsed result or an exception to a ResultCallback on the main thread.
 * getAsString runs the same kind of request synchronously and returns the body text. Parsing
 * happens on the OkHttp worker thread and is driven by the Type the ResultCallback captured from
 * its generic superclass.
 */
package com.galnevan.library.http;

import android.os.Handler;

import com.galnevan.library.AuthDentials;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.okhttp.OkHttpUtils;
import com.galnevan.library.utils.GsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 第二套请求入口（network/request 使用）：与 OkHttpUtils 共用 OkHttpClient，
 * 带同样的 From / Authorization 头，结果在工作线程用 Gson 解析后回到主线程。
 */
public class OkHttpManager {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile OkHttpManager mInstance;

    private final OkHttpClient mClient;
    private final Handler mMainHandler;

    /**
     * Calls OkHttpUtils.getInstance, which creates that singleton if needed, so the order in which
     * the two managers are first used does not matter.
     */
    private OkHttpManager() {
        mClient = OkHttpUtils.getInstance().getOkHttpClient();
        mMainHandler = OkHttpUtils.getInstance().getMainHandler();
    }

    /**
     * The volatile field and the second null check inside the lock let exactly one thread create
     * the instance.
     */
    public static OkHttpManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 带认证头的请求，认证信息每次发送时读取
     */
    private Request.Builder newBuilder(String url) {
        // Token name and token are read from the runtime data on every call, so a new login
        // affects the next request without rebuilding anything. An invalid URL surfaces here as an
        // exception from Request.Builder.url.
        String auth = AuthDentials.basic(RunDataIns.INS.getIns().getTokenName(), RunDataIns.INS.getIns().getToken());
        return new Request.Builder()
                .url(url)
                .addHeader("From", "Android")
                .addHeader("Authorization", auth);
    }

    /**
     * 异步 GET
     */
    public <T> void getAsyn(String url, ResultCallback<T> callback) {
        LogUtil.Http("url get: " + url);
        Request request;
        try {
            // A bad URL or a failure while reading credentials is reported through onError on the
            // main thread instead of being thrown to the caller.
            request = newBuilder(url).get().build();
        } catch (Exception e) {
            sendFail(e, callback);
            return;
        }
        deliver(request, callback);
    }

    /**
     * 异步 POST JSON
     */
    public <T> void postJson(String url, String json, ResultCallback<T> callback) {
        LogUtil.Http("url post: " + url);
        LogUtil.Http("params : " + json);
        Request request;
        try {
            // A null json is sent as an empty body with the JSON media type instead of failing.
            request = newBuilder(url).post(RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json)).build();
        } catch (Exception e) {
            sendFail(e, callback);
            return;
        }
        deliver(request, callback);
    }

    /**
     * 同步 GET，返回响应字符串（勿在主线程调用）；非2xx响应抛出 IOException
     */
    public String getAsString(String url) throws IOException {
        LogUtil.Http("url get sync: " + url);
        Request request;
        try {
            // Only IllegalArgumentException is wrapped, so callers catch one IOException type for
            // bad URLs and for network failures; other exceptions propagate unchanged.
            request = newBuilder(url).get().build();
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
        // Blocks the calling thread until the response arrives or the call fails.
        Response response = mClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("请求失败，服务器返回：" + response.code());
            }
            String data = response.body() == null ? "" : response.body().string();
            LogUtil.Http("response : " + data);
            return data;
        } finally {
            // Closing in finally releases the connection on every path, including the throw for a
            // non-2xx status.
            response.close();
        }
    }

    private <T> void deliver(Request request, final ResultCallback<T> callback) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is reported as a plain Exception, not an IOException, so
                    // ErrorResolver.isSystemError returns false for it.
                    if (!response.isSuccessful()) {
                        sendFail(new Exception("请求失败，服务器返回：" + response.code()), callback);
                        return;
                    }
                    String data = response.body() == null ? "" : response.body().string();
                    LogUtil.Http("response : " + data);
                    // sendSuccess runs only if parse returns. A Gson exception on a 200 response
                    // is caught below and delivered through onError instead.
                    sendSuccess(parse(data, callback), callback);
                } catch (Exception e) {
                    sendFail(e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(String data, ResultCallback<T> callback) {
        // Without a callback the body is not parsed and null is returned; sendSuccess then drops
        // it as well.
        if (callback == null) {
            return null;
        }
        Type type = callback.getType();
        // String callbacks get the raw body untouched. This also covers a ResultCallback created
        // without a type argument, whose type falls back to String.
        if (type == String.class) {
            return (T) data;
        }
        return GsonUtil.getGson().fromJson(data, type);
    }

    private <T> void sendFail(final Exception e, final ResultCallback<T> callback) {
        if (callback == null) {
            return;
        }
        // Posting to the main Handler runs onError on the UI thread, whether the failure happened
        // on an OkHttp worker or on the caller's thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    private <T> void sendSuccess(final T result, final ResultCallback<T> callback) {
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }
}
