/*
 * Integer ids name each server call. BasicUtil tags requests with them, and TaskUrl switches on
 * them to build the URL. Because they are case labels in TaskUrl's switches, ids used in the same
 * switch must differ or the code will not compile. Values are written in hex and grouped by
 * feature, not kept in numeric order.
 */
package com.solmerel.edc.http;

public class TaskId {




    /**
     * Ids start at 1; no constant is 0, the id uploadImg passes for itself.
     */
    public static final int LOGIN = 0x01;
    public static final int LOGIN_OUT = 0x02;//退出登录
    public static final int USER_GETINFO = 0x03;//获取用户信息
    public static final int PWD_FORGET_CODE = 0x04;//忘记密码的时候获取验证码
    public static final int PWD_FORGET_SET = 0x05;//忘记密码的时候-修改新密码
    public static final int USER_VALIDATE_INVATECODE = 0x06;//验证邀请码
    public static final int GET_MOBILE_CODE_REGIST = 0x07;//获取注册的验证码
    public static final int GET_MOBILE_CODE_PWD = 0x08;//获取找回密码验证码
    public static final int VERIFY_REGIST_MOBILE = 0x09;//校验手机号是否已经注册过
    public static final int DO_REGIST = 0x0a;//注册
    public static final int USER_FEED_BACK = 0x0b; //反馈意见
    public static final int USER_AUTH_LIST = 0x0c; //授权列表

    /**
     * Study calls: TOPIC_LIST takes no URL arguments, while TOPIC_DETAIL and TOPIC_DETAIL2 are
     * built in getUrlFormat.
     */
    public static final int TOPIC_LIST = 0x0d;
    public static final int TOPIC_DETAIL = 0x0e;
    public static final int TOPIC_DETAIL2 = 0x0f;

    public static final int PATIENT_LIST_STUDY = 0x10;
    public static final int PATIENT_LIST_STUDY_SITE = 0x11;
    public static final int TOPIC_AVALIABLE_LIST = 0x12;
    public static final int STUDY_SITE_LIST = 0x13;
    public static final int PATIENT_DELETE = 0x14;
    public static final int PATIENT_INGROUP_ARM = 0x15;
    public static final int PATIENT_STATUS = 0x16;
    public static final int SET_PATIENT_CRF_STATUS_IMG = 0x17;
    public static final int STUDY_SITE_DETAIL = 0x18;

    /**
     * Upload ids; the values 0x19 to 0x1e are unassigned.
     */
    public static final int UPLOAD_GET_ALI_OSS = 0x1f;
    public static final int UPLOAD_FILE_REGIST = 0x20;
    public static final int UPLOAD_FILE_REGIST_CRF = 0x21;
    public static final int UPLOAD_FILE_REGIST_DATA_SOURCE = 0x22;
    public static final int QUERY_OPERATE_SUPER = 0x23;

    /**
     * Query ids; the values 0x24 to 0x27 are unassigned.
     */
    public static final int QUERY_SEND = 0x28;
    public static final int QUERY_STATUS = 0x29;
    public static final int QUERY_REPLY = 0x2a;
    public static final int QUERY_LIST_RECEIVE = 0x2b;
    public static final int QUERY_LIST_SEND = 0x2c;
    public static final int QUERY_BY_ID_FIELD = 0x2d;
    public static final int QUERY_BY_ID_PATIENT = 0x2e;
    public static final int QUERY_BY_ID_STUDY = 0x2f;
    public static final int QUERY_HISTORY = 0x30;

    public static final int GET_NEW_PATIENTCODE = 0x32;
    public static final int GET_NEW_PATIENTCODE2 = 0x33;
    public static final int GET_PATIENT_DETAIL = 0x34;
    /**
     * BasicUtil's offline check skips the toast for this id only, though it still calls onError.
     */
    public static final int CRF_SAVE_DATA = 0x35;
    public static final int CRF_PATIENT_TREE_LIST = 0x36;
    public static final int CRF_GET_TEMPLATE = 0x37;
    public static final int CRF_GET_TEMPLATE_LINE_ADD = 0x38;
    public static final int CRF_GET_TEMPLATE_LINE_DETAIL = 0x39;
    public static final int CRF_GET_SECTION_LIST = 0x3a;
    public static final int CRF_GET_SECTION_LINE = 0x3b;
    public static final int CRF_GET_SELECTOPTIONS = 0x3c;
    public static final int CRF_GET_SELECTOPTION_TEXT = 0x3d;
    public static final int CRF_GET_SELECTOPTION_EMPTY = 0x3e;

    /**
     * Not in numeric order: 0x42 and 0x43 come after 0x45 here, so check the whole class for a
     * free value before adding one.
     */
    public static final int TABLE_DELETE_LINE = 0x3f;
    public static final int GET_TABLE_LINE_INSPECTIONS = 0x40;
    public static final int ADD_PATIENT = 0x41;
    public static final int GET_LINK_CRF_OPTIONS_ALL = 0x44;
    public static final int CHECK_CRF_DATA = 0x45;
    public static final int DELETE_CRF_IMG = 0x42;
    public static final int GET_IMG_HOST_URL = 0x43;

    public static final int PHOTO_CATEGORY = 0x46;
    public static final int PHOTO_NEW_TASK_ID = 0x47;
    public static final int PHOTO_SET_TAG = 0x48;
    public static final int PHOTO_TASK_IMAGE_LIST = 0x49;
    public static final int PHOTO_TASK_LIST = 0x4a;
    /**
     * Jumps to 0x64; the tool ids 0x51 to 0x54 below sit between 0x4a and 0x64 in value.
     */
    public static final int GET_STAT_TOKEN = 0x64;
    public static final int GET_LIST_CITY = 0x65;
    public static final int VERSION_CHECK = 0x66;
    public static final int TNM_CALCULATE = 0x67;
    public static final int TNM_OPTIONS = 0x68;
    public static final int ASSESSMENT_LIST = 0x69;
    public static final int ASSESSMENT_LIST_VISIT = 0x6a;
    public static final int ASSESSMENT_LAST = 0x6b;
    public static final int ASSESSMENT_LAST_DATE = 0x6c;
    public static final int ASSESSMENT_AUTO = 0x6d;


    /**
     * Tool ids map in TaskUrl to a fixed external base, not to AppConfig.HOST_URL.
     */
    public static final int TOOL_TOP_LEVEL = 0x51;
    public static final int TOOL_TOP_LEVEL_SECOND = 0x52;
    public static final int TOOL_SEARCH_NCCN = 0x53;
    public static final int TOOL_SEARCH_CAECODE = 0x54;

    //病人更新crf--
    public static final int PATIENT_GET_TEMPLATE = 0x7b;
    /**
     * Resolved only by getUrlFormat with two arguments; for example, (7, 3) gives
     * patient/save/7/3.
     */
    public static final int PATIENT_SAVE_DATA = 0x7c;
}
