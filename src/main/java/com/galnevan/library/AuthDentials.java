/*
 * Builds an HTTP Basic credential by joining username and password with a colon and
 * Base64-encoding the UTF-8 bytes, so a and b give Basic YTpi.
 */
package com.galnevan.library;

import java.io.UnsupportedEncodingException;

import okio.ByteString;

/**
 * Http 认证 工具类
 */
public class AuthDentials {

    public static String basic(String username, String password) {

        try {
            String usernameAndPassword = username + ":" + password;
            String encoded = ByteString.of(usernameAndPassword.getBytes("UTF-8")).base64();
            return "Basic " + encoded;
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError();
        }
    }
}
