/*
 * Uploads the photos of a list of tasks one task at a time, chaining each step through EventBus.
 * onPostTaskNext on the main thread picks the next task and posts it; onPostTaskStart on a
 * background thread loads the task's photos not yet uploaded; getAliUriForUploadFile on an async
 * thread asks for an upload address per photo, after which doUploadFileToALi uploads the file and
 * connectFileWithPatient registers it. Every photo outcome ends in finishSinglePhoto on the main
 * thread, which counts it and, once the task's photos are all done, starts the next task. The
 * isUploadFinish flag stops pending steps, and finishUpload reports once and unregisters.
 */
package com.solmerel.edc.modulephoto.upload;

import android.os.Looper;
import android.text.TextUtils;
import com.galnevan.library.okhttp.OkHttpUtils;

import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskUploadDataSource;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.db.DataSourceManager;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.solmerel.edc.modulephoto.upload.callback.TaskCallBack;
import com.solmerel.edc.modulephoto.upload.callback.TaskImageCallBack;
import com.solmerel.edc.modulephoto.upload.event.EventPhotoList;
import com.solmerel.edc.modulephoto.upload.event.EventStartNextTask;
import com.solmerel.edc.modulephoto.upload.event.EventUpdateTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上传任务，一个任务上有多张图片
 * 上传完一个任务的图片，再传下一个任务的图片
 */
public class ImageUploadTask {
    /**
     * Task whose photos are in flight; failure statuses and the final status are written to this
     * object.
     */
    DataSourceTask mCurrentTask;
    private List<DataSourceTask> mTaskList;

    /**
     * Reset per task in onPostTaskStart; a task is complete when success plus fail equals total.
     */
    private int numImageTotal;
    private int numImageSuccess;
    private int numImageFail;
    /**
     * Index of the next task to start; it starts at 0 and is never reset, so one instance runs one
     * list.
     */
    private int taskCurrentIndex;

    /**
     * Stays null until the first message, so onFinish can receive null when nothing failed.
     */
    private ArrayList<String> errorMsg;
    private static final String ERROR_FILE = "文件不存在！";
    private static final String ERROR_ALI_URL = "获取图片上传地址失败！";
    private static final String ERROR_ALI_UPLOAD = "上传图片至阿里云失败！";
    private final String ERROR_AUTH = "权限";
    private boolean isUploadFinish = false;

    public TaskCallBack mTaskCallBack;
    public TaskImageCallBack mImageCallBack;

    /**
     * Registers with EventBus here. finishUpload (after the last task, on cancel or on an auth
     * error) unregisters it.
     */
    public ImageUploadTask(TaskCallBack callBackV1, TaskImageCallBack imageCallBack) {
        EventBus.getDefault().register(this);
        this.mTaskCallBack = callBackV1;
        this.mImageCallBack = imageCallBack;
    }

