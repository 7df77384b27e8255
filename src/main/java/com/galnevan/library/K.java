/*
 * Groups app-wide constants into nested classes: activity request and result codes, Intent extra
 * keys, HTTP header and parameter names, SharedPreferences keys and a date pattern, plus study
 * type codes and integer flags. Sender and receiver must use the same constant, because a
 * mismatched key yields a missing extra or preference rather than an error.
 */
package com.galnevan.library;

/**
 * 常量
 */
public final class K {

    public static final class acIntent {
        /**
         * Integer codes for activity requests and results; codes handled in one callback must stay
         * distinct, since the number is all that tells them apart.
         */
        public static final int CODE_REQ_TREE = 101; //打开树
        public static final int CODE_REQ_STUDY = 102;
        public static final int CODE_REQ_STUDY_SITE = 103;

        public static final int RESULT_SITE_SUCCESS = 104;
        public static final int RESULT_SITE_FAIL = 105;

        /**
         * 111 is also the value of intent.SINGLE_PHOTO_RETAKE, so a switch that lists both would
         * not compile and an if-chain could not tell them apart.
         */
        public static final int CODE_CHOOSE_ROOM = 111;//时间选择
        public static final int CODE_CHOOSE_TITLE = 112;//今日标题
    }

    /**
     * Intent传递用的字符串
     */
    public static final class intent {

        //登录向tab页传递
        public static final String HAS_RESET_SELECTOPTIONS = "has_reset_options";
        /**
         * Each extra key must match on the sending and reading side; renaming a constant keeps the
         * key, but changing its string changes it.
         */
        public static final String VERSION_INFO = "version_info";

        public static final String MSG_ID = "query_id";             //查询ID
        public static final String MSG_STATUS = "query_status";     //查询结果

        public static final String CATEGORY_PATIENT = "category_patient";//患者Code
        public static final String CATEGORY_CRF = "category_crf";//CRF Code
        public static final String CATEGORY = "category";//通用Code

        public static final String IS_CRF_WIDGET = "IS_CRF_WIDGET";//是层叠CRF
        public static final String INDEX_PARENT = "parentPos";//
        public static final String INDEX_CHILD = "childPos";//内容通用

        /**
         * KEY_MSG is message while ERROR_MSG below is msg, so the two are separate extras and not
         * interchangeable.
         */
        public static final String KEY_MSG = "message";//key
        public static final String KEY_CODE = "code";//code
        public static final String KEY = "key";//通用
        public static final String DATA = "data";//通用

        //---------------------------图片选择临时路径-----------------------------
        public static final String KEY_PHONE = "phone";
        public static final String OVERFLOW_BUNDLE_SIZE = "overflow_bundle_size";//bundle容量过大
        public static final String KEY_INDEX = "index";
        public static final String KEY_PATH = "path";
        public static final String KEY_TITLE = "title";
        public static final String KEY_PICTURE = "pic";

        public static final String KEY_RESULT_TITLE = "result_title";//今日标题
        public static final String KEY_USER = "user";

        public static final String ERROR_MSG = "msg";
        public static final String SINGLE_PHOTO = "single_photo";                       //单张照片标记
        public static final int SINGLE_PHOTO_SUCCESS = 11;                              //单张标记
        /**
         * Unlike the surrounding keys, SINGLE_PHOTO_SUCCESS and this field are int codes, not
         * strings.
         */
        public static final int SINGLE_PHOTO_RETAKE = 111;                              //单张重新拍摄

        public static final String ID_PHOTO = "photo_ids";
        public static final String PATIENT_NUM = "patient_num";                         //患者号
        public static final String DATA_NAME = "file_name";
        public static final String KEY_VALUE = "value";
        public static final String KEY_LINE_NO = "new_line_no";

        public static final String KEY_LIST = "list";
        public static final String ID_STUDY_SITE = "studySiteId";                       //当前所选中心
        public static final String ID_PATIENT = "studyPatientId";                       //当前选择的患者ID
        public static final String ID_CRF = "crfId";                                    //当前CRFID
        public static final String ID_VISIT = "visitId";                                //当前访视ID
        public static final String KEY_PIC_PREVIEW = "pic_preview";                     //图片预览标记位置
        public static final String KEY_TABLE_SECTION = "table_section";                 //表格Section
        public static final String KEY_TABLE_FIELD = "table_field";                     //表格Field
        public static final String KEY_CRF_SECTION = "crfSections";                     //页面CRF
        public static final String KEY_TABLE_TEMPLATE = "table_templates";              //表格模板
        public static final String KEY_TABLE_LINE_SECTION = "table_line_section";       //添加、编辑某行
        public static final String KEY_TABLE_LINE_SECTIONS = "table_line_sections";     //表格所有数据
        public static final String KEY_TABLE_LINE_FIELDS = "table_line_fields";
        public static final String KEY_ROOM_RESULT = "room_result";
        public static final String STUDY_TAG = "study_photo_tag";                       //数据采集项目标记

