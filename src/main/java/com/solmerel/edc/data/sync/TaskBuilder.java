/*
 * Contract for the two-phase sync: start the image task with its progress callback, then start the
 * section task with the shared result and final callback, or cancel both.
 */
package com.solmerel.edc.data.sync;

import com.galnevan.library.http.MDBaseResponseCallBack;
import com.solmerel.edc.data.sync.callback.ResultSync;
import com.solmerel.edc.data.sync.callback.SyncCallBack;
import com.solmerel.edc.data.sync.callback.SyncImgCallBack;

interface TaskBuilder {
    void startImgTask(SyncImgCallBack callBack);

    void startSectionTask(ResultSync resultSync, SyncCallBack callBack, MDBaseResponseCallBack<ResultSync> syncCallback);

    void cancel();
}
