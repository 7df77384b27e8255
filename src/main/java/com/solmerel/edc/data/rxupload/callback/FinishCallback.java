package com.solmerel.edc.data.rxupload.callback;

/**
 * Single completion hook with no arguments, so it carries no result or error.
 */
public interface FinishCallback {
    void onFinish();
}
