/*
 * Shared state and steps for the fluent request builders. The self-typed parameter T lets chained
 * calls return the concrete builder. build only wraps the builder in a RequestCall; the subclass's
 * createRequest runs later, at execute, and uses newRequestBuilder to apply the url, tag and
 * headers.
 */
package com.galnevan.library.okhttp.builder;

import com.galnevan.library.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 请求构建基类：url、tag、header
 */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;
    protected Object tag;
    /**
     * Insertion order is kept, and adding the same header key twice keeps only the last value.
     */
    protected Map<String, String> headers = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    /**
     * 回调中的 id：Integer 类型的 tag（TaskId），否则为 0
     */
    public int getId() {
        // For example, tag(7) gives id 7, while tag("list") or no tag gives 0.
        return tag instanceof Integer ? (Integer) tag : 0;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * 生成 OkHttp 请求，地址无效时抛出 IllegalArgumentException
     */
    public abstract Request createRequest();

    protected Request.Builder newRequestBuilder(String requestUrl) {
        if (requestUrl == null) {
            throw new IllegalArgumentException("url can not be null");
        }
        // cancelTag compares against the tag set here.
        Request.Builder builder = new Request.Builder().url(requestUrl).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Header entries with a null key or value are skipped rather than passed to OkHttp.
            if (header.getKey() != null && header.getValue() != null) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder;
    }
}