        public static final String KEY_STUDY_TYPE = "studyType";                        //项目类型

        public static final String IS_FIRST = "is_first";
        public static final String SELECT_CRFFIELD = "CrfField";                        //选项
        public static final String SELECT_OPTIONS = "fieldSelectOptions";               //对应选项序号
        public static final String SELECT_FIELD_CODE = "fieldCode";
        public static final String DATA_SOURCE_ADD = "data_source_add";                 //Face ADD
        public static final String DATA_SOURCE_LIST = "data_source_list";               //Fact List
        public static final String DATA_SOURCE = "data_source";                         //Fact 自动获取数据来源字段
        public static final String DATA_STUDY = "data_study";
        public static final String PATIENT = "StudyPatient";                            //Fact STudy Patient
        public static final String SUCCESS_TAG = "success_tag";                         //随访收集成功标记
        public static final String DATA_SITE = "data_SITE";                             //中心成功

        public static final String TAG_FROM = "tag_from";                               //ListView点击后判断来自临床建议
        public static final String TAG_FROM_MSG = "from_crf";                           //来自CTFC

        //---------------------------用户手册-----------------------------------
        public static final String TAG_PROACTIVE = "tag_proactive";
        public static final String STUDY_ID = "studyId";

        //---------------------------应用参数-----------------------------------
        public static final String MODE = "web_mode";
    }

    /**
     * HTTP 请求参数KEY
     */
    public static final class http {

        //HTTP请求
        public static final String HEAD_AUTH = "Authorization";
        /**
         * Paired with HEAD_OS_VALUE this forms a From header of Android, and HEAD_AUTH above names
         * the standard header that carries credentials such as the Basic value AuthDentials.basic
         * builds.
         */
        public static final String HEAD_OS = "From";
        public static final String HEAD_OS_VALUE = "Android";


        //请求参数
        public static final String TOKEN = "token";
        public static final String TOKEN_NAME = "userName";
    }

    /**
     * SP缓存
     */
    public static final class share {

        /**
         * Keys into SharedPreferences; reading a key that was never written returns the default
         * passed to the getter.
         */
        public static final String IS_UPDATING = "isUpdating";                           //用户点击更新
        public static final String SWITCH_WIFI = "switch_wifi";                         //WIFI自动登录配置

        //---------------------------应用参数-----------------------------------
        public static final String TAG_CURRENT_MODE = "tag_mode_current";                             //当前mode:不同模式下记录内容区分(重要)
        public static final String TAG_CURRENT_MODE_CHANGE = "tag_mode_change";                       //mode变化标记

        /**
         * 引导信息
         */
        public static final String GUIDE_MAIN = "guide_main";
        public static final String GUIDE_PROACTIVE = "guide_proactive";
        public static final String GUIDE_CRF = "guide_crf_input";
    }

    /**
     * 时间显示格式
     */
    public static final class format {
        /**
         * SimpleDateFormat-style pattern in which MM is the month (mm would be minutes); it gives
         * a four-digit year and two-digit month and day joined by hyphens, with no time part.
         */
        public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    }

    /**
     * Study types are strings, so compare them with equals rather than ==; the codes 0, 1, 3 and 9
     * are not a continuous range, so they cannot be checked by bounds.
     */
    public static final String STUDY_TYPE_MULTICENTER = "1";           //多中心
    public static final String STUDY_TYPE_PROACTIVE = "0";              //前瞻性研究
    public static final String STUDY_TYPE_RETROSPECTIVE = "3";          //回顾性研究
    public static final String STUDY_TYPE_DATABASE = "9";              //研究数据库

    /**
     * Plain int flags, 1 and 0, for places that carry a yes-or-no value as a number.
     */
    public static final int TRUE = 1;
    public static final int FAIL = 0;
}
