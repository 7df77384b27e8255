package com.solmerel.edc.http.task;

import com.galnevan.library.data.bean.AttachedFile;
import com.galnevan.library.data.bean.AutoAssessment;
import com.galnevan.library.data.bean.TNMOptions;
import com.galnevan.library.data.params.AssessmentParamAuto;
import com.galnevan.library.data.params.TNMParams;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListCrfSectionCallBack;
import com.solmerel.edc.http.result.ListLinkOptionCallBack;
import com.solmerel.edc.http.result.MCallBack;

import java.util.HashMap;

/**
 * CRF 表单控件 api
 */

public interface ITaskCrfWidget {

    /**
     * 删除 CRF 图片
     * @param uploadId
     * @param callback
     */
    void deleteCrfImg(String uploadId, MCallBack<BaseResult> callback);

    /**
     * 获取 CRF 影像显示的 URL
     * @param uploadFile 上传图片时返回的 URL
     * @param callback
     */
    void getCrfImgHostUrl(AttachedFile uploadFile, MCallBack<String> callback);

    /**
     * 获取CRA外键的值
     * @param listLinkOptionCallBack
     */
    void getLinkCrfOptions(String  foreignKeyFieldId,ListLinkOptionCallBack listLinkOptionCallBack);

    /**
     * 计算TNM
     *
     * @param tnmParams
     * @param callBack
     */
    void calculateTNM(TNMParams tnmParams, MCallBack<BaseResult> callBack);

    /**
     * 获取TNM选项
     *
     * @param tnmParams
     * @param callBack
     */
    void getOptionsTNM(TNMParams tnmParams, MCallBack<TNMOptions> callBack);

    /**
     * 获取评估表的病灶列表
     *
     * @param visitId        访视CRF ID
     * @param lesionType     病灶类型
     * @param callBack
     */
    void getAssessmentList(int visitId, int rowId, String lesionType, ListCrfSectionCallBack callBack);

    /**
     * 获取上次评估 request
     *
     * @param visitId  访视CRF ID
     * @param callBack
     */
    void getAssessmentLast(int visitId, HashMap<String, String> params, ListCrfSectionCallBack callBack);

    /**
     * Posts the whole AssessmentParamAuto as JSON. TaskCrfWidget.getAssessmentParamsAuto builds
     * this argument from an assessment CrfSection and its child sections, so fields missing from
     * that section stay unset in the request.
     */
    void autoAssessment(AssessmentParamAuto assessmentParamAuto, MCallBack<AutoAssessment> callBack);
}
