/*
 * Holds the patient list for one sync run and starts its two tasks: the image task receives the
 * whole list and the section task receives the patients' ids. Each task is created only when its
 * phase starts, so cancel skips any phase not yet begun.
 */
package com.solmerel.edc.data.sync;

import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.solmerel.edc.data.sync.callback.ResultSync;
import com.solmerel.edc.data.sync.callback.SyncCallBack;
import com.solmerel.edc.data.sync.callback.SyncImgCallBack;
import com.solmerel.edc.data.sync.task.SyncImgTask;
import com.solmerel.edc.data.sync.task.SyncSectionTask;

import java.util.List;

public class SyncTaskBuilder implements TaskBuilder {
    private SyncImgTask syncImgTask;
    private SyncSectionTask syncSectionTask;
    private List<StudyPatient> patients;

    public SyncTaskBuilder(List<StudyPatient> patients) {
        this.patients = patients;
    }

    @Override
    public void startImgTask(SyncImgCallBack callBack) {
        syncImgTask = new SyncImgTask(callBack);
        syncImgTask.start(patients);
    }

    @Override
    public void startSectionTask(ResultSync resultSync, SyncCallBack callBack, MDBaseResponseCallBack<ResultSync> syncCallback) {
        syncSectionTask = new SyncSectionTask(callBack, resultSync, syncCallback);
        // Ids keep list order, for example patients with ids 7 and 9 give [7, 9]; an empty list
        // gives an empty array.
        Integer[] ids = new Integer[patients.size()];
        for (int i = 0; i < patients.size(); i++)
            ids[i] = patients.get(i).getId();
        syncSectionTask.execute(ids);
    }

    @Override
    public void cancel() {
        if (syncImgTask != null)
            syncImgTask.cancel();
        if (syncSectionTask != null)
            syncSectionTask.cancel(true);
    }
}
