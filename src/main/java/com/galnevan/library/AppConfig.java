/*
 * Holds app-wide constants for server addresses, the database name, version checking, paging,
 * photo limits, the password format and guest access. When the class is first initialized, it logs
 * the service base address once.
 */
package com.galnevan.library;

import android.util.Log;

public class AppConfig {

    public static final boolean SHOW_LOG = true; //是否显示LOG日志
    /**
     * Unlike the other fields this one is not final, so code can point the app at another server
     * at run time; the static block logs only the value held at class load.
     */
    public static String HOST_URL = "https://edc-service.example/api/";    //正式地址
    public static final String DB_NAME_ORM = "create_edc.db";          //DB数据库


    public static final boolean isDEBUG = false;

    public static final int VERSION = 1;                   //更新检查时的版本号

    public static final boolean CHECK_VERSION = true;       //true:检查版本更新 供测试-false

    public static final boolean OPEN_CHECK_CRF = false;       //CHeck CRF，测试

    public static final int DEFAULT_SELECT_LINE = 30;   //每页最多加载30条数据

    public static final String API_TOKEN_KEY = "YOUR_API_TOKEN_KEY";        //系统固定Token值，登陆时校验用户

    public static final int MAX_PHOTO_SELECT = 8;       //项目能选择图片最大数量
    public static final int MAX_PHOTO_SELECT_CRF = 8;   //CRF能选择图片最大数量
    /**
     * Accepts 6 to 16 ASCII letters and digits, and the two lookaheads reject a string made only
     * of digits or only of letters: abc123 passes, while 123456 and abcdef fail, and abc_12 fails
     * on the underscore.
     */
    public static final String PARAMETERS_CHECK_PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";//密码格式

    public static final String ALARM_CLOCK = "ALARM_CLOCK";//闹钟配置名
    public static final String PACKAGE_NAME = "com.solmerel.edc";//闹钟配置
    public static final String LOGIN_PACKAGE_NAME = "com.solmerel.edc.modules.login.LoginActivity";//登录界面ClassName

    //工具网络地址
    public static final String DOCTOR_TOOL = "https://portal-service.example/app/document/gettoplevel";
    //访客信息
    public static final String GUEST_NAME = "AppGuest";//用户名
    public static final String GUEST_TOKEN = "YOUR_GUEST_TOKEN"; //Token

    //用户协议/隐私政策
    public static final String PrivacyPolicy = "https://edc-service.example/privacy.html";
    public static final String UserAgreement = "https://edc-service.example/personal.html";

    public static final int MAX_BUNDLE_LIST = 800;//bundle传递列表大小
    public static final String PROTOCOL_URL = "https://portal-service.example/app/help/privacy.htm";//协议地址

    public static final String STATISTICS_URL = "https://portal-service.example/report/appstat/Home/";//定时统计

    static {
        Log.i("AppConfig", "HOST_URL=" + HOST_URL);
    }
}
