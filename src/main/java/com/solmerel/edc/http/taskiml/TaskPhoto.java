/*
 * Photo data-source requests exposed as static methods with no instance state. Study and site ids
 * are read from RunDataIns whenever a call needs them. Request bodies are built as JSON with the
 * shared Gson instance and posted through BasicUtil. Each result reaches the caller only through
 * the MCallBack2 passed in.
 */
package com.solmerel.edc.http.taskiml;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.http.BasicUtil;
import com.solmerel.edc.http.TaskId;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack2;
import com.solmerel.edc.modulephoto.bean.DataSourceEntryInfo;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceRetrievalInfo;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;

import java.util.List;

public class TaskPhoto {





    /**
     * 获取云端分类列表
     * @param mCallBack2
     */
    public static void getStudyPhotoCategory(MCallBack2<List<Category>> mCallBack2){
        BasicUtil.get(TaskId.PHOTO_CATEGORY,mCallBack2,RunDataIns.INS.getIns().getStudyId()+"");
    }

    /**
     * 获取云端新任务的 id
     * @param mCallBack2
     */
    public static void getNewTaskId(MCallBack2<BaseResult> mCallBack2){

        // A site id of 0 is sent as an empty string in the second argument instead of "0"; any
        // other site id is sent as its decimal text.
        int studyId=RunDataIns.INS.getIns().getStudyId();
        int siteId=RunDataIns.INS.getIns().getSiteId();

        BasicUtil.get(TaskId.PHOTO_NEW_TASK_ID,mCallBack2, String.valueOf(studyId)
                ,siteId==0?"":String.valueOf(siteId));
    }

    public static void getTaskLists(DataSourceRetrievalInfo dataSourceRetrievalInfo, MCallBack2<List<DataSourceTask>> mCallBack2){

        // Overwrites the caller's fromDate with a fixed value before serializing, so any date set
        // by the caller is discarded and the passed object is changed.
        dataSourceRetrievalInfo.setFromDate("2017/6/25");

        BasicUtil.postJson(TaskId.PHOTO_TASK_LIST,
                GsonUtil.getGson().toJson(dataSourceRetrievalInfo),mCallBack2);
    }

    public static void getTaskImageList(String patientCode,MCallBack2<List<DataSourcePhotoBean>> mCallBack2){
        // Builds a fresh filter from the current study and site ids with a one-element patient
        // code array. A null patientCode is placed in the array as is.
        DataSourceRetrievalInfo retrievalInfo=new DataSourceRetrievalInfo();
        retrievalInfo.setStudyId(RunDataIns.INS.getIns().getStudyId());
        retrievalInfo.setSiteId(RunDataIns.INS.getIns().getSiteId());
        retrievalInfo.setPatientCodes(new String[]{patientCode});

        BasicUtil.postJson(TaskId.PHOTO_TASK_IMAGE_LIST, GsonUtil.getGson().toJson(retrievalInfo),mCallBack2);
    }

    public static void setTaskTag(DataSourceEntryInfo dataSourceEntryInfo,MCallBack2<BaseResult> mCallBack2){

        BasicUtil.postJson(TaskId.PHOTO_SET_TAG,
                GsonUtil.getGson().toJson(dataSourceEntryInfo),mCallBack2);

    }


}
