/*
 * Receives image sync progress and, on completion, the counts plus the local file paths.
 */
package com.solmerel.edc.data.sync.callback;

import java.util.ArrayList;

public interface SyncImgCallBack {
    void startShow(int total);

    void onComplete(int success, int total, ArrayList<String> localPaths);

    void onProgress(int current, int total);
}
