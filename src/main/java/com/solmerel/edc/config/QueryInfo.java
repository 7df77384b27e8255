/*
 * Holds the CRF query constants and maps a numeric query status to its Chinese label. The fields
 * cover query kinds, "Study.Patient.*" action strings, tab indices, query status codes and member
 * role codes. QueryAuth tests a caller's role string against the ROLE_* codes with contains(), so
 * one role string may carry several codes. Both methods are pure switches with an empty-string
 * default.
 */
package com.solmerel.edc.config;

/**
 * <p>Describe: CRF模块 Query 相关常量与状态描述
 */
public class QueryInfo {
    /**
     * 发送系统Query
     */
    public static final int TYPE_SYSTEM = 0;
    /**
     * 发送人工Query
     */
    public static final int TYPE_MANUAL = 1;

    /**
     * Each action name ends with the same abbreviation as a ROLE_* constant below. Nothing in
     * these classes maps between the two sets.
     */
    public static final String ACTION_SUBI = "Study.Patient.SUBI";
    public static final String ACTION_PI = "Study.Patient.PI";
    public static final String ACTION_SI = "Study.Patient.SI";
    public static final String ACTION_AUD = "Study.Patient.AUD";
    public static final String ACTION_CRA = "Study.Patient.CRA";
    public static final String ACTION_MA = "Study.Patient.MA";
    public static final String ACTION_PL = "Study.Patient.PL";
    public static final String ACTION_PM = "Study.Patient.PM";
    public static final String ACTION_DES = "Study.Patient.DES";
    public static final String ACTION_CRC = "Study.Patient.CRC";
    public static final String ACTION_DM = "Study.Patient.DM";

    /**
     * These are tab positions 0 to 5, and their order is not the same as the STATUS_* numbering.
     * For example, closed is tab 3 but status 9.
     */
    public static final int TITLE_INDEX_ALL = 0;
    public static final int TITLE_INDEX_OPEN = 1;
    public static final int TITLE_INDEX_REPLYED = 2;
    public static final int TITLE_INDEX_CLOSED = 3;
    public static final int TITLE_INDEX_NOT_OPEN = 4;
    public static final int TITLE_INDEX_CANCEL = 5;

    /**
     * 查询状态 0：待处理_Open; 1：已回复_Replyed ; 2:已撤销_Cancel ;3 待审核_NoOpen 5：已重启_Restart 9：已关闭_Closed
     * 成员角色code :
     * 0、主要研究者 P0001
     * 1、研究员 P0002
     * 2、研究协调员 P0003
     * 3、临床监查员 P0004
     * 4、主要研究护士 P0005
     * 5、数据经理 P0006
     * 6、医学审核 P0007
     * 7、中心负责人 P0008
     * 8、数据录入员 P0009
     * 9、数据专员 P0010
     * 10、评审专员 P0011
     */
    public static final int STATUS_OPEN = 0;
    /**
     * Status values are not contiguous: 4, 6, 7 and 8 are unused, and closed is 9. Any code that
     * treats the status as an array index would fail.
     */
    public static final int STATUS_REPLYED = 1;
    public static final int STATUS_CANCLED = 2;
    public static final int STATUS_NOT_OPEN = 3;
    public static final int STATUS_CLOSED = 9;
    public static final int STATUS_RESTART = 5;

    /**
     * Every code has the same five-character "P000n" form. Because QueryAuth matches with
     * contains(), "P0001" is found inside a combined string such as "P0001,P0005".
     */
    public static final String ROLE_PI = "P0001";
    public static final String ROLE_SI = "P0002";
    public static final String ROLE_SUBI = "P0003";
    public static final String ROLE_CRA = "P0004";
    public static final String ROLE_CRC = "P0005";
    public static final String ROLE_DM = "P0006";
    public static final String ROLE_MA = "P0007";
    public static final String ROLE_PM = "P0008";
    public static final String ROLE_DES = "P0009";
    public static final String ROLE_AUD = "P0010";
    public static final String ROLE_PL = "P0011";

    /**
     * 根据查询状态得到查询状态描述
     * <p>
     * 状态传入值 状态描述
     * open 待处理
     * replyed 已回复
     * Cancled 已撤销
     * restart 已重启
     * closed 已关闭
     * noOpen 待审核
     *
     * @param queryStatus
     * @return
     */
    public static String getQueryStatusStandard(int queryStatus) {
        // An unknown status, for example 4, gives the empty string.
        String statusStandard = "";
        switch (queryStatus) {
            case STATUS_OPEN:
                statusStandard = "待处理";
                break;
            case STATUS_NOT_OPEN:
                statusStandard = "待审核";
                break;
            case STATUS_REPLYED:
                statusStandard = "已回复";
                break;
            case STATUS_CLOSED:
                statusStandard = "已关闭";
                break;
            case STATUS_CANCLED:
                statusStandard = "已撤销";
                break;
            case STATUS_RESTART:
                statusStandard = "已重启";
                break;
            default:
                statusStandard = "";
                break;
        }
        return statusStandard;
    }

    /**
     * This list variant differs from getQueryStatusStandard only for restart. A restarted query is
     * shown as "待处理", the same as an open one, so list views group the two together.
     */
    public static String getQueryStatusMsgList(int queryStatus) {
        String statusMsg = "";
        switch (queryStatus) {
            case STATUS_NOT_OPEN:
                statusMsg = "待审核";
                break;
            case STATUS_CANCLED:
                statusMsg = "已撤销";
                break;
            case STATUS_OPEN:
                statusMsg = "待处理";
                break;
            case STATUS_REPLYED:
                statusMsg = "已回复";
                break;
            case STATUS_RESTART:
                statusMsg = "待处理";
                break;
            case STATUS_CLOSED:
                statusMsg = "已关闭";
                break;
            default:
                statusMsg = "";
                break;
        }
        return statusMsg;
    }


}
