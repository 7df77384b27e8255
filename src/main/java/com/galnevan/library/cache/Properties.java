/*
 * Names passed to the SharedBase constructor by each cache class, so every class keeps its keys in
 * its own store: PREFS_APP for AppCache, PREFS_NAME for SharedUtil, PREFS_DATA_STUDY for
 * StudyCache and PREFS_TEMP_REFRESH for RefreshTag.
 */
package com.galnevan.library.cache;

public class Properties {
    /** 应用缓存 */
    public static final String PREFS_APP = "cache_app";
    /** 本地缓存名称 */
    public static final String PREFS_NAME = "sydelio_cabyter";
    // 缓存类别
    public static final String PREFS_CATEGORY = "photo_category";
    /** 本地研究数据 */
    public static final String PREFS_DATA_STUDY = "sydelio_study_data";
    /** 本地用户数据 */
    public static final String PREFS_DATA_USER = "sydelio_user";
    /**
     * 本地需要刷新数据
     */
    public static final String PREFS_TEMP_REFRESH = "cache_refresh";

    /** 临时保存crf数据 */
    public static final String PREFS_TEMP_CRF = "cache_crf";

    /**
     * crf 缓存数据
     */
    public static final String PREFS_CRF_DATA = "mycrfWebCache";
}
