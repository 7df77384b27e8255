/*
 * Serves as the key-value store for session data such as the login token and the user name, built
 * on SharedBase with the PREFS_NAME store. Most overrides only delegate to SharedBase. putString
 * turns a null value into removal of the key. clearData wipes the store but carries over the guide
 * flags, the first-run flag and the link text.
 */
package com.galnevan.library.cache;

import com.galnevan.library.base.SharedBase;

/**
 * 经过封装和包装的SharedPreferences本地缓存工具类。
 */
public class SharedUtil extends SharedBase {

    private static SharedUtil instance;

    /**
     * Created on the first call, without synchronization.
     */
    public static SharedUtil getIns() {
        if (instance == null) {
            instance = new SharedUtil();
        }
        return instance;
    }

    protected SharedUtil() {
        super(Properties.PREFS_NAME);
    }

    @Override
    public void putString(String key, String value) {
        // A null value removes the key instead of storing it, so a call such as setToken(null)
        // leaves no entry behind.
        if (value != null) {
            super.putString(key, value);
        } else {
            super.clear(key);
        }
    }

    @Override
    public String getString(String key) {
        return super.getString(key);
    }

    @Override
    public void putInt(String key, int value) {
        super.putInt(key, value);
    }

    @Override
    public int getInt(String key) {
        return super.getInt(key);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        super.putBoolean(key, value);
    }

    @Override
    public boolean getBoolean(String key) {
        return super.getBoolean(key);
    }

    @Override
    public void clearData() {
        //清空数据时保留固定记录的值
        boolean main = super.getBoolean("guide_main");
        boolean crf = super.getBoolean("guide_crf_input");
        boolean guide = super.getBoolean("guide_proactive");
        boolean isFirst = super.getBoolean("is_first");
        String linkText = super.getString("link");
        super.clearData();
        super.putBoolean("guide_main", main);
        super.putBoolean("guide_crf_input", crf);
        super.putBoolean("guide_proactive", guide);
        super.putBoolean("is_first", isFirst);
        // userToken is reset to an empty string rather than removed.
        super.putString("userToken", "");
        super.putString("link", linkText);
    }

    @Override
    public void putLong(String key, long value) {
        super.putLong(key, value);
    }

    @Override
    public long getLong(String key) {
        return super.getLong(key);
    }

    @Override
    public void clear(String key) {
        super.clear(key);
    }
}
