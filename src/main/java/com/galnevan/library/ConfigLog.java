/*
 * Tag strings that group log output by area; BaseFragment logs its lifecycle under TAG_FRAGMENT,
 * so filtering on one tag shows just that area.
 */
package com.galnevan.library;

public final class ConfigLog {

    public static final String TAG_HTTP = "tag_http";                       //APP请求
    public static final String TAG_EVENT = "tag_event";                     //事件总线
    public static final String TAG_DB = "tag_db";                           //数据库
    public static final String TAG_FRAGMENT = "tag_fragment";               //Fragment
    public static final String TAG_BROADCAST = "tag_broadcast";             //广播
    public static final String TAG_ACTIVITY = "tag_activity";              //Activity
}
