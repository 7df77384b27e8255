/*
 * Checks connectivity at call time and invokes one of the two ILoadData callbacks on the calling
 * thread: the network one when connected, otherwise the local one.
 */
package com.galnevan.library;

import com.galnevan.library.base.App;
import com.galnevan.library.utils.NetWorkTools;

public class DataLoader {

    /**
     * 开始加载数据
     *
     * @param iLoadData 网络已连接时从网络加载，否则从本地加载
     */
    public static void startLoad(ILoadData iLoadData) {
        if (NetWorkTools.isNetworkConnected(App.getApp())) {//网络已连接
            iLoadData.onLoadDataNet();
        } else {
            iLoadData.onLoadDataLocal();
        }
    }
}
