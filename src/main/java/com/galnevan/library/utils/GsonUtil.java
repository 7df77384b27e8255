/*
 * Hands every caller one lazily created Gson; the synchronized getter stops concurrent first calls
 * from building two.
 */
package com.galnevan.library.utils;

import com.google.gson.Gson;

/**
 * 全局共用的Gson
 */
public final class GsonUtil {

    private static Gson gson;

    private GsonUtil() {
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
