/*
 * Implements the CRF widget calls from ITaskCrfWidget as a lazily created singleton that forwards
 * each request to BasicUtil with a TaskId and the caller's callback. Some calls pull context at
 * call time: the study id from RunDataIns and the patient id from RefreshManager. The two
 * assessment lookups each pick one of two TaskIds, depending on whether an optional value (a row
 * id or an evaluation date) is present. The static getAssessmentParamsAuto gathers field values
 * from an assessment section and its child sections into the AssessmentParamAuto type that
 * autoAssessment serializes and posts.
 */
package com.solmerel.edc.http.taskiml;

import android.text.TextUtils;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.AttachedFile;
import com.galnevan.library.data.bean.AutoAssessment;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.TNMOptions;
import com.galnevan.library.data.params.AssessmentParamAuto;
import com.galnevan.library.data.params.AssessmentParamAutoItem;
import com.galnevan.library.data.params.TNMParams;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.http.BasicUtil;
import com.solmerel.edc.http.TaskId;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListCrfSectionCallBack;
import com.solmerel.edc.http.result.ListLinkOptionCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.task.ITaskCrfWidget;
import com.solmerel.edc.modules.patient.RefreshManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskCrfWidget implements ITaskCrfWidget {

    /**
     * Typed as the interface and created on the first getInstance call.
     */
    private static ITaskCrfWidget ins;

    private TaskCrfWidget() {
    }

    public static ITaskCrfWidget getInstance() {
        if (ins == null) {
            ins = new TaskCrfWidget();
        }
        return ins;
    }

    @Override
    public void deleteCrfImg(String uploadId, MCallBack<BaseResult> callback) {
        BasicUtil.delete(TaskId.DELETE_CRF_IMG, callback, uploadId);
    }

    /**
     * Builds query parameters: key holds the attached file's URL and style holds a fixed value. A
     * null uploadFile throws NullPointerException.
     */
    @Override
    public void getCrfImgHostUrl(AttachedFile uploadFile, MCallBack<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", uploadFile.getFileUrl());
        params.put("style","@1028h");
        BasicUtil.getWithParams(TaskId.GET_IMG_HOST_URL, params, callback);
    }

    @Override
    public void getLinkCrfOptions(String foreignKeyFieldId, ListLinkOptionCallBack listLinkOptionCallBack) {
        BasicUtil.get(TaskId.GET_LINK_CRF_OPTIONS_ALL,listLinkOptionCallBack,foreignKeyFieldId,String.valueOf(RunDataIns.INS.getIns().getStudyId()));
    }

    /**
     * 计算TNM
     *
     * @param tnmParams
     * @param callBack
     */
    @Override
    public void calculateTNM(TNMParams tnmParams, MCallBack<BaseResult> callBack) {
        // The patient id is read from RefreshManager when the call is made, not from tnmParams,
        // and is sent as an extra argument after the JSON body; getOptionsTNM sends no such id.
        int studyPatientId = RefreshManager.getIns().getPatientId();
        BasicUtil.postJson(TaskId.TNM_CALCULATE, GsonUtil.getGson().toJson(tnmParams), callBack, String.valueOf(studyPatientId));
    }

    /**
     * 获取TNM选项
     *
     * @param tnmParams
     * @param callBack
     */
    @Override
    public void getOptionsTNM(TNMParams tnmParams, MCallBack<TNMOptions> callBack) {
        BasicUtil.postJson(TaskId.TNM_OPTIONS, GsonUtil.getGson().toJson(tnmParams), callBack);
    }

    /**
     * 获取评估表的病灶列表
     *
     * @param visitId        访视CRF ID
     * @param callBack
     */
    @Override
    public void getAssessmentList(int visitId, int rowId, String lesionType, ListCrfSectionCallBack callBack) {
        // A rowId of 0 sends only the visit id and lesion type. Any other value, for example rowId
        // 12, uses ASSESSMENT_LIST_VISIT with "12" added as a third argument.
        if (rowId == 0) {
            BasicUtil.get(TaskId.ASSESSMENT_LIST, callBack, String.valueOf(visitId), lesionType);
        } else {
            BasicUtil.get(TaskId.ASSESSMENT_LIST_VISIT, callBack, String.valueOf(visitId), lesionType, String.valueOf(rowId));
        }
    }

    /**
     * 获取上次评估 request
     *
     * @param visitId  访视CRF ID
     * @param callBack
     */
    @Override
    public void getAssessmentLast(int visitId, HashMap<String, String> params, ListCrfSectionCallBack callBack) {
        // Missing keys yield null from HashMap.get, and those nulls are passed along unchanged. A
        // null params map throws NullPointerException.
        String rowId = params.get("rowId");
        String lesionType = params.get("lesionType");
        String date = params.get("evaluationDate");
        // TextUtils.isEmpty treats a null or empty date alike and selects ASSESSMENT_LAST; any
        // non-empty date is appended as a fourth argument to ASSESSMENT_LAST_DATE.
        if (TextUtils.isEmpty(date)) {
            BasicUtil.get(TaskId.ASSESSMENT_LAST, callBack, String.valueOf(visitId), rowId, lesionType);
        } else {
            BasicUtil.get(TaskId.ASSESSMENT_LAST_DATE, callBack, String.valueOf(visitId), rowId, lesionType, date);
        }
    }

    /**
     * 自动计算评估
     *
     * @param assessmentParamAuto
     * @param callBack
     */
    @Override
    public void autoAssessment(AssessmentParamAuto assessmentParamAuto, MCallBack<AutoAssessment> callBack) {
        BasicUtil.postJson(TaskId.ASSESSMENT_AUTO, GsonUtil.getGson().toJson(assessmentParamAuto), callBack);
    }

    /**
     * 从评估区块及其子区块读取字段值，生成自动评估的参数
     *
     * @param parent
     * @return
     * @throws NullPointerException
     */
    public static AssessmentParamAuto getAssessmentParamsAuto(CrfSection parent) throws NullPointerException {
        // Patient id comes from RefreshManager and visit id from parent; the remaining scalar
        // values come from the parent's own field items.
        AssessmentParamAuto assessmentParamAuto = new AssessmentParamAuto();
        assessmentParamAuto.setStudyPatientId(RefreshManager.getIns().getPatientId());
        assessmentParamAuto.setVisitId(parent.getVisitId());
        // Each scan below walks the parent's field items and stops at the first item whose field
        // id matches, so a duplicate id later in the list is ignored. If no item matches, that
        // setter is never called and the field keeps its default. A null item list throws
        // NullPointerException here.
        for (FieldItemsEntity entity : parent.getFieldItems()) {
            if (TextUtils.equals("Rs_baseflag", entity.getFieldId())) {
                assessmentParamAuto.setBaseFlag(entity.getValue());
                break;
            }
        }

        // The evaluation-date item supplies both the row id and the date. The date must be set
        // before the children loop, which copies it into every lesion item.
        for (FieldItemsEntity entity : parent.getFieldItems()) {
            if (TextUtils.equals("Rs_evaluationdate", entity.getFieldId())) {
                assessmentParamAuto.setRowId(entity.getTFieldDataId());
                assessmentParamAuto.setEvaluationDate(entity.getValue());
                break;
            }
        }

        for (FieldItemsEntity entity : parent.getFieldItems()) {
            if (TextUtils.equals("Rs_target", entity.getFieldId())) {
                assessmentParamAuto.setT(entity.getValue());
                break;
            }
        }

        for (FieldItemsEntity entity : parent.getFieldItems()) {
            if (TextUtils.equals("Rs_nontarget", entity.getFieldId())) {
                assessmentParamAuto.setN(entity.getValue());
                break;
            }
        }

        for (FieldItemsEntity entity : parent.getFieldItems()) {
            if (TextUtils.equals("Rs_newlesion", entity.getFieldId())) {
                assessmentParamAuto.setM(entity.getValue());
                break;
            }
        }

        for (FieldItemsEntity entity : parent.getFieldItems()) {
            if (TextUtils.equals("Rs_tm", entity.getFieldId())) {
                assessmentParamAuto.setZ(entity.getValue());
                break;
            }
        }

        for (FieldItemsEntity entity : parent.getFieldItems()) {
            if (TextUtils.equals("Rs_targetmethod", entity.getFieldId())) {
                assessmentParamAuto.setTestMethod(entity.getValue());
                break;
            }
        }

        // On the parent, Tu_ld fills the sum; in the child sections below, the same id fills each
        // lesion's own ld.
        for (FieldItemsEntity entity : parent.getFieldItems()) {
            if (TextUtils.equals("Tu_ld", entity.getFieldId())) {
                assessmentParamAuto.setSumLd(entity.getValue());
                break;
            }
        }

        // With non-null children, the lesions list is always set, even if it ends up empty. With
        // null children, setLesions is not called at all.
        if (parent.getChildren() != null) {
            ArrayList<AssessmentParamAutoItem> items = new ArrayList<>();
            assessmentParamAuto.setLesions(items);
            for (CrfSection child : parent.getChildren()) {
                // Children with a null or empty item list add no lesion. For example, children A
                // (three items), B (empty) and C (two items) give two lesions.
                if (child.getFieldItems() == null || child.getFieldItems().isEmpty()) {
                    continue;
                }
                // The item is added before its fields are filled. A child with no recognised field
                // ids still adds an item carrying only the test date.
                AssessmentParamAutoItem item = new AssessmentParamAutoItem();
                item.setTestDate(assessmentParamAuto.getEvaluationDate());
                items.add(item);
                // Unlike the parent scans, this loop does not stop on a match, so if a field id
                // repeats, the last occurrence wins.
                for (FieldItemsEntity entity : child.getFieldItems()) {
                    if (TextUtils.equals("Tu_lesionsasstype", entity.getFieldId())) {
                        item.setLesionType(entity.getValue());
                    } else if (TextUtils.equals("Tu_lesionsno", entity.getFieldId())) {
                        item.setLesionsNO(entity.getValue());
                    } else if (TextUtils.equals("Tu_organname", entity.getFieldId())) {
                        // Organ name takes the item's display text, while organ code takes its
                        // stored value.
                        item.setOrganName(entity.getText());
                        item.setOrganCode(entity.getValue());
                    } else if (TextUtils.equals("Tu_ld", entity.getFieldId())) {
                        item.setLd(entity.getValue());
                    } else if (TextUtils.equals("Tu_unit", entity.getFieldId())) {
                        item.setUnit(entity.getValue());
                    } else if (TextUtils.equals("Le_method", entity.getFieldId())) {
                        item.setMethod(entity.getValue());
                    } else if (TextUtils.equals("Tu_remark", entity.getFieldId())) {
                        item.setRemark(entity.getValue());
                    }

                }
            }
        }
        return assessmentParamAuto;
    }

}
