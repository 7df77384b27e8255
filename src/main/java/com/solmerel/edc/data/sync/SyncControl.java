/*
 * Contract for running a sync over a list of patients, reporting the outcome to a callback, and
 * for closing a run early.
 */
package com.solmerel.edc.data.sync;

import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.solmerel.edc.data.sync.callback.ResultSync;

import java.util.List;

interface SyncControl {
    void startSync(List<StudyPatient> patients, MDBaseResponseCallBack<ResultSync> mSyncCallback);
    void syncClose();
}
