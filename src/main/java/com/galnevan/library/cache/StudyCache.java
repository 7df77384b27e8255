/*
 * Persists the chosen study as JSON and the chosen site id in the study data store, and backs the
 * lazy study and site lookups in RunTimeDataResource.
 */
package com.galnevan.library.cache;

import com.galnevan.library.base.SharedBase;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.utils.GsonUtil;

/**
 * 本地记录研究的缓存工具类
 */
public class StudyCache extends SharedBase {
    private static StudyCache manager;

    private StudyCache() {
        super(Properties.PREFS_DATA_STUDY);
    }

    /**
     * The second check inside the class lock stops two threads that race on the first call from
     * each creating an instance.
     */
    public static StudyCache getIns() {
        if (manager == null) {
            synchronized (StudyCache.class) {
                if (manager == null) {
                    manager = new StudyCache();
                }
            }
        }
        return manager;
    }

    /**
     * 保存当前选择的研究
     */
    public void saveCurrentStudy(Study study) {
        if (study != null) {
            // Null is written as an empty string rather than by removing the key.
            putString("currentStudy", GsonUtil.getGson().toJson(study));
        } else {
            putString("currentStudy", "");
        }
    }

    /**
     * 获取当前选择的是哪个研究
     */
    public Study getCurrentStudy() {
        String study = getString("currentStudy");
        try {
            // Any parse failure yields null, so a corrupted entry reads as no study selected.
            return GsonUtil.getGson().fromJson(study, Study.class);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 用于记录中心选择，以selectedSiteId保存
     *
     * @param siteId 当前要修改的数值
     */
    public void saveStudySiteId(int siteId) {
        putInt("selectedSiteId", siteId);
    }

    /**
     * Returns whatever SharedBase gives for a missing key when no site has been saved.
     */
    public int getStudySiteId() {
        return getInt("selectedSiteId");
    }

}
