/*
 * Stores app-wide flags under the PREFS_APP name through SharedBase, and offers a reset that
 * clears session data while keeping the login name.
 */
package com.galnevan.library.cache;

import com.galnevan.library.base.SharedBase;
import com.galnevan.library.base.UserData;
import com.galnevan.library.base.runtime.RunDataIns;

public class AppCache extends SharedBase {
    private static AppCache instance;

    /**
     * Created on the first call, without synchronization.
     */
    public static AppCache getIns() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    protected AppCache() {
        super(Properties.PREFS_APP);
    }

    public boolean needRetrospective() {
        // Defaults to true until setRetrospective stores false, so it reports true on first use.
        return getBoolean("isRetrospeceivePatient", true);
    }

    public void setRetrospective() {
        putBoolean("isRetrospeceivePatient", false);
    }

    public void saveCrfModel(boolean is) {
        putBoolean("_mode_crf", is);
    }

    public boolean getCrfModel() {
        // Reads without an explicit default, unlike needRetrospective.
        return getBoolean("_mode_crf");
    }

    public void setCrfStatusQuery(boolean could) {
        putBoolean("could_query", could);
    }

    public boolean getCrfStatusQuery() {
        return getBoolean("could_query");
    }

    public void clearCrfStatusQuery() {
        clear("could_query");
    }

    /**
     * 清除数据，只保留loginName
     */
    public void clearAppCache() {
        // Unlike RunTimeDataResource.clearCache, this writes the empty study straight to
        // StudyCache, so the in-memory study and site id held there are left as they were.
        SharedUtil.getIns().clearData();
        String temp = UserData.getIns().getLoginName();
        RunDataIns.INS.getIns().setUser(null);
        RunDataIns.INS.getIns().setToken("");
        RunDataIns.INS.getIns().setTokenName("");
        UserData.getIns().saveLoginName(temp);
        StudyCache.getIns().saveCurrentStudy(null);
    }
}
