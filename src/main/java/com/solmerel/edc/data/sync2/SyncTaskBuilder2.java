/*
 * Runs the two sync stages for a fixed patient list: photo upload through RxUploadClient and
 * section sync through SyncSectionTask, which is given the patients' ids. cancel stops whichever
 * stages have been started.
 */
package com.solmerel.edc.data.sync2;

import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.solmerel.edc.data.rxupload.callback.UploadCallback;
import com.solmerel.edc.data.rxupload.event.EventUploadCancel;
import com.solmerel.edc.data.rxupload.task.RxUploadClient;
import com.solmerel.edc.data.sync.callback.ResultSync;
import com.solmerel.edc.data.sync.callback.SyncCallBack;
import com.solmerel.edc.data.sync.task.SyncSectionTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SyncTaskBuilder2 implements TaskBuilder2 {
    private RxUploadClient syncImgTask;
    private SyncSectionTask syncSectionTask;
    private List<StudyPatient> patients;
    /**
     * The list is stored as given and read again when each stage starts.
     */
    public SyncTaskBuilder2(List<StudyPatient> patientIds) {
        this.patients = patientIds;

    }


    @Override
    public void startImgTask(UploadCallback callBack) {
        syncImgTask = new RxUploadClient(callBack);
        syncImgTask.start(patients);
    }

    @Override
    public void startSectionTask(ResultSync resultSync, SyncCallBack syncCallback, MDBaseResponseCallBack<ResultSync> callback) {
        syncSectionTask = new SyncSectionTask(syncCallback, resultSync, callback);
        // The ids are taken in list order; patients with ids 4 and 9 give [4, 9], which is passed
        // to execute.
        Integer[] ids = new Integer[patients.size()];
        for (int i = 0; i < patients.size(); i++){
            ids[i] = patients.get(i).getId();
        }
        syncSectionTask.execute(ids);
    }

    @Override
    public void cancel() {
        // The upload is cancelled by posting EventUploadCancel on the default EventBus, and only
        // once the image task exists; the section task is cancelled directly.
        if (syncImgTask != null){
            EventBus.getDefault().post(new EventUploadCancel());
        }
        if ((syncSectionTask != null)) {
            syncSectionTask.cancel(true);
        }
    }
}
