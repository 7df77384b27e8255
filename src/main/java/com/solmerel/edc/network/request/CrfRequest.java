/*
 * Lazily created singleton that issues CRF calls. Its asynchronous methods go through
 * OkHttpManager and pass each result or error unchanged to the caller's MDBaseResponseCallBack,
 * without running dealResponse. The two getSync methods instead wait for getAsString and parse the
 * body with Gson, returning null on any exception. URLs are built by concatenating Protocol
 * constants with patient, CRF and visit ids.
 */
package com.solmerel.edc.network.request;

import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.bean.CrfVisit;
import com.galnevan.library.data.bean.SVOPModel;
import com.galnevan.library.data.params.VisitCreationInfo;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.galnevan.library.http.OkHttpManager;
import com.galnevan.library.http.ResultCallback;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.Protocol;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.network.request.IRequest.ICrfRequest;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CrfRequest extends BaseRequest implements ICrfRequest {

    private CrfRequest() {
    }

    private static CrfRequest manager;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static CrfRequest getInstance() {
        if (manager == null) {
            synchronized (CrfRequest.class) {
                if (manager == null) {
                    manager = new CrfRequest();
                }
            }
        }
        return manager;
    }

    @Override
    public void getCrfTimeLine(int patientId, final MDBaseResponseCallBack<SVOPModel> callBack) {
        // For patientId 7 the path is GET_PATIENT_INFO followed by 7/svop.
        String url = Protocol.GET_PATIENT_INFO + patientId + "/svop";
        OkHttpManager.getInstance().getAsyn(url, new ResultCallback<SVOPModel>() {
            @Override
            public void onError(Exception e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(SVOPModel result) {
                callBack.onResponse(result);
            }
        });
    }

    @Override
    public void getCrfVisitList(int patientId, final MDBaseResponseCallBack<List<CrfVisit>> callBack) {
        String url = Protocol.GETPATIENTS + patientId + "/visittemplates";
        OkHttpManager.getInstance().getAsyn(url, new ResultCallback<List<CrfVisit>>() {
            @Override
            public void onError(Exception e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(List<CrfVisit> result) {
                callBack.onResponse(result);
            }
        });
    }

    @Override
    public void addVisit(VisitCreationInfo data, final MDBaseResponseCallBack<BaseResult> callBack) {
        String url = Protocol.ADDVISIT;
        // The visit info is serialized by BaseRequest.getJson and posted as the body; a CallResult
        // of 0 still reaches onResponse as an ordinary result.
        String params = getJson(data);
        OkHttpManager.getInstance().postJson(url, params, new ResultCallback<BaseResult>() {
            @Override
            public void onError(Exception e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(BaseResult result) {
                callBack.onResponse(result);
            }
        });
    }

    /**
     * Returns only after the response body has been read as a string, so it holds the calling
     * thread for the whole request.
     */
    public CrfTemplates getSyncCrfTemplate(int patientId, int crfId, int visitId) {
        String url = Protocol.GET_PATIENT_INFO + patientId + "/crfdetails?crfId=" + crfId + "&visitId=" + visitId;
        try {
            String json = OkHttpManager.getInstance().getAsString(url);
            return GsonUtil.getGson().fromJson(json, new TypeToken<CrfTemplates>() {
            }.getType());
        } catch (Exception e) {
        }
        // Null covers both a failed request and an unparseable body; callers cannot tell these
        // apart.
        return null;
    }

    @Override
    public List<CrfSection> getSyncCrfSectionList(int patientId, int crfId, int visitId) {
        // Same query shape as getSyncCrfTemplate but on the data endpoint; patient 7, CRF 3, visit
        // 5 gives 7/data?crfId=3&visitId=5 after the base.
        String url = Protocol.GET_PATIENT_INFO + patientId + "/data?crfId=" + crfId + "&visitId=" + visitId;
        try {
            String json = OkHttpManager.getInstance().getAsString(url);
            // The TypeToken keeps the element type, so Gson builds CrfSection objects; parsing
            // with List.class alone would yield maps instead.
            return GsonUtil.getGson().fromJson(json, new TypeToken<List<CrfSection>>() {
            }.getType());
        } catch (Exception e) {
        }
        return null;
    }
}
