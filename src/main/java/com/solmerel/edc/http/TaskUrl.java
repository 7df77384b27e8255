/*
 * Maps a TaskId to the request URL for BasicUtil. getUrl covers calls whose URL needs no
 * arguments, and getUrlFormat fills path and query placeholders from arguments with String.format.
 * BasicUtil chooses between the two only by whether URL arguments were passed, so each id must be
 * called the way its table expects. Most URLs are AppConfig.HOST_URL plus a relative path; the
 * tool ids use a fixed external base instead.
 */
package com.solmerel.edc.http;

import android.util.Log;

import com.galnevan.library.AppConfig;

public class TaskUrl {

    /**
     * Ids with no case here, including any listed only in getUrlFormat, reach the last line and
     * get the bare host URL without an error.
     */
    public static String getUrl(int task) {
        switch (task) {

            case TaskId.LOGIN:
                Log.i("hwt", "AppConfig.HOST_URL ==" + AppConfig.HOST_URL);
                return AppConfig.HOST_URL + "account/login";
            case TaskId.LOGIN_OUT:
                return AppConfig.HOST_URL + "account/logout";
            case TaskId.USER_GETINFO:
                return AppConfig.HOST_URL + "account/getuser";
            case TaskId.PWD_FORGET_CODE:
                return AppConfig.HOST_URL + "account/validatecode";
            case TaskId.PWD_FORGET_SET:
                return AppConfig.HOST_URL + "account/resetpassword2";
            case TaskId.VERIFY_REGIST_MOBILE:
                return AppConfig.HOST_URL + "account/validateuser";//校验手机号是否已经注册过
            case TaskId.DO_REGIST:
                return AppConfig.HOST_URL + "account/registeruser";//注册
            case TaskId.USER_FEED_BACK:
                return AppConfig.HOST_URL + "message/submitfeedback";//反馈意见
            case TaskId.USER_AUTH_LIST:
                return AppConfig.HOST_URL + "account/studyauth";//授权列表
            // The bare study path; TOPIC_DETAIL in getUrlFormat appends one id to it.
            case TaskId.TOPIC_LIST:
                return AppConfig.HOST_URL + "study";
            case TaskId.TOPIC_AVALIABLE_LIST:
                return AppConfig.HOST_URL + "study/availablestudies";

            //===================病人crf
            case TaskId.PATIENT_STATUS:
                return AppConfig.HOST_URL + "patient/setstatus";
            case TaskId.PATIENT_INGROUP_ARM:
                return AppConfig.HOST_URL + "patient/setpatientarm";
            case TaskId.SET_PATIENT_CRF_STATUS_IMG:
                return AppConfig.HOST_URL + "patient/setcrfdatastatus";
            case TaskId.CRF_SAVE_DATA:
                return AppConfig.HOST_URL + "patient/savecrfdata";
            case TaskId.CRF_GET_SELECTOPTIONS:
                return AppConfig.HOST_URL + "patient/crfdetails/fieldselectoptions";
            // Plain patient path; GET_PATIENT_DETAIL and PATIENT_DELETE append an id to it in
            // getUrlFormat.
            case TaskId.ADD_PATIENT:
                return AppConfig.HOST_URL + "patient";

            //文件上传===========
            case TaskId.UPLOAD_FILE_REGIST:
                return AppConfig.HOST_URL + "image/uploadpatientimage";
            case TaskId.UPLOAD_GET_ALI_OSS:
                return AppConfig.HOST_URL + "alioss/presigneduri";
            case TaskId.UPLOAD_FILE_REGIST_CRF:
                return AppConfig.HOST_URL + "patient/RegisterUpload";
            case TaskId.UPLOAD_FILE_REGIST_DATA_SOURCE:
                return AppConfig.HOST_URL + "image/registerimage";
            //文件上传===========

            case TaskId.GET_IMG_HOST_URL:
                return AppConfig.HOST_URL + "alioss/getfileuri";

            case TaskId.CHECK_CRF_DATA:
                return AppConfig.HOST_URL + "patient/checkcrfdata";

            // Absolute URL: unlike the host-based entries, it does not follow AppConfig.HOST_URL.
            case TaskId.TOOL_TOP_LEVEL:
                return "https://docs.example/app/document/gettoplevel";

            case TaskId.GET_STAT_TOKEN:
                return AppConfig.HOST_URL + "account/stattoken";
            case TaskId.GET_LIST_CITY:
                return AppConfig.HOST_URL + "patient/crfdetails/addressoptions";
            case TaskId.TNM_OPTIONS:
                return AppConfig.HOST_URL + "library/searchtnm";
            case TaskId.ASSESSMENT_AUTO:
                return AppConfig.HOST_URL + "patient/autoassessment";


            //图片
            case TaskId.PHOTO_SET_TAG:
                return AppConfig.HOST_URL + "image/patiententry";
            case TaskId.PHOTO_TASK_LIST:
                return AppConfig.HOST_URL + "image/patientdatasources";
            case TaskId.PHOTO_TASK_IMAGE_LIST:
                return AppConfig.HOST_URL + "image/uploadedimageinfo";

            //查询--------------------------------------
            case TaskId.QUERY_SEND:
                return AppConfig.HOST_URL + "query/sendquery";
            case TaskId.QUERY_STATUS:
                return AppConfig.HOST_URL + "query/setquerystatus";
            case TaskId.QUERY_REPLY:
                return AppConfig.HOST_URL + "query/replyquery";
            case TaskId.QUERY_OPERATE_SUPER:
                return AppConfig.HOST_URL + "query/batchoperate";

            case TaskId.QUERY_LIST_SEND:
                return AppConfig.HOST_URL + "query/myqueries";
            case TaskId.QUERY_LIST_RECEIVE:
                return AppConfig.HOST_URL + "query/myreceivedqueries";

        }
        // Fallback for ids without a case; callers get the host root instead of an exception.
        return AppConfig.HOST_URL;
    }

