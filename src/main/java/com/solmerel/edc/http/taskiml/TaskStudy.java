/*
 * Study and site requests behind a lazily created singleton, each forwarded to BasicUtil with a
 * TaskId and the caller's callback. The two getStudyList overloads use the same TOPIC_LIST request
 * and differ only in callback type. getStudyDetail switches from TOPIC_DETAIL to TOPIC_DETAIL2
 * when a site id is given.
 */
package com.solmerel.edc.http.taskiml;

import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.solmerel.edc.http.BasicUtil;
import com.solmerel.edc.http.TaskId;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListStudyCallBack;
import com.solmerel.edc.http.result.ListStudySiteCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.result.MCallBack2;

import java.util.List;

public class TaskStudy {
    private static TaskStudy ins;

    private TaskStudy(){}

    public static TaskStudy getInstance(){
        if (ins==null){
            ins=new TaskStudy();
        }
        return ins;
    }

    public void getStudyList(ListStudyCallBack callBack) {
        BasicUtil.get(TaskId.TOPIC_LIST,callBack);
    }
    public void getStudyList(MCallBack2<List<Study>> mCallBack2){
        BasicUtil.get(TaskId.TOPIC_LIST,mCallBack2);
    }

    public void getStudyDetail(int studyId, MCallBack<Study> callBack) {
        BasicUtil.get(TaskId.TOPIC_DETAIL,callBack,String.valueOf(studyId));
    }

    public void getStudyDetail(int studyId, int siteId, MCallBack<Study> callBack) {
        BasicUtil.get(TaskId.TOPIC_DETAIL2,callBack, String.valueOf(studyId), String.valueOf(siteId));
    }

    /**
     * Sends no arguments; the result arrives as a BaseResult through the callback.
     */
    public void getStatistics(MCallBack<BaseResult> callBack){
        BasicUtil.get(TaskId.GET_STAT_TOKEN,callBack);
    }


    public void getAvailableStudyList(ListStudyCallBack callBack) {
        BasicUtil.get(TaskId.TOPIC_AVALIABLE_LIST, callBack);
    }

    /**
     * Sends the study id as both the first and the second string argument.
     */
    public void getSiteListByStudyId(int studyId, ListStudySiteCallBack callBack) {
        BasicUtil.get(TaskId.STUDY_SITE_LIST,callBack,String.valueOf(studyId), String.valueOf(studyId));
    }

    public void getSiteDetail(int siteId, MCallBack<StudySite> callBack) {
        BasicUtil.get(TaskId.STUDY_SITE_DETAIL, callBack, String.valueOf(siteId));
    }

    public void getPatientList(){}


}
