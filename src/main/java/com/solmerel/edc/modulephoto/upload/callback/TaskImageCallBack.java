/*
 * Callback pair for image-level progress: current and total counts while running, then totals,
 * finished count and failure messages on completion.
 */
package com.solmerel.edc.modulephoto.upload.callback;

import java.util.ArrayList;

public interface TaskImageCallBack {

    void onProgress(int current, int total);

    void onComplete(int mTotalSize, int mFinishSize, ArrayList<String> mFailMessage);


}
