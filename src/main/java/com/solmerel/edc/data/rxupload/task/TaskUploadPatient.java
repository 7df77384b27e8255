package com.solmerel.edc.data.rxupload.task;

import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.data.rxupload.event.EventFinishSinglePhoto;
import com.solmerel.edc.data.rxupload.event.EventUploadCancel;
import com.solmerel.edc.data.rxupload.event.EventUploadFinish;
import com.solmerel.edc.data.rxupload.event.EventUploadPatientNext;
import com.solmerel.edc.data.rxupload.event.EventUploadProgress;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.linj.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处理一个病例下的所有未上传的照片
 * 照片上传前检查照片是否处于失活状态，不能上传
 */
public class TaskUploadPatient {
    //每个病例的照片上传计数
    private volatile int mPhotoUploadIndexPatient;
    //所有病例的照片上传计数
    private volatile Integer mPhotoUploadIndexAll;
    // 照片上传任务结果，能记录上传过程中的一些状态数据
    private EventUploadFinish mTaskResult;
    private TaskUploadSinglePhoto mTaskPhoto;
    StudyPatient mPatient;
    private List<PhotoModel> mPhotoList = new ArrayList<>();
    private boolean cancel = false;

    //方法运行在子线程，需要内部消化同步
    public TaskUploadPatient() {
        // It registers here, so every exit path must reach onDestroy, or it keeps receiving
        // PhotoModel and EventFinishSinglePhoto events.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onCancel(EventUploadCancel cancel) {
        this.cancel = true;
        onDestroy();
    }

    /**
     * 调用入口，初始化参数，判断该病例的任务是否需要执行
     *
     * @param startIndex   不含该病例的照片的上传总数
     * @param patient      传上来的病例对象
     * @param list         该病例所有未上传的照片对象
     * @param taskAllBasic 总任务用于记录上传结果
     */
    public void onStart(final Integer startIndex, final StudyPatient patient, final List<PhotoModel> list, final EventUploadFinish taskAllBasic) {
        //忽略空的列表传入
        if (list == null || list.isEmpty()) {
            // Unregister before moving on, because this instance gets no further work.
            onDestroy();
            // 该病例没有待上传照片，直接进入下一个病例
            EventBus.getDefault().post(new EventUploadPatientNext(false));
            return;
        }
        // 获取当前病人所有 CRF
        mPhotoUploadIndexAll = startIndex;
        mPatient = patient;
        mTaskResult = taskAllBasic;
        mPhotoUploadIndexPatient = 0;
        mPhotoList.clear();
        int patientId = patient.getId();
        TaskCrf.getInstance().getPatientCrfTree(patientId, new MCallBack<List<PatientCrfTree>>() {
            @Override
            public void onResponse(List<PatientCrfTree> treeCrfs, int id) {
                checkCrfStatus(list, treeCrfs);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed CRF tree request is passed as null, so this patient's photos are
                // skipped.
                checkCrfStatus(list, null);
            }
        });
    }

    private void checkCrfStatus(List<PhotoModel> list, List<PatientCrfTree> treeCrfs) {
        // Without the tree, inactive visits cannot be identified, so none of this patient's photos
        // are sent.
        if (treeCrfs == null) {// 无法检查，不启动该病例下的上传任务
            onDestroy();
            EventBus.getDefault().post(new EventUploadPatientNext(false));
            return;
        }
        List<InActiveId> inActiveIds = new ArrayList<>();
        for (PatientCrfTree crfTree :
                treeCrfs) {
            if (crfTree.getChildren() == null) {
                continue;
            }
            List<PatientCrfTree> visits = crfTree.getChildren();
            for (PatientCrfTree visitTree : visits) {
                if (visitTree.getAttributes() == null) {
                    continue;
                }
                if (visitTree.getAttributes().isInactive()) {
                    // The CRF id comes from the visit node's attributes.
                    inActiveIds.add(new InActiveId(visitTree.getAttributes().getId(), visitTree.getAttributes().getVisitId()));
                }
            }
        }
        if (inActiveIds.isEmpty()) {
            mPhotoList.addAll(list);
        } else {
            for (PhotoModel model :
                    list) {
                boolean isInActive = false;
                for (InActiveId id : inActiveIds) {
                    // Both the CRF id and the visit id must match. Excluded photos are not sent
                    // and do not add to the per-patient count.
                    if (id.getCrfId() == model.getCrfId() && id.getVisitId() == model.getVisitId()) {
                        isInActive = true;
                        LogUtil.Event("Photo InActive :" + model.toString());
                        mTaskResult.setHasInActive(true);
                        break;
                    }
                }
                if (!isInActive) {
                    mPhotoList.add(model);
                }
            }
        }
        //继续下一个照片上传任务
        postNextPhoto();
    }

    /**
     * Created once per patient task and reused for every photo.
     */
    private synchronized TaskUploadSinglePhoto getTaskPhotoUpload() {
        if (mTaskPhoto == null) {
            // 单个照片的上传处理类初始化
            mTaskPhoto = new TaskUploadSinglePhoto();
        }
        return mTaskPhoto;
    }

    /**
     * 处理下一张照片，如果已经没有照片了，
     * 直接结束该病例的任务
     */
    public synchronized void postNextPhoto() {
        LogUtil.Event("postNextPhoto");
        if (mPhotoUploadIndexPatient < mPhotoList.size()) {
            //继续处理下一张照片
            EventBus.getDefault().post(new EventUploadProgress(mPhotoUploadIndexAll, mTaskResult.getTotalPhotoCount()));
            PhotoModel photo = mPhotoList.get(mPhotoUploadIndexPatient);
            // Posted as an event, so onEventUpload picks it up on a background thread.
            EventBus.getDefault().post(photo);
        } else {
            //该病人照片上传完毕，
            finish(false, null);
        }
    }


    /**
     * 单个照片上传任务开启
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventUpload(PhotoModel photo) {
        getTaskPhotoUpload().upload(photo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSinglePhotoFinish(EventFinishSinglePhoto event) {
        LogUtil.Event("onSinglePhotoFinish ");
        // Every result is recorded, including failures and the one that triggers an interrupt.
        mTaskResult.addEvent(event);
        if (event.isSuccess()) {
            //上传结果成功
            photoCounter();
        } else {
            // An ERROR_AUTH failure stops this patient's remaining photos; any other failure is
            // counted and the upload continues.
            if (!TextUtils.isEmpty(event.getMsg()) && event.getMsg().contains(ConfigUpload.ERROR_AUTH)) {
                //权限不够，没必要再处理后边的图片了
                finish(true, event.getMsg());
            } else {
                photoCounter();
            }
        }
    }

    /**
     * The per-patient and overall counters advance together, then the next photo is dispatched.
     */
    private synchronized void photoCounter() {
        LogUtil.Event("photoCounter ");
        mPhotoUploadIndexPatient++;
        //总上传进度
        mPhotoUploadIndexAll++;
        postNextPhoto();
    }

    /**
     * Records an interrupt (a normal end keeps one recorded for an earlier patient), unregisters,
     * then hands control back so the next patient starts.
     */
    private void finish(final boolean interrupt, final String errMsg) {
        LogUtil.Event(" upload patient finish ");
        if (interrupt) {
            mTaskResult.setInterrupt(interrupt, errMsg);
        }
        onDestroy();
        EventBus.getDefault().post(new EventUploadPatientNext(false));
    }


    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
