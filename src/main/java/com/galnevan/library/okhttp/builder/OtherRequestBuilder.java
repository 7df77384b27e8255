/*
 * Builder that sends the given method name with an optional body; the factories use it for PUT and
 * DELETE.
 */
package com.galnevan.library.okhttp.builder;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * PUT / DELETE 请求
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public Request createRequest() {
        RequestBody body = requestBody;
        // PUT gets an empty body when none is set, because OkHttp requires a body for PUT. DELETE
        // may go out with no body.
        if (body == null && "PUT".equals(method)) {
            body = RequestBody.create(null, new byte[0]);
        }
        return newRequestBuilder(url).method(method, body).build();
    }
}