    /**
     * 开始任务，依次上传各任务的图片
     *
     * @param originalList
     */
    public void start(List<DataSourceTask> originalList) {
        // The caller's list is kept as is and handed back in onFinish.
        this.mTaskList = originalList;
        mTaskCallBack.start(originalList.size());
        // The first step runs directly on the caller's thread; an empty list reaches finishUpload
        // at once.
        onPostTaskNext(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onPostTaskNext(EventStartNextTask event) {
        if (taskCurrentIndex >= mTaskList.size()) {
            finishUpload();
            return;
        }
        DataSourceTask task = mTaskList.get(taskCurrentIndex);
        mCurrentTask = task;
        // Progress gets the index before the increment, so three tasks report 0, 1 and 2, and the
        // next call with index 3 finishes.
        mTaskCallBack.onProgress(task, mTaskList.size(), taskCurrentIndex);
        taskCurrentIndex++;
        // The task object itself is the event; onPostTaskStart receives it on a background thread.
        EventBus.getDefault().post(mCurrentTask);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPostTaskStart(DataSourceTask event) {
        DataSourceTask task = event;
        //获取任务中未上传的图片列表
        List<DataSourcePhotoBean> photoList = DataSourcePhotoManager.getInstance().findNotUpload(task.getStudyId()
                , task.getStudySiteId(), task.getPatientCode());
        numImageTotal = photoList.size();
        numImageSuccess = 0;
        numImageFail = 0;
        // A task with no photo to upload is deleted from the local store and the next task is
        // requested by event.
        if (photoList.size() == 0) {
            //任务中没有图片需要上传
            DataSourceManager.getInstance().delete(task.getId());
            EventBus.getDefault().post(new EventStartNextTask());
            return;
        }
        // Hands the photo list to an async thread so the loop with its pauses does not block
        // delivery of other events.
        EventBus.getDefault().post(new EventPhotoList(photoList));
    }

    /**
     * 批量获取文件上传地址
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getAliUriForUploadFile(EventPhotoList event) {
        List<DataSourcePhotoBean> photoList = event.getPhotoList();
        for (int i = 0; i < photoList.size(); i++) {
            // Reports finished photos plus one, e.g. 1 failed and 2 done out of 5 gives 4 of 5;
            // callbacks complete later, so the number can lag the loop.
            mImageCallBack.onProgress(numImageFail + numImageSuccess + 1, numImageTotal);
            // Stops issuing requests once the upload has finished, e.g. after cancel or a
            // permission error.
            if (isUploadFinish()) {
                break;
            }
            DataSourcePhotoBean photo = photoList.get(i);
            File file = new File(photo.getLocalPath());
            // A missing local file counts as a failed photo, and the loop moves on to the next
            // one.
            if (!file.exists()) {
                finishSinglePhoto(false, ERROR_FILE);
                continue;
            }
            // The request runs asynchronously; the loop does not wait for its answer before the
            // next photo.
            TaskUploadDataSource.getIns().getAliOSSUri(photoList.get(i), new MCallBack<String>() {
                @Override
                public void onResponse(String response, int id) {
                    if (!TextUtils.isEmpty(response)) {
                        doUploadFileToALi(photo, response);
                    } else {
                        finishSinglePhoto(false, ERROR_ALI_URL);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    finishSinglePhoto(false, e.getMessage());
                }
            });
            try {
                // A 200 ms pause between address requests; sleeping is acceptable here because
                // this is an EventBus async thread.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传图片
     *
     * @param photoBean
     * @param url
     */
    private void doUploadFileToALi(DataSourcePhotoBean photoBean, String url) {
        // After the upload has finished the photo is dropped without being counted.
        if (isUploadFinish()) {
            return;
        }
        TaskUploadDataSource.getIns().upLoadImgFileToAli(photoBean.getLocalPath(), url, new MCallBack<String>() {
            @Override
            public void onResponse(String response, int id) {
                connectFileWithPatient(photoBean);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                finishSinglePhoto(false, ERROR_ALI_UPLOAD);
                // An error id of -1 also shows the file-missing text as a toast, in addition to
                // the upload failure.
                if (id == -1) {
                    ToastUtil.show(ERROR_FILE);
                }
            }
        });
    }

    /**
     * 上传文件至阿里云成功后，将图片与病人的关系绑定
     *
     * @param photoBean
     */
    private void connectFileWithPatient(DataSourcePhotoBean photoBean) {
        if (isUploadFinish()) {
            return;
        }
        final ImageUploadInfoDataSource source = new ImageUploadInfoDataSource();
        source.setPatientCode(mCurrentTask.getPatientCode());
        source.setCategory(photoBean.getCategory());
        source.setSubCategory(photoBean.getSubCategory());
        source.setStudyId(String.valueOf(photoBean.getStudyId()));

        // Site id 0 is sent as null; any other value is sent as its decimal text.
        String studySiteId = photoBean.getSiteId() == 0 ? null : String.valueOf(photoBean.getSiteId());
        source.setSiteId(studySiteId);
        source.setOriginalFileName(photoBean.getOriginalFileName());
        String newUploadedFileName = TaskUploadDataSource.packageKeyDataSource(photoBean);
        source.setUploadedFileName(newUploadedFileName);

        TaskUploadDataSource.getIns().registerImageDataSource(source, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                // Result 1 is success; the photo's status is set to 1 and stored before the photo
                // is counted.
                if (response.getCallResult() == 1) {
                    //成功
                    photoBean.setStatus(1);
                    DataSourcePhotoManager.getInstance().update(photoBean);
                    finishSinglePhoto(true, null);
                } else {
                    finishSinglePhoto(false, response.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                finishSinglePhoto(false, e.getMessage());
            }
        });
    }

    /**
     * @param isSuc
     */
    private synchronized void finishSinglePhoto(boolean isSuc, String msg) {
        // The counts, status events and the next task run on the main thread, as the request
        // callbacks do.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            OkHttpUtils.getInstance().getMainHandler().post(() -> finishSinglePhoto(isSuc, msg));
            return;
        }
        if (isSuc) {
            numImageSuccess++;
        } else {
            numImageFail++;
            // Every failure marks the task 991 and stores it, so one failed photo leaves the whole
            // task failed.
            mCurrentTask.setStatus(991);
            EventBus.getDefault().post(new EventUpdateTask(mCurrentTask));
            addErrorMsg(msg);
        }

        // E.g. three photos with one failure: after the third result 1 + 2 equals 3, status 2 is
        // skipped, the task stays 991 and the next task starts.
        if (numImageFail + numImageSuccess == numImageTotal) {
            if (numImageFail == 0) {
                mCurrentTask.setStatus(2);
                EventBus.getDefault().post(new EventUpdateTask(mCurrentTask));
            }
            // The last photo of a task starts the next task.
            onPostTaskNext(null);
        }
    }

    /**
     * Delivered at once on the posting (main) thread, so the status is stored before the last
     * task's finishUpload unregisters this instance; a queued background delivery would be dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTaskStatus(EventUpdateTask event) {
        DataSourceTask task = event.getTask();
        DataSourceManager.getInstance().update(task);
    }

    /**
     * 添加错误信息
     *
     * @param errorHint
     */
    private synchronized void addErrorMsg(String errorHint) {
        // Null messages, e.g. an exception without a message, are counted as failures but not
        // listed.
        if (errorHint == null) {
            return;
        }
        if (errorMsg == null) {
            errorMsg = new ArrayList<>();
        }
        errorMsg.add(errorHint);
        // Any message containing the ERROR_AUTH text ends the whole upload, not just this task.
        if (errorHint.contains(ERROR_AUTH)) {
            finishUpload();
        }
    }

    public void cancel() {
        // The cancel text is added first so it is in the list passed to onFinish.
        addErrorMsg("用户取消");
        finishUpload();
    }

    private synchronized void finishUpload() {
        // The flag makes onFinish run once even when an auth error, a cancel and the last task all
        // reach here.
        if (isUploadFinish) {
            return;
        }
        // onFinish runs before the flag is set, but both happen under the same lock, so no other
        // synchronized caller sees the state in between.
        mTaskCallBack.onFinish(mTaskList, errorMsg);
        isUploadFinish = true;
        EventBus.getDefault().unregister(ImageUploadTask.this);
    }

    /**
     * Synchronized so callback threads read the flag set under finishUpload's lock.
     */
    public synchronized boolean isUploadFinish() {
        return isUploadFinish;
    }
}
