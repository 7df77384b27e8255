/*
 * Wraps the CRF HTTP calls in a lazily created singleton. Each method turns its arguments into
 * strings or a JSON body and hands them to BasicUtil with a TaskId constant and the caller's
 * callback, so results arrive only through that callback. Methods keep no state between calls. The
 * study id for inspections is read from RunDataIns at call time. Some requests share one TaskId
 * and differ only by a flag set on the body, as the two status methods do.
 */
package com.solmerel.edc.http.taskiml;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.bean.FieldSelectOptionInfo;
import com.galnevan.library.data.bean.Inspection;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.params.PatientCrfDataStatusInfo;
import com.galnevan.library.utils.GsonUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.http.BasicUtil;
import com.solmerel.edc.http.TaskId;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListAddressCallBack;
import com.solmerel.edc.http.result.ListCheckResultCallBack;
import com.solmerel.edc.http.result.ListCrfSectionCallBack;
import com.solmerel.edc.http.result.ListSelectOptionCallBack;
import com.solmerel.edc.http.result.MCallBack;

import java.util.List;

public class TaskCrf {
    /**
     * Set on the first getInstance call and reused afterwards; it is never reset.
     */
    private static TaskCrf ins;

    private TaskCrf() {
    }

    /**
     * Creates the instance on first use only; every later call returns that same object.
     */
    public static TaskCrf getInstance() {
        if (ins == null) {
            ins = new TaskCrf();
        }
        return ins;
    }

    /**
     * Sets operation to 1 on the caller's object before serializing it, so the passed info is
     * changed. setCrfImgStatus posts to the same TaskId with operation 0, so this flag is all that
     * tells the two requests apart.
     */
    public void setCrfStatus(PatientCrfDataStatusInfo statusInfo, MCallBack<BaseResult> callBack) {
        statusInfo.setOperation(1);
        BasicUtil.postJson(TaskId.SET_PATIENT_CRF_STATUS_IMG, GsonUtil.getGson().toJson(statusInfo), callBack);
    }

    public void setCrfImgStatus(PatientCrfDataStatusInfo statusInfo,MCallBack<BaseResult> callback){
        statusInfo.setOperation(0);
        BasicUtil.postJson(TaskId.SET_PATIENT_CRF_STATUS_IMG,GsonUtil.getGson().toJson(statusInfo),callback);
    }

    public void getListAddress(ListAddressCallBack callBack) {
        BasicUtil.get(TaskId.GET_LIST_CITY, callBack);
    }

    /**
     * Posts params unchanged, so the caller must already have built the JSON body.
     */
    public void saveCrfData(String params, MCallBack<BaseResult> callBack) {
        BasicUtil.postJson(TaskId.CRF_SAVE_DATA, params, callBack);
    }

    /**
     * The JSON body goes as given; patientId and then crfId follow as extra string arguments in
     * that order.
     */
    public void savePatientData(String params, int patientId, int crfId, MCallBack<BaseResult> callBack) {
        BasicUtil.postJson(TaskId.PATIENT_SAVE_DATA, params, callBack,
                String.valueOf(patientId), String.valueOf(crfId));
    }

    public void getPatientCrfTree(int patientId, MCallBack<List<PatientCrfTree>> callBack) {
        BasicUtil.get(TaskId.CRF_PATIENT_TREE_LIST, callBack, String.valueOf(patientId));
    }
    /**
     * Ids are sent as strings in the order patient, CRF, section. Swapping two of these ints
     * compiles but sends a different request.
     */
    public void getCrfTempLate(int patientId, int crfId, int crfSectionId, MCallBack<CrfTemplates> callBack) {
        BasicUtil.get(TaskId.CRF_GET_TEMPLATE, callBack, String.valueOf(patientId), String.valueOf(crfId), String.valueOf(crfSectionId));
    }

    public void getPatientTempLate(int studyPatientId, int targetCrfId, int tFieldDataCrfId, MCallBack<CrfTemplates> callBack) {
        BasicUtil.get(TaskId.PATIENT_GET_TEMPLATE, callBack, String.valueOf(studyPatientId), String.valueOf(targetCrfId), String.valueOf(tFieldDataCrfId));
    }

