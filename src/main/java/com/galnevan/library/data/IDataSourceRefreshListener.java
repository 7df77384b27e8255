/*
 * Callback that receives refreshed data as a string along with a tag.
 */
package com.galnevan.library.data;

/**
 * 刷新数据的回调
 */
public interface IDataSourceRefreshListener {
    void onRefresh(String datas, String tag);
}
