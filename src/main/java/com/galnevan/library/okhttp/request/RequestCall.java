/*
 * Deferred request handle. It keeps the builder and, on execute, takes the id, creates the OkHttp
 * request and hands both to OkHttpUtils, or reports the creation error.
 */
package com.galnevan.library.okhttp.request;

import com.galnevan.library.okhttp.OkHttpUtils;
import com.galnevan.library.okhttp.builder.OkHttpRequestBuilder;
import com.galnevan.library.okhttp.callback.Callback;

import okhttp3.Request;

/**
 * build() 的结果，execute 时才生成并发送请求
 */
public class RequestCall {

    private final OkHttpRequestBuilder<?> builder;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    public void execute(Callback callback) {
        // The id is read before createRequest, so even a creation failure reaches onError with the
        // right id.
        int id = builder.getId();
        Request request;
        try {
            // Because the request is created here and not in build, changes made to the builder
            // after build still take effect.
            request = builder.createRequest();
        } catch (Exception e) {
            // 地址或参数错误，请求不发送
            OkHttpUtils.getInstance().sendFail(null, e, id, callback);
            return;
        }
        OkHttpUtils.getInstance().execute(request, id, callback);
    }
}
