package com.solmerel.edc.data.rxupload.task;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.log.LogUtil;
import com.solmerel.edc.data.rxupload.callback.UploadCallback;
import com.solmerel.edc.data.rxupload.event.EventFinishSinglePhoto;
import com.solmerel.edc.data.rxupload.event.EventUploadCancel;
import com.solmerel.edc.data.rxupload.event.EventUploadFinish;
import com.solmerel.edc.data.rxupload.event.EventUploadPatientNext;
import com.solmerel.edc.data.rxupload.event.EventUploadProgress;
import com.solmerel.edc.data.rxupload.event.EventUploadStart;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskStudy;
import com.linj.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chains the upload through EventBus: start -> EventUploadStart -> one EventUploadPatientNext per
 * patient -> EventUploadFinish. It registers in the constructor and unregisters in
 * onEventFinishAll, so an instance serves one run.
 */
public class RxUploadClient {

    /* 通过事件机制，保证任务执行过程中方法调用栈处于上一个流程方法执行的流程
       如果不使用事件机制，则在任务开始到任务结束的过程中只要求运行在在子线程，不用切换。整体与普通多网络
       请求的处理一样
     */

    // 等待照片上传的病例
    List<StudyPatient> patients;
    // 照片上传任务结果，能记录上传过程中的一些状态数据
    EventUploadFinish mTaskResult = new EventUploadFinish();
    // 上传的过程中应该只有一个线程在大多代码中，前一个执行完才进入下一个循环，所以下面内容可以不用加同步锁
    // 但是保证变量生效，加上 volatile可以使在多线程环境中变量即时生效，保证照片的上传总数量已病例的计数
    // 照片上传的总数量,通过数据库查询未上传的条数得到
    private volatile Integer mTaskCountPhotoAll;
    // 病例计数，表明已经正在上传某一病例的照片了
    private volatile int mTaskPatientIndex;
    // 已完成上传的照片计数
    private int mCurrentPhotoUploadIndex;
    UploadCallback callback;

    public RxUploadClient(UploadCallback callback) {
        //注册事件机制
        EventBus.getDefault().register(this);
        this.callback = callback;
    }

