/*
 * POST builder that sends one string body with a chosen or default media type.
 */
package com.galnevan.library.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 字符串（JSON 等）请求
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private MediaType mediaType;
    private String content;

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public Request createRequest() {
        // Without a media type the body is sent as UTF-8 text/plain, and without content it is
        // empty, so a builder with only a URL still produces a valid POST.
        MediaType type = mediaType == null ? MEDIA_TYPE_PLAIN : mediaType;
        RequestBody body = RequestBody.create(type, content == null ? "" : content);
        return newRequestBuilder(url).post(body).build();
    }
}
