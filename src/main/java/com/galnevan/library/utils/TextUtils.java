/*
 * Delegates the null-or-zero-length check to the framework's TextUtils.
 */
package com.galnevan.library.utils;

/**
 * 字符串工具，与 android.text.TextUtils 相同的判断
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return android.text.TextUtils.isEmpty(str);
    }
}
