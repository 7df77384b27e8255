package com.galnevan.library.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在工作线程解析响应，onResponse/onError 在主线程回调。
 * id 为请求的 tag（Integer 时，即 TaskId），否则为 0。
 */
public abstract class Callback<T> {

    /**
     * 工作线程中解析响应体
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * 请求失败（网络错误、非2xx响应、解析失败、请求被取消）
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * 请求成功
     */
    public abstract void onResponse(T response, int id);
}
