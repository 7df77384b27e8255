/*
 * GET builder that merges query parameters into the URL when the request is created, not when they
 * are set.
 */
package com.galnevan.library.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求，params 追加为查询参数
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    private Map<String, String> params = new LinkedHashMap<>();

    /**
     * putAll merges the maps. Repeated calls accumulate parameters, a later value for the same key
     * replaces the earlier one, and a null map is ignored.
     */
    public GetBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    @Override
    public Request createRequest() {
        String requestUrl = url;
        // For example, a URL ending in ?x=1 with params {y=2} ends in ?x=1&y=2, with values
        // encoded by HttpUrl. With no params the URL is passed on unparsed and checked only by
        // Request.Builder.
        if (!params.isEmpty()) {
            HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
            if (httpUrl == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            requestUrl = urlBuilder.build().toString();
        }
        return newRequestBuilder(requestUrl).get().build();
    }
}
