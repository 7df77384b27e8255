/*
 * Thin wrapper over one named private SharedPreferences file. Subclasses pass the file name and
 * use the typed get and put helpers. Each call looks the preferences up again through
 * App.getApp(), so the Application must already be created. Each write commits synchronously.
 * Reads fall back to fixed defaults: an empty string, 0, 0L or false, except where a default is
 * passed.
 */
package com.galnevan.library.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

public class SharedBase {
    /**
     * This is the name of the preferences file. Subclasses that pass the same name share the same
     * data.
     */
    private String s_name;

    protected SharedBase(String name) {
        this.s_name = name;
    }

    protected void putString(String key, String value) {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        Editor e = sp.edit();
        // Null is stored as an empty string, so getString cannot tell a saved null, a saved empty
        // string and a missing key apart.
        e.putString(key, (value != null) ? value : "");
        // commit writes to disk on the calling thread and blocks until it is done. The boolean
        // result is not checked here or in the other put methods.
        e.commit();
    }

    protected String getString(String key) {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    protected void putInt(String key, int value) {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putInt(key, value);
        e.commit();
    }

    protected int getInt(String key) {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        // A missing key and a stored 0 both read as 0.
        return sp.getInt(key, 0);
    }

    protected void putBoolean(String key, boolean value) {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    protected boolean getBoolean(String key) {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    protected void putLong(String key, long value) {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putLong(key, value);
        e.commit();
    }

    protected long getLong(String key) {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        return sp.getLong(key, 0L);
    }

    protected void clearData() {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.clear();
        e.commit();
    }

    protected void clear(String key) {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        Editor e = sp.edit();
        // This removes one key. Afterwards the getters return their defaults for it.
        e.remove(key);
        e.commit();
    }

    protected Map<String, ?> getAll() {
        SharedPreferences sp = App.getApp().getSharedPreferences(s_name,
                Context.MODE_PRIVATE);
        sp.getAll();
        // Per the SharedPreferences contract, the returned map must not be modified.
        return sp.getAll();
    }
}
