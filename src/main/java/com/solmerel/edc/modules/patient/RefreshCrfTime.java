/*
 * Process-wide singleton that tracks three steps plus the formatted admission date text: a visit
 * chosen, an admission date entered and a save done. The flags live in a static array. Choosing a
 * visit clears them, and so does every isSuccess call, so each success check uses up the state.
 */
package com.solmerel.edc.modules.patient;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.utils.TextUtils;

public class RefreshCrfTime {
    private static RefreshCrfTime instance;
    private int mAttributeVisitId;
    private static boolean[] condition = new boolean[]{false, false, false};//是否选择visit,是否填入入院时间,是否保存
    private String date;

    private RefreshCrfTime() {
    }

    public static synchronized RefreshCrfTime getIns() {
        if (instance == null) {
            instance = new RefreshCrfTime();
        }
        return instance;
    }

    /**
     * Choosing a visit starts a new round: the other flags are cleared before the visit flag is
     * set.
     */
    public void setAttributeVisitId(int attributeVisitId) {
        mAttributeVisitId = attributeVisitId;
        reset();
        condition[0] = true;
    }

    public int getAttributeVisitId() {
        return mAttributeVisitId;
    }

    public void setHasSaved() {
        condition[2] = true;
    }

    /**
     * Strings of five characters or fewer are ignored. Otherwise the month and day characters
     * become hyphens and the result is wrapped in parentheses, for example "12月15日" becomes
     * "(12-15-)".
     */
    public void setHospitalDate(String str) {
        if (!TextUtils.isEmpty(str) && str.length() > 5) {
            condition[1] = true;
            str = str.replace("月", "-").replace("日", "-");
            date = "(" + str + ")";
        }
    }

    public String getDate() {
        return date;
    }

    /**
     * True only if all three steps were recorded since the last reset; the flags are reset either
     * way.
     */
    public boolean isSuccess() {
        boolean flag = condition[0] && condition[1] && condition[2];
        reset();
        return flag;
    }

    private void reset() {
        for (int i = 0; i < condition.length; i++) {
            condition[i] = false;
        }
    }

    public static boolean isInHospital(CrfField field) {
        return "入院日期".equals(field.getFieldName()) || "住院日期".equals(field.getFieldName());
    }
}
