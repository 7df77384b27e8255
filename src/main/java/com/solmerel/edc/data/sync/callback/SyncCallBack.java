/*
 * Receives a counted sync run's start total, progress, completion and cancellation.
 */
package com.solmerel.edc.data.sync.callback;

public interface SyncCallBack {
    void start(int total);

    void onComplete(int success, int total);

    void onProgress(int current, int total);

    void cancel();
}
