/*
 * Base callback that records its result type once, in the constructor, from the generic superclass
 * of the concrete subclass. OkHttpManager reads that type through getType to choose between the
 * raw body and Gson parsing.
 */
package com.galnevan.library.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * OkHttpManager 的回调，T 由子类的泛型父类确定（new ResultCallback&lt;Foo&gt;(){...}），
 * T 为 String 时返回原始响应。回调在主线程。
 */
public abstract class ResultCallback<T> {

    private final Type mType;

    /**
     * For example, new ResultCallback<List<Room>>(){} stores the ParameterizedType List<Room>. A
     * class that extends the raw ResultCallback gets String.
     */
    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            mType = String.class;
        }
    }

    public Type getType() {
        return mType;
    }

    public abstract void onError(Exception e);

    public abstract void onResponse(T result);
}