    /**
     * Arguments fill the specifiers strictly in order. Too few arguments throw
     * MissingFormatArgumentException.
     * Extra arguments are ignored.
     */
    public static String getUrlFormat(int task, Object... args) throws Exception {
        // Each case prepends AppConfig.HOST_URL except the three tool cases at the end.
        // String.format applies no URL encoding, so each argument's toString() lands in the path
        // or query as it is.
        switch (task) {
            case TaskId.USER_VALIDATE_INVATECODE:
                // %1s is %s with a minimum width of one, not the positional %1$s, so it takes the
                // next argument like any other %s; ("ABC") gives account/invitationowner/ABC.
                return AppConfig.HOST_URL + String.format("account/invitationowner/%1s", args); //验证邀请码
            case TaskId.GET_MOBILE_CODE_REGIST:
                return AppConfig.HOST_URL + String.format("account/getregistrationcode/%1s", args);//获取注册的验证码
            case TaskId.GET_MOBILE_CODE_PWD:
                return AppConfig.HOST_URL + String.format("account/getpasswordcode/%1s", args);//获取找回密码验证码
            case TaskId.PATIENT_SAVE_DATA:
                // Two arguments fill the two path segments in order: (7, 3) gives
                // patient/save/7/3.
                return AppConfig.HOST_URL + String.format("patient/save/%1s/%s", args);
            case TaskId.ASSESSMENT_LIST:
                // Two arguments, patient then lesion type: (7, "A") gives
                // patient/7/checklesions?lesionType=A.
                return AppConfig.HOST_URL + String.format("patient/%1s/checklesions?lesionType=%s", args);
            case TaskId.ASSESSMENT_LIST_VISIT:
                // Three arguments: patient, lesion type, visit id.
                return AppConfig.HOST_URL + String.format("patient/%1s/checklesions?lesionType=%s&visitId=%s", args);
            case TaskId.ASSESSMENT_LAST:
                // Three arguments: patient, rowId, lesionType; the DATE variant below adds
                // evaluationDate as a fourth.
                return AppConfig.HOST_URL + String.format("patient/%1s/lastassessment?rowId=%s&lesionType=%s", args);
            case TaskId.ASSESSMENT_LAST_DATE:
                return AppConfig.HOST_URL + String.format("patient/%1s/lastassessment?rowId=%s&lesionType=%s&evaluationDate=%s", args);
            case TaskId.TOPIC_DETAIL:
                return AppConfig.HOST_URL + String.format("study/%1s", args);
            case TaskId.STUDY_SITE_LIST:
                // Each specifier takes its own argument, so the study id has to be passed twice:
                // (5, 5) gives study/5/sites?studyId=5.
                return AppConfig.HOST_URL + String.format("study/%1s/sites?studyId=%s", args);
            case TaskId.TOPIC_DETAIL2:
                // Two arguments, the study id then the site id.
                return AppConfig.HOST_URL + String.format("study/%1s/site/%s", args);
            case TaskId.STUDY_SITE_DETAIL:
                return AppConfig.HOST_URL + String.format("study/site/%1s", args);
            //===================病人crf
            case TaskId.PATIENT_LIST_STUDY_SITE:
                // Three arguments: the study id for the path, the same study id again, then the
                // site id.
                return AppConfig.HOST_URL + String.format("study/%1s/patients?studyId=%s&siteId=%s", args);
            case TaskId.PATIENT_LIST_STUDY:
                return AppConfig.HOST_URL + String.format("study/%1s/patients?studyId=%s", args);
            case TaskId.GET_NEW_PATIENTCODE:
                return AppConfig.HOST_URL + String.format("Patient/newpatientcode?studyId=%1s&siteId=%s", args);
            case TaskId.GET_NEW_PATIENTCODE2:
                return AppConfig.HOST_URL + String.format("Patient/newpatientcode?studyId=%1s", args);
            // Same URL as PATIENT_DELETE; the two differ only by the HTTP method the caller picks
            // in BasicUtil, get or delete.
            case TaskId.GET_PATIENT_DETAIL:
                return AppConfig.HOST_URL + String.format("patient/%1s", args);
            case TaskId.CRF_PATIENT_TREE_LIST:
                return AppConfig.HOST_URL + String.format("patient/%1s/crftreelist", args);
            //===================病人crf
            case TaskId.PATIENT_DELETE:
                return AppConfig.HOST_URL + String.format("patient/%1s", args);
            case TaskId.DELETE_CRF_IMG:
                return AppConfig.HOST_URL + String.format("patient/DeleteFile/%1s", args);
            case TaskId.GET_LINK_CRF_OPTIONS_ALL:
                // Two arguments; the path here is inspections, while GET_TABLE_LINE_INSPECTIONS
                // uses inspection.
                return AppConfig.HOST_URL + String.format("library/inspections/%1s?studyId=%s", args);
            case TaskId.PHOTO_CATEGORY:
                return AppConfig.HOST_URL + String.format("study/%1s/imagecategories", args);
            case TaskId.PHOTO_NEW_TASK_ID:
                // Two arguments, one for each trailing path segment.
                return AppConfig.HOST_URL + String.format("image/nextpatientcode/%1s/%s", args);
            case TaskId.VERSION_CHECK:
                // One argument, placed between Public/App/ and /version.
                return AppConfig.HOST_URL + String.format("Public/App/%1s/version", args);
            case TaskId.TNM_CALCULATE:
                return AppConfig.HOST_URL + String.format("patient/%1s/autotnm", args);
            case TaskId.CRF_GET_TEMPLATE:
                // Three arguments: patient, crfId, visitId. The two LINE cases below add
                // tableFieldId as a fourth and build identical URLs.
                return AppConfig.HOST_URL + String.format("patient/%1s/crfdetails?crfId=%s&visitId=%s", args);
            case TaskId.CRF_GET_TEMPLATE_LINE_ADD:
                return AppConfig.HOST_URL + String.format("patient/%1s/crfdetails?crfId=%s&visitId=%s&tableFieldId=%s", args);
            case TaskId.CRF_GET_TEMPLATE_LINE_DETAIL:
                return AppConfig.HOST_URL + String.format("patient/%1s/crfdetails?crfId=%s&visitId=%s&tableFieldId=%s", args);
            case TaskId.PATIENT_GET_TEMPLATE:
                // Three arguments; the last two become path segments after home-crf.
                return AppConfig.HOST_URL + String.format("patient/%1s/crf-details/home-crf/%s/%s", args);
            case TaskId.CRF_GET_SECTION_LIST:
                // autoMakeup=true is fixed in the query; CRF_GET_SECTION_LINE adds tableFieldId
                // and rowId, for five arguments in all.
                return AppConfig.HOST_URL + String.format("patient/%1s/data?crfId=%s&visitId=%s&autoMakeup=true", args);
            case TaskId.CRF_GET_SECTION_LINE:
                return AppConfig.HOST_URL + String.format("patient/%1s/data?crfId=%s&visitId=%s&tableFieldId=%s&rowId=%s&autoMakeup=true", args);
            case TaskId.CRF_GET_SELECTOPTION_TEXT:
                // Three arguments: field id, search text, CrfVersionId; the EMPTY variant below
                // leaves out searchText.
                return AppConfig.HOST_URL + String.format("field/%1s/selectoptions?searchText=%s&CrfVersionId=%s", args);
            case TaskId.CRF_GET_SELECTOPTION_EMPTY:
                return AppConfig.HOST_URL + String.format("field/%1s/selectoptions?CrfVersionId=%s", args);
            case TaskId.TABLE_DELETE_LINE:
                // Five arguments, in this order: patient, crfId, visitId, rowId, rowTableId.
                return AppConfig.HOST_URL + String.format("patient/%1s/deleterow?crfId=%s&visitId=%s&rowId=%s&rowTableId=%s", args);
            case TaskId.GET_TABLE_LINE_INSPECTIONS:
                return AppConfig.HOST_URL + String.format("library/inspection/%1s?studyId=%s", args);

            //查询--------------------------------------
            case TaskId.QUERY_BY_ID_FIELD:
                // Each query lookup takes a single id argument.
                return AppConfig.HOST_URL + String.format("query/fielddata/%1s", args);
            case TaskId.QUERY_BY_ID_PATIENT:
                return AppConfig.HOST_URL + String.format("query/studypatient/%1s", args);
            case TaskId.QUERY_BY_ID_STUDY:
                return AppConfig.HOST_URL + String.format("query/study/%1s", args);
            case TaskId.QUERY_HISTORY:
                return AppConfig.HOST_URL + String.format("query/history/%1s", args);


            case TaskId.TOOL_TOP_LEVEL_SECOND:
                // Absolute tool addresses, not prefixed with AppConfig.HOST_URL; the NCCN search
                // takes two arguments, the path id then the search text.
                return String.format("https://docs.example/app/document/getsecondlevel/%1s", args);
            case TaskId.TOOL_SEARCH_NCCN:
                return String.format("https://docs.example/app/document/getsecondlevel/%1s?searchText=%s", args);

            case TaskId.TOOL_SEARCH_CAECODE:
                return String.format("https://docs.example/app/book/GetAectcaeList/%1s", args);

        }
        // Ids with no case end here without an exception, so BasicUtil's formatting error path is
        // not taken for them.
        return AppConfig.HOST_URL + args;
    }

}
