/*
 * Minimal callback that receives either one typed result or one exception; the implementer fixes
 * the type.
 */
package com.galnevan.library.http;

/**
 * 请求结果回调
 */
public interface MDBaseResponseCallBack<T> {

    void onResponse(T result);

    void onError(Exception e);
}
