/*
 * Uploads the not-yet-uploaded photos of a set of patients one after another and reports counts to
 * a SyncImgCallBack. start posts the patients on the EventBus; getPhotoList runs on a background
 * thread and turns them into the list of pending photos, and photoResult brings that list back to
 * the main thread to begin. Each photo goes through three steps in order: fetch an upload address,
 * upload the file to that address, then register the upload with the server, after which the photo
 * is marked uploaded locally. Every step ends in finishOneUpload, which counts results on the main
 * thread, and the run ends only once, through finishUpload, which unregisters from the EventBus.
 */
package com.solmerel.edc.data.sync.task;

import android.os.Looper;
import android.text.TextUtils;

import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.okhttp.OkHttpUtils;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.data.sync.EventPatients;
import com.solmerel.edc.data.sync.EventPhotos;
import com.solmerel.edc.data.sync.callback.SyncImgCallBack;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskUpload;
import com.solmerel.edc.modules.ImageUploadInfo;
import com.linj.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncImgTask {
    private final String ERROR_AUTH = "权限";
    private static final String ERROR_ALI_URL = "获取图片上传地址失败！";
    private static final String ERROR_FILE = "文件不存在！";
    private static final String ERROR_ALI_UPLOAD = "上传图片至阿里云失败！";

    /**
     * These counters are only changed on the main thread, because finishOneUpload moves there
     * before it touches them; the run ends when numSuccess plus numFail reaches numTotal.
     */
    private int numSuccess;
    private int numFail;
    private int numTotal;
    private ArrayList<String> errorMsg;
    /**
     * Only finishUpload sets this, and nothing clears it, so an instance runs a single sync; once
     * it is set, the loop and each request step stop early.
     */
    private boolean isUploadFinish = false;

    public SyncImgCallBack mUploadCallBack;

    public SyncImgTask(SyncImgCallBack callBack) {
        // Registering lets getPhotoList and photoResult receive the events that start posts;
        // finishUpload undoes the registration.
        EventBus.getDefault().register(this);
        mUploadCallBack = callBack;

    }

    /**
     * 开始同步
     *
     * @param list 需要同步图片的病例
     */
    public void start(List<StudyPatient> list) {
        EventBus.getDefault().post(new EventPatients(list));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getPhotoList(EventPatients patients) {
        List<StudyPatient> pList = patients.getPatients();
        //在subThread线程中获取所有的待上传图片
        Integer[] pIds = new Integer[pList.size()];
        for (int i = 0; i < pList.size(); i++) {
            pIds[i] = pList.get(i).getId();
        }
        // Only photos of these patient ids that are not yet marked uploaded come back;
        // connectFileWithoPatient marks each one when its server link succeeds.
        List<PhotoModel> photoList = PhotoManager.getInstance().getPhotoListNotUploaded(pIds);
        EventBus.getDefault().post(new EventPhotos(photoList));
    }

    /**
     * 在主线程中获取所有的待上传的图片数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void photoResult(EventPhotos photos) {
        List<PhotoModel> uploadPhotos = photos.getPhotoList();
        startImageUpload(uploadPhotos);
    }

    /**
     * 获取所有待上传到图片-开始上传
     */
    public void startImageUpload(List<PhotoModel> list) {
        numTotal = list.size();
        mUploadCallBack.startShow(numTotal);
        // With nothing to upload, the run completes at once and reports 0 of 0.
        if (list.size() == 0) {
            finishUpload();
            return;
        }
        // The spaced requests are issued from a worker thread, so their pauses keep off the main
        // thread.
        new Thread(() -> getAliUriForUploadFile(numTotal, list)).start();
    }

    /**
     * 获取上传到Ali的Uri地址
     */
    private void getAliUriForUploadFile(int count, List<PhotoModel> list) {
        // Progress is shown as the item currently in work, 1-based, so the first photo appears as
        // 1 of count before any result arrives. It is shown on the main thread, as are the results.
        OkHttpUtils.getInstance().getMainHandler().post(() -> mUploadCallBack.onProgress(1, count));

        // The loop only issues requests, and their results arrive later through the callbacks, so
        // several photos can be in flight at once; no new requests go out once the run is
        // finished, for example after cancel.
        for (int i = 0; i < count && !isUploadFinish(); i++) {
            final PhotoModel photo = list.get(i);
            //文件不存在
            if (!new File(photo.getPath()).exists()) {
                // A missing file counts as a failure at once and never reaches the network.
                finishOneUpload(false, ERROR_FILE);
                continue;
            }

            TaskUpload.getIns().getAliOSSUri(list.get(i), new MCallBack<String>() {
                @Override
                public void onResponse(String response, int id) {
                    if (!TextUtils.isEmpty(response))
                        doUploadFileToALi(photo, response);
                    else
                        finishOneUpload(false, ERROR_ALI_URL);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    finishOneUpload(false, e.getMessage());
                }
            });
            // Requests for consecutive photos go out about 200 ms apart, so three photos start at
            // roughly 0, 200 and 400 ms; an interrupt only cuts short one pause.
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传文件into阿里云
     */
    private void doUploadFileToALi(final PhotoModel photo, String aliOSSUri) {
        // Results that arrive after the run finished, such as after cancel, stop here and start no
        // upload.
        if (isUploadFinish()) {
            return;
        }
        TaskUpload.getIns().upLoadImgFileToAli(photo.getPath(), aliOSSUri, new MCallBack<String>() {
            @Override
            public void onResponse(String response, int id) {
                connectFileWithoPatient(photo);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                finishOneUpload(false, ERROR_ALI_UPLOAD);
                if (id == -1)
                    ToastUtil.show("文件不存在！");
            }
        });
    }

    /**
     * 连接文件and病例
     */
    private void connectFileWithoPatient(final PhotoModel photo) {
        if (isUploadFinish()) {
            return;
        }
        ImageUploadInfo info = new ImageUploadInfo();
        info.setStudyPatientId(photo.getPatientId());
        info.setCategory(2);
        info.setSubCategory(photo.getPatientCategory());
        info.setOriginalFileName(photo.getName());
        info.setUploadedFileName(TaskUpload.packageKey(photo));
        info.setCrfId(photo.getCrfId());
        info.setXId(photo.getxId());
        TaskUpload.getIns().connectImgOnServer(info, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                // Only a call result of 1 counts as success and marks the photo uploaded, so a
                // failed photo stays pending for a later sync.
                if (response.getCallResult() == 1) {
                    PhotoManager.getInstance().setUploaded(photo);
                    finishOneUpload(true, null);
                } else
                    finishOneUpload(false, response.getErrorMessage());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                finishOneUpload(false, e.getMessage());
            }
        });
    }


    /**
     * 完成一张图片的上传
     */
    private synchronized void finishOneUpload(boolean success, String msg) {
        // A missing file is counted from the worker thread; its count and callbacks move to the
        // main thread, where the request results arrive.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            OkHttpUtils.getInstance().getMainHandler().post(() -> finishOneUpload(success, msg));
            return;
        }
        if (success) {
            numSuccess++;
        } else {
            numFail++;
            addErrorMsg(msg);
        }
        // Progress names the next item: with 3 photos, a success and then a failure give
        // onProgress(2,3) and then onProgress(3,3), and the third result calls finishUpload.
        if ((numSuccess + numFail) == numTotal) {
            finishUpload();
        } else {
            mUploadCallBack.onProgress(numSuccess + numFail + 1, numTotal);
        }
    }


    private synchronized void addErrorMsg(String msg) {
        if (msg == null) {
            return;
        }
        if (errorMsg == null) {
            errorMsg = new ArrayList<>();
        }
        errorMsg.add(msg);
        // A message containing ERROR_AUTH ends the whole run at once instead of failing just one
        // photo.
        if (msg.contains(ERROR_AUTH)) {
            finishUpload();
        }
    }

    /**
     * Adds a cancel message to the error list and ends the run; requests already in flight still
     * finish, but they cannot trigger a second onComplete.
     */
    public void cancel() {
        addErrorMsg("用户取消");
        finishUpload();
    }


    private synchronized void finishUpload() {
        // This guard keeps onComplete to a single call, even when a cancel, an ERROR_AUTH message
        // and the last result all arrive here.
        if (isUploadFinish) {
            return;
        }
        isUploadFinish = true;
        if (mUploadCallBack != null) {
            EventBus.getDefault().unregister(this);
            // numSuccess is reported against numTotal, so after a cancel the photos that never
            // produced a result are counted in neither number.
            mUploadCallBack.onComplete(numSuccess, numTotal, errorMsg);
        }
    }

    public synchronized boolean isUploadFinish() {
        return isUploadFinish;
    }
}
