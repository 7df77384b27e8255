/*
 * Carries one-shot signals through the refresh store. A setter raises a flag or records a status
 * change, and the matching getter returns the value and removes its key, so each signal is
 * consumed once.
 */
package com.galnevan.library.cache;

import com.galnevan.library.base.SharedBase;

/**
 * 缓存保存当前需要后台刷新的tag
 */
public class RefreshTag extends SharedBase {

    private static RefreshTag instance;

    public static RefreshTag getIns() {
        if (instance == null) {
            instance = new RefreshTag();
        }
        return instance;
    }

    private RefreshTag() {
        super(Properties.PREFS_TEMP_REFRESH);
    }

    /**
     * 读取后即清除，默认是不刷新的
     */
    public boolean getIsNeedRefresh() {
        // Reading clears the key, so a second call no longer sees a stored true until
        // setNeedRefresh runs again.
        boolean refresh = getBoolean("needRefresh");
        clear("needRefresh");
        return refresh;
    }

    /**
     * 标记需要刷新
     */
    public void setNeedRefresh() {
        putBoolean("needRefresh", true);
    }

    public void setDeleteFile() {
        putBoolean("deleteFile", true);
    }

    /**
     * The id and the status are stored together but are read and cleared by separate getters, so
     * each getter must be called once to consume its half.
     */
    public void setStatusInfo(int id, String newStatus) {
        putInt("statusChangeId", id);
        putString("changeNewStatus", newStatus);
    }

    public int getStatusChangeId() {
        int id = getInt("statusChangeId");
        clear("statusChangeId");
        return id;
    }

    public String getStatusChangeValue() {
        String value = getString("changeNewStatus");
        clear("changeNewStatus");
        return value;
    }


    /**
     * Clears the key only when the flag is set, while every other getter here clears
     * unconditionally.
     */
    public boolean getHasDeleteFile() {
        boolean hasDelete = getBoolean("deleteFile");
        if (hasDelete) {
            clear("deleteFile");
        }
        return hasDelete;
    }

    public void setTimeLineChange() {
        putBoolean("time_line_refresh", true);
    }

    /**
     * Consumed once, in the same way as getIsNeedRefresh.
     */
    public boolean getTimeLineChange() {
        boolean refresh = getBoolean("time_line_refresh");
        clear("time_line_refresh");
        return refresh;
    }
}
