/*
 * Wraps query requests in a lazily created singleton over BasicUtil. Sending, replying and single
 * status changes build a string map whose keys are the names sent with postMap. Batch operations
 * instead post a QueryBatchOperate as JSON after naming the operation from a status code. The
 * remaining methods fetch query lists by sender, receiver, field data, patient, study or query
 * history, all delivered through ListQueryCallBack.
 */
package com.solmerel.edc.http.taskiml;

import com.galnevan.library.data.bean.QueryBatchOperate;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.http.BasicUtil;
import com.solmerel.edc.http.TaskId;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListQueryCallBack;
import com.solmerel.edc.http.result.MCallBack;

import java.util.HashMap;

public class TaskQuery {

    private static TaskQuery ins;
    private TaskQuery(){}

    public static TaskQuery getInstance(){
        if (ins==null){
            ins=new TaskQuery();
        }
        return ins;
    }

    /**
     * All four values go in as strings under fixed keys; a null content is stored in the map as
     * null.
     */
    public void sendQuery(int crfId, int fieldDataId, int visitId, String content, MCallBack<BaseResult> callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CrfId", String.valueOf(crfId));
        params.put("TFieldDataId", String.valueOf(fieldDataId));
        params.put("VisitId", String.valueOf(visitId));
        params.put("QueryContent", content);
        BasicUtil.postMap(TaskId.QUERY_SEND, params, callBack);
    }
    public void getListSend(ListQueryCallBack callBack) {
        BasicUtil.get(TaskId.QUERY_LIST_SEND, callBack);
    }

    public void getListReceive(ListQueryCallBack callBack) {
        BasicUtil.get(TaskId.QUERY_LIST_RECEIVE, callBack);
    }

    /**
     * The keys QueryId and ReplyContent are sent exactly as written, including their case.
     */
    public void replyQuery(int queryId, String replyContent, MCallBack<BaseResult> callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("QueryId", String.valueOf(queryId));
        params.put("ReplyContent", replyContent);
        BasicUtil.postMap(TaskId.QUERY_REPLY, params, callBack);
    }

    public void getQueryByFieldDataId(int fieldDataId, ListQueryCallBack callBack) {
        BasicUtil.get(TaskId.QUERY_BY_ID_FIELD, callBack, String.valueOf(fieldDataId));
    }

    public void getQueryByPatientId(int studyPatientId, ListQueryCallBack callBack) {
        BasicUtil.get(TaskId.QUERY_BY_ID_PATIENT, callBack, String.valueOf(studyPatientId));
    }

    public void getHistory(int queryId, ListQueryCallBack callBack) {
        BasicUtil.get(TaskId.QUERY_HISTORY, callBack, String.valueOf(queryId));
    }

    public void setQueryStatus(int queryId, int status, MCallBack<BaseResult> callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("QueryId", String.valueOf(queryId));
        params.put("status", String.valueOf(status));
        BasicUtil.postMap(TaskId.QUERY_STATUS, params, callBack);
    }


    /**
     * Status 9 names the operation close, 5 names it reopen and 2 names it cancel, written onto
     * the caller's batchOperate. Any other status, such as 3, leaves whatever operation name
     * batchOperate already had, and the request is still posted.
     */
    public void queryOperateBatch(int status,QueryBatchOperate batchOperate, MCallBack<BaseResult> callBack){
        switch (status){
            case 9:
                batchOperate.setOperationName("close");
                break;
            case 5:
                batchOperate.setOperationName("reopen");
                break;
            case 2:
                batchOperate.setOperationName("cancel");
                break;
        }
        BasicUtil.postJson(TaskId.QUERY_OPERATE_SUPER,GsonUtil.getGson().toJson(batchOperate),callBack);
    }

    public void getQueryByStudyId(int studyId, ListQueryCallBack callBack) {
        BasicUtil.get(TaskId.QUERY_BY_ID_STUDY, callBack, String.valueOf(studyId));
    }


}