    public void start(final List<StudyPatient> patientList) {
        // Null or empty input ends the run at once with an interrupt, and the client is
        // unregistered.
        if (patientList == null || patientList.isEmpty()) {
            mTaskResult.setInterrupt(true, "病例列表为空");
            onEventFinishAll(mTaskResult);
            return;
        }
        List<PhotoModel> list = checkPatientsPhoto(patientList);
        if (list == null || list.isEmpty()) {
            mTaskResult.setInterrupt(true, "没有未上传照片");
            onEventFinishAll(mTaskResult);
            return;
        }
        // Keeps patients in photo order and skips only consecutive repeats. Because patientIdlast
        // starts at 0, a photo with patient id 0 is never matched.
        final List<StudyPatient> patientlistNew = new ArrayList<>();
        int patientIdlast = 0;
        for (PhotoModel model : list) {
            if (model.getPatientId() == patientIdlast) {
                continue;
            }
            patientIdlast = model.getPatientId();
            for (StudyPatient sp : patientList) {
                if (model.getPatientId() == sp.getId()) {
                    patientlistNew.add(sp);
                    break;
                }
            }
        }
        //检查分中心是否失活
        int siteId = RunDataIns.INS.getIns().getSiteId();
        // With no site id, the site status check is skipped and the start event is posted
        // directly.
        if (siteId == 0) {
            EventBus.getDefault().post(new EventUploadStart(patientlistNew));
            return;
        }
        TaskStudy.getInstance().getSiteDetail(siteId, new MCallBack<StudySite>() {
            @Override
            public void onResponse(StudySite studySite, int id) {
                // A null StudySite counts as active.
                if (studySite != null && studySite.isSiteInactive()) {
                    mTaskResult.setInterrupt(true, "该分中心处于失活状态，无法上传照片。如有问题请联系管理员");
                    onEventFinishAll(mTaskResult);
                } else {
                    EventBus.getDefault().post(new EventUploadStart(patientlistNew));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                //无法确认分中心状态，中断上传
                mTaskResult.setInterrupt(true, "检查分中心是否失活失败，请重试");
                onEventFinishAll(mTaskResult);
            }
        });
    }

    /**
     * 检查每个病例未上传的照片
     */
    private List<PhotoModel> checkPatientsPhoto(final List<StudyPatient> list) {
        Integer[] patientIds = new Integer[list.size()];
        for (int index = 0; index < list.size(); index++) {
            StudyPatient patient = list.get(index);
            patientIds[index] = patient.getId();
        }
        List<PhotoModel> listPhoto = PhotoManager.getInstance().getPhotoListNotUploaded(patientIds);
        // Total across all given patients, e.g. 2 + 0 + 5 unsent photos gives 7.
        mTaskCountPhotoAll = listPhoto.size();
        return listPhoto;
    }

    /**
     * 启动事件，初始化数据，启动病例任务，整体要求运行在子线程。
     *
     * @param event 触发源事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventStart(EventUploadStart event) {
        LogUtil.Event("onEventStart");
        patients = event.getPatients();
        // mTaskCountPhotoAll was set by checkPatientsPhoto inside start before this event was
        // posted.
        EventBus.getDefault().post(new EventUploadProgress("正在同步：共" + mTaskCountPhotoAll + "张"));
        mTaskResult.setTotalPhotoCount(mTaskCountPhotoAll);
        EventBus.getDefault().post(new EventUploadPatientNext(true));
    }

    /**
     * 病例切换事件，拿到当前病人下的所有未上传照片，然后开始整个病例的照片上传任务，运行在子线程
     *
     * @param event 触发源事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventPatientNext(EventUploadPatientNext event) {
        LogUtil.Event("onEventPatientNext");
        //重置参数
        taskCountPatient(event.isStart());
        // After the last patient, the shared result is posted and delivered to onEventFinishAll on
        // the main thread.
        if (mTaskPatientIndex < patients.size()) {
            StudyPatient patient = patients.get(mTaskPatientIndex);
            List<PhotoModel> photos = PhotoManager.getInstance().getPhotoListNotUpload(patient.getId());
            //创建新的对象，处理照片上传任务，并传入基本参数
            TaskUploadPatient taskUpload = new TaskUploadPatient();
            // The finished-photo count so far becomes this patient's starting progress index.
            taskUpload.onStart(mCurrentPhotoUploadIndex, patient, photos, mTaskResult);
        } else {
            //所有病例处理完毕，发出完成事件
            EventBus.getDefault().post(mTaskResult);
        }
    }

    /**
     * true resets the index to the first patient; false moves one patient forward.
     */
    private synchronized void taskCountPatient(boolean start) {
        LogUtil.Event("taskCountPatient");
        if (start) {
            mTaskPatientIndex = 0;
        } else {
            mTaskPatientIndex++;
        }
    }

    /**
     * 全部上传, 驱动层提示完成所有任务
     *
     * @param event 触发源事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFinishAll(EventUploadFinish event) {
        // Also called directly from start and onCancel, and direct calls run on the caller's
        // thread. Unregistering stops all further events for this instance.
        LogUtil.Event("FinishAll " + event.toString());
        callback.onFinish(event);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 驱动层 提示当前任务进展
     *
     * @param progress 触发源事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressCallback(EventUploadProgress progress) {
        LogUtil.Event("onProgress " + progress.toString());
        callback.onProgress(progress);
    }

    /**
     * 驱动层 提示单个照片上传完成的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSinglePhotoFinish(EventFinishSinglePhoto event) {
        LogUtil.Event("FinishSingle :" + event);
        // Counts every finished photo, successful or not.
        mCurrentPhotoUploadIndex++;
        callback.onFinishSinglePhoto(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancel(EventUploadCancel eventCancel) {
        // Cancel ends the run at once. TaskUploadPatient receives the same event and unregisters
        // itself.
        mTaskResult.setCancel(true);
        onEventFinishAll(mTaskResult);
    }
}
