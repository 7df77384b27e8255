/*
 * Form POST builder. Parameters are collected in insertion order and encoded into a FormBody only
 * when the request is created.
 */
package com.galnevan.library.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST 表单请求
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    @Override
    public Request createRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Entries with a null key are dropped and null values are sent as empty strings, so
            // {a=null} posts a=.
            if (param.getKey() != null) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        return newRequestBuilder(url).post(form.build()).build();
    }
}
