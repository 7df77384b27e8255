package com.solmerel.edc.config;

import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;

/**
 * <p>Describe: CRF模块提问权限
 */
public class QueryAuth {

    /**
     * 检查是否有发送Query的权限
     *
     * @param roleCode
     * @param isShowTip 是否显示Toast提示
     * @return true: 有发送权限
     */
    public static boolean checkAuthorSend(String roleCode, boolean isShowTip) {
        // Null or empty role means no permission.
        if (TextUtils.isEmpty(roleCode)) {
            if (isShowTip) ToastUtil.show(R.string.tip_author_fail_send);
            return false;
        }

        //有权限 P0004（CRA） P0006（数据经理） P0007（医学审核）P0011（评审专员）
        if (roleCode.contains(QueryInfo.ROLE_CRA)
                || roleCode.contains(QueryInfo.ROLE_DM)
                || roleCode.contains(QueryInfo.ROLE_MA)
                || roleCode.contains(QueryInfo.ROLE_PL)) {
            // contains() lets roleCode hold several codes at once; any listed one grants sending.
            // PM, AUD and the reply roles never pass.
            return true;
        }

        if (isShowTip) ToastUtil.show(R.string.tip_author_fail_send);
        return false;
    }

    /**
     * 检查是否有关闭Query的权限
     *
     * @param roleCode
     * @param isShowTip 是否显示Toast提示
     * @return true: 有关闭权限
     */
    public static boolean checkAuthorClose(String roleCode, boolean isShowTip) {

        // Closing uses the same roles as sending. The send tip is suppressed so that only the
        // close tip is shown.
        boolean canNext = checkAuthorSend(roleCode, false);
        if (!canNext && isShowTip) ToastUtil.show(R.string.tip_author_fail_close);
        return canNext;
    }

    /**
     * 检查是否有回复Query的权限
     *
     * @param roleCode
     * @param isShowTip 是否显示Toast提示
     * @return true: 有回复权限
     */
    public static boolean checkAuthorReply(String roleCode, boolean isShowTip) {

        // The reply roles are disjoint from the send roles, so no single code grants both.
        if (TextUtils.isEmpty(roleCode)) {
            if (isShowTip) ToastUtil.show(R.string.tip_author_fail_reply);
            return false;
        }
        //有权限 P0001(主要研究者) P0002(SI) P0003(SUBI) P0005（CRC） P0009 DES
        if (roleCode.contains(QueryInfo.ROLE_PI)
                || roleCode.contains(QueryInfo.ROLE_SI)
                || roleCode.contains(QueryInfo.ROLE_SUBI)
                || roleCode.contains(QueryInfo.ROLE_CRC)
                || roleCode.contains(QueryInfo.ROLE_DES)) {
            return true;
        }
        // Matching is by substring here, but checkAuthOnlyReply requires roleCode to equal P0009
        // exactly.
        if (isShowTip) ToastUtil.show(R.string.tip_author_fail_reply);
        return false;
    }

    /**
     * 检查角色是否恰好为 P0009 (DES)
     *
     * @param roleCode
     * @return
     */
    public static boolean checkAuthOnlyReply(String roleCode) {

        //有权限 P0009 DES
        return (QueryInfo.ROLE_DES.equals(roleCode));
    }


}
