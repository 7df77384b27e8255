/*
 * Classifies a failure by its type alone: any IOException counts as a system error, so the plain
 * Exception used for non-2xx statuses does not.
 */
package com.galnevan.library.okhttp;

import java.io.IOException;

/**
 * 区分请求失败的原因
 */
public final class ErrorResolver {

    private ErrorResolver() {
    }

    /**
     * 是否为系统（设备/网络层）错误：连接失败、超时、请求被取消等 IOException。
     * 服务器返回的非2xx响应和数据解析失败不属于系统错误。
     */
    public static boolean isSystemError(Exception e) {
        return e instanceof IOException;
    }
}
