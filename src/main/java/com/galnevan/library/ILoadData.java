/*
 * Callback pair that DataLoader.startLoad chooses between by connectivity.
 */
package com.galnevan.library;

public interface ILoadData {

    /**
     * 从网络加载数据
     */
    void onLoadDataNet();

    /**
     * 从本地加载
     */
    void onLoadDataLocal();
}