    public void getCrfTempLateLineAdd(int patientId, int crfId, int crfSectionId, int tableId,
                                      MCallBack<CrfTemplates> callBack) {
        BasicUtil.get(TaskId.CRF_GET_TEMPLATE_LINE_ADD, callBack, String.valueOf(patientId), String.valueOf(crfId), String.valueOf(crfSectionId), String.valueOf(tableId));
    }

    public void getCrfTemplateLineDetail(int patientId, int crfId, int crfSectionId, int tableId, int lineId,
                                         MCallBack<CrfTemplates> callBack) {
        BasicUtil.get(TaskId.CRF_GET_TEMPLATE_LINE_DETAIL, callBack, String.valueOf(patientId), String.valueOf(crfId), String.valueOf(crfSectionId), String.valueOf(tableId));
    }

    public void getCrfSectionList(int patientId, int crfId, int crfSectionId,
                                  ListCrfSectionCallBack callBack) {
        BasicUtil.get(TaskId.CRF_GET_SECTION_LIST, callBack, String.valueOf(patientId), String.valueOf(crfId), String.valueOf(crfSectionId));
    }

    /**
     * Adds table and line ids after patient, CRF and section, for five string arguments in all.
     */
    public void getCrfSectionLine(int patientId, int crfId, int crfSectionId,
                                  int tableId, int lineId, ListCrfSectionCallBack callBack) {
        BasicUtil.get(TaskId.CRF_GET_SECTION_LINE, callBack, String.valueOf(patientId), String.valueOf(crfId), String.valueOf(crfSectionId), String.valueOf(tableId), String.valueOf(lineId));
    }

    /**
     * Only the field's study CRF field id is copied into a fresh FieldSelectOptionInfo; the rest
     * of crfField is not sent. A null crfField throws NullPointerException here.
     */
    public void getSelectOptions(CrfField crfField, ListSelectOptionCallBack callBack) {
        FieldSelectOptionInfo optionInfo = new FieldSelectOptionInfo();
        optionInfo.setStudyCrfFieldId(crfField.getStudyCrfFieldId());
        BasicUtil.postJson(TaskId.CRF_GET_SELECTOPTIONS, GsonUtil.getGson().toJson(optionInfo), callBack);
    }

    public void getSelectOptions(int id, CrfField crfField, String fieldId, ListSelectOptionCallBack callBack) {
        // An empty fieldId (the search text) selects request 62 with the field id before id (the
        // CRF version). Otherwise request 61 is sent with the field id, the search text and id.
        if (TextUtils.isEmpty(fieldId)){
            BasicUtil.get(TaskId.CRF_GET_SELECTOPTION_EMPTY,callBack,String.valueOf(crfField.getStudyCrfFieldId()),String.valueOf(id));
        }else {
            BasicUtil.get(TaskId.CRF_GET_SELECTOPTION_TEXT, callBack, String.valueOf(crfField.getStudyCrfFieldId()), fieldId, String.valueOf(id));
        }

    }

    /**
     * fieldId is passed as is, while the four ids before it are converted from int.
     */
    public void deleteTableLine(int patientId, int crfId, int crfSectionId, int tableId, String fieldId, MCallBack callBack) {
        BasicUtil.delete(TaskId.TABLE_DELETE_LINE, callBack, String.valueOf(patientId), String.valueOf(crfId), String.valueOf(crfSectionId), String.valueOf(tableId), fieldId);
    }

    /**
     * The study id comes from RunDataIns at call time and follows patientCode, so it reflects
     * whichever study is current then.
     */
    public void getInspection(String patientCode, MCallBack<Inspection> callBack) {
        BasicUtil.get(TaskId.GET_TABLE_LINE_INSPECTIONS, callBack, patientCode, String.valueOf(RunDataIns.INS.getIns().getStudyId()));
    }

    /**
     * Like saveCrfData, params must already be a JSON string; results are delivered through the
     * check-result list callback.
     */
    public void checkCrfData(String params, ListCheckResultCallBack callBack){
        BasicUtil.postJson(TaskId.CHECK_CRF_DATA,params,callBack);
    }
}
