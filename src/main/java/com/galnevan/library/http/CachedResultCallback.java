/*
 * Callback that adds a separate delivery path, onCacheResponse, next to the result and error
 * methods it inherits.
 */
package com.galnevan.library.http;

/**
 * 请求结果回调，请求失败或无数据时另外回调本地缓存的数据
 */
public interface CachedResultCallback<T> extends MDBaseResponseCallBack<T> {

    void onCacheResponse(T cache);
}
