/*
 * Uploads a list of photos through a three-step chain for each one: ask the server for an upload
 * URI, upload the local file to that URI, then register the uploaded file against the patient.
 * start() reports onStartTask. Then getAliUriForUploadFile walks the list on the calling thread,
 * and each network callback passes control to the next step or ends in finishOneUpload. The
 * synchronized finishOneUpload counts outcomes and joins the success messages. When every photo
 * has an outcome it reports onCompleteAll and sets the shared finished flag. That flag is also set
 * by cancel(), and later steps and responses check it and return without reporting.
 */
package com.solmerel.edc.newclient.widget.file.imgfile;

import android.text.TextUtils;

import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskUpload;
import com.solmerel.edc.modules.ImageCRFUploadInfo;
import com.solmerel.edc.newclient.widget.file.imgfile.takepic.ModelConvert;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class ImgUploadTaskWidget {

    public ImgUploadCallBackWidget mUploadCallBack;
    /**
     * Only finishOneUpload changes the success and failure counts. start sets numTotal, and
     * completion is detected by their sum reaching it.
     */
    private int numSuccess, numFail, numTotal;
    private boolean isUploadFinish = false;
    private final String ERROR_FILE_NOT_EXIST = "图片丢失";
    private final String ERROR_ALIOSS_URI_NULL = "获取上传地址失败";

    public ImgUploadTaskWidget(ImgUploadCallBackWidget callBack) {
        this.mUploadCallBack = callBack;
    }

    /**
     * An empty list reports onCompleteAll(0, 0, null) straight away. Otherwise the loop blocks the
     * caller for about 200 ms per photo, so 5 photos take roughly one second before this returns.
     */
    public void start(final List<PhotoUploadInfo> uploadList) {
        numTotal = uploadList.size();
        mUploadCallBack.onStartTask();
        if (uploadList.size() == 0) {
            mUploadCallBack.onCompleteAll(0, 0, null);
            return;
        }

        getAliUriForUploadFile(numTotal, uploadList);
    }

    /**
     * 向服务器申请 (文件)上传地址
     */
    private void getAliUriForUploadFile(int numTotal, final List<PhotoUploadInfo> uploadList) {
        // The finished check stops new requests once the task has completed or been cancelled
        // while the loop is still running.
        for (int i = 0; i < numTotal && !isUploadFinish(); i++) {
            //处理 (文件)上传
            final PhotoUploadInfo uploadInfo = uploadList.get(i);
            mUploadCallBack.onOneTaskStart(uploadInfo.getId());

            // A missing local file counts as a failure without any network call, so it still adds
            // to the total reached in finishOneUpload.
            if (!new File(uploadInfo.getPhotoModel().getPath()).exists()) {
                //文件丢失,上传失败,处理下一张
                finishOneUpload(uploadInfo.getId(), false, ERROR_FILE_NOT_EXIST);
                continue;
            }

            TaskUpload.getIns()
                    .getAliOSSUri(ModelConvert.convertCrfToPhoto(uploadList.get(i).getPhotoModel()), new MCallBack<String>() {
                        @Override
                        public void onResponse(String uri, int id) {
                            // Late responses are ignored once the task is finished or cancelled.
                            if (isUploadFinish()) {
                                return;
                            }
                            if (!TextUtils.isEmpty(uri)) {
                                //处理(文件)上传至阿里地址
                                doUploadFileToALi(uploadInfo, uri);
                            } else {
                                finishOneUpload(uploadInfo.getId(), false, ERROR_ALIOSS_URI_NULL);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (isUploadFinish()) {
                                return;
                            }

                            finishOneUpload(uploadInfo.getId(), false, null);
                        }
                    });

            //为下次网络请求制造时间间隔
            try {
                // Spaces the URI requests out by 200 ms each.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupted sleep is only logged, and the loop goes on to the next photo.
                e.printStackTrace();
            }
        }
    }


    /**
     * 将文件上传至阿里云
     */
    private void doUploadFileToALi(final PhotoUploadInfo photo, String uri) {
        if (isUploadFinish()) {
            return;
        }

        TaskUpload.getIns().upLoadImgFileToAli(photo.getPhotoModel().getPath(), uri, new MCallBack<String>() {
            @Override
            public void onResponse(String s, int id) {
                connectFileWithoPatient(photo);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (isUploadFinish()) {
                    return;
                }
                // An error id of -1 is reported with ERROR_FILE_NOT_EXIST, and any other error
                // with a null message.
                if (id == -1) {
                    //文件上传  文件不存在,上传失败,处理下一张
                    finishOneUpload(photo.getId(), false, ERROR_FILE_NOT_EXIST);
                } else {
                    finishOneUpload(photo.getId(), false, null);
                }
            }
        });
    }

    /**
     * 向服务器发起 (文件)关联study_patient_id请求
     */
    private void connectFileWithoPatient(final PhotoUploadInfo photo) {
        if (isUploadFinish()) {
            return;
        }
        ImageCRFUploadInfo crfUploadInfo = new ImageCRFUploadInfo();
        crfUploadInfo.setStudyPatientId(photo.getPhotoModel().getPatientId());
        crfUploadInfo.setOriginalFileName(photo.getPhotoModel().getName());
        // The name registered is the key TaskUpload.packageKey builds from the same converted
        // model used when requesting the URI.
        crfUploadInfo.setUploadedFileName(TaskUpload.packageKey(ModelConvert.convertCrfToPhoto(photo.getPhotoModel())));
        TaskUpload.getIns().registerImage(crfUploadInfo, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult baseResult, int i) {
                if (isUploadFinish()) {
                    return;
                }
                // A call result of 1 counts as success, and its result message is what gets
                // collected into imgId.
                if (baseResult.getCallResult() == 1) {
                    finishOneUpload(photo.getId(), true, baseResult.getResultMessage());
                } else {
                    finishOneUpload(photo.getId(), false, baseResult.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                if (isUploadFinish()) {
                    return;
                }
                finishOneUpload(photo.getId(), false, null);
            }
        });

    }


    /**
     * Comma-joined result messages of successful registrations, in the order they finish, for
     * example "a" and then "a,b". It stays null while nothing has succeeded.
     */
    StringBuffer imgId = null;

    /**
     * Synchronized so that callbacks finishing close together update the counters and imgId as one
     * step each.
     */
    private synchronized void finishOneUpload(long id, boolean result, String resultMsg) {
        if (result) {
            numSuccess++;
            mUploadCallBack.onOneTaskSuccess(id, resultMsg);

            //记录上传成功的id
            if (imgId == null) {
                imgId = new StringBuffer(resultMsg);
            } else {
                imgId.append(",").append(resultMsg);
            }
        } else {
            mUploadCallBack.onOneTaskError(id, resultMsg);
            numFail++;
        }

        // With 3 photos, 2 successes and 1 failure give 3 == 3, so completion is reported once and
        // the finished flag is set.
        if (numFail + numSuccess == numTotal) {
            mUploadCallBack.onCompleteAll(numSuccess, numTotal, imgId == null ? "" : imgId.toString());

            finishUpload(true);
        }
    }


    /**
     * Reports the successes so far and the collected ids. Setting the flag afterwards makes
     * pending callbacks return without reporting.
     */
    public void cancel() {
        mUploadCallBack.onCancel(numSuccess, numTotal, imgId == null ? "" : imgId.toString());

        finishUpload(true);
    }

    public synchronized void finishUpload(boolean isFinished) {
        this.isUploadFinish = isFinished;
    }

    public synchronized boolean isUploadFinish() {
        return isUploadFinish;
    }

}
