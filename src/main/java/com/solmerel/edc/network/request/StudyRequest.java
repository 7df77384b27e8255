/*
 * Static study and patient calls built on OkHttpManager. The site lookup falls back to the local
 * StudySiteManager cache when the request fails or returns no sites. Status updates post JSON
 * bodies and route the reply through CallResultInfoResultCallback, while the plain lookups forward
 * each result or error unchanged to the caller.
 */
package com.solmerel.edc.network.request;

import com.galnevan.library.data.bean.CrfInfo;
import com.galnevan.library.data.bean.PatientArmInfo;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.StudySiteManager;
import com.galnevan.library.data.params.PatientCrfDataStatusInfo;
import com.galnevan.library.data.params.PatientStatusInfo;
import com.galnevan.library.http.CachedResultCallback;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.galnevan.library.http.OkHttpManager;
import com.galnevan.library.http.ResultCallback;
import com.solmerel.edc.Protocol;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.network.callback.CallResultInfoResultCallback;

import java.util.List;

public class StudyRequest extends BaseRequest {

    public static void getCenterByStudyId(final int studyId,final CachedResultCallback<List<StudySite>> callback) {
        // The study id appears in both path and query; 12 gives GETPATIENTS followed by
        // 12/sites?studyId=12.
        String url = Protocol.GETPATIENTS + studyId + "/sites?studyId=" + studyId;
        OkHttpManager.getInstance().getAsyn(url, new ResultCallback<List<StudySite>>() {
            @Override
            public void onError(Exception e) {
                // On failure the callback receives the error first and then the cached list, so it
                // sees two calls for one request.
                callback.onError(e);
                List<StudySite> list = StudySiteManager.getInstance().getSiteByStudyId(studyId);
                callback.onCacheResponse(list);
            }

            @Override
            public void onResponse(List<StudySite> result) {
                // A null or empty server list is treated like a failure: cached sites arrive
                // through onCacheResponse, and onError is not called.
                if (result == null || result.size()==0){
                    List<StudySite> list = StudySiteManager.getInstance().getSiteByStudyId(studyId);
                    callback.onCacheResponse(list);
                }else {
                    callback.onResponse(result);
                }

            }
        });
    }

    public static void setPatientStatusValue(PatientStatusInfo statusInfo, final MDBaseResponseCallBack<BaseResult> callback) {
        String url = Protocol.SETPATIENTSTATUSVALUE;
        // The body is statusInfo serialized by getJson; the reply goes through
        // CallResultInfoResultCallback, which wraps the caller's callback.
        OkHttpManager.getInstance().postJson(url, getJson(statusInfo), new CallResultInfoResultCallback(callback));
    }

    public static void outArm(PatientCrfDataStatusInfo statusInfo, final MDBaseResponseCallBack<BaseResult> callback) {
        // Posts to the patient CRF status endpoint rather than the patient status one used by
        // setPatientStatusValue.
        String url = Protocol.SETPATIENTCRFSTATUSVALUE;
        OkHttpManager.getInstance().postJson(url, getJson(statusInfo), new CallResultInfoResultCallback(callback));
    }

    public static void patientInGroupArm(final PatientArmInfo patientArm, final MDBaseResponseCallBack<BaseResult> back) {
    }

    public static void getcrfinfoforsvop(String patientid, final MDBaseResponseCallBack<CrfInfo> callBack) {
        // The patient id string is appended to the path as given, with no encoding.
        String url = Protocol.GetSVOPDat + patientid;
        OkHttpManager.getInstance().getAsyn(url, new ResultCallback<CrfInfo>() {
            @Override
            public void onError(Exception e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(CrfInfo result) {
                callBack.onResponse(result);
            }
        });
    }

    /**
     * 根据siteid来获取study
     */
    public static void getStudyBySiteId(int siteid, final MDBaseResponseCallBack<StudySite> callBack) {
        // The site id is appended directly to the path; the result is passed on unchanged,
        // including null.
        String url = Protocol.GETSTUDYSITEBYID + siteid;
        OkHttpManager.getInstance().getAsyn(url, new ResultCallback<StudySite>() {
            @Override
            public void onError(Exception e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(StudySite result) {
                callBack.onResponse(result);
            }
        });
    }
}
