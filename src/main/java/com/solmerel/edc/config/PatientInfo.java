/*
 * Holds the patient constants and turns a patient's group-state code into its display label and
 * colour, its swipe-menu type and the menu items for that type. It also turns a sex code into text
 * and a birth-date string into an age in whole years. Every member is static and there is no
 * shared state. getMenuTypeProactive returns a view type, and createMenu later reads that same
 * value back from SwipeMenu.getViewType() to choose a MenuCreator builder, so the two methods must
 * agree on the MENU_TYPE_* values.
 */
package com.solmerel.edc.config;

import android.content.Context;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.modules.patient.status.IGenericStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PatientInfo {


    /**
     * 病人类型 主动筛查
     */
    public static final String PATIENT_TYPE_PROACTIVE= "0";
    /**
     * 病人类型 回顾性筛查
     */
    public static final String PATIENT_TYPE_RETROSPECTIVE = "3";
    /**
     * 性别 男
     */
    public static String GENDER_MALE = "1";
    /**
     * 性别 女
     */
    public static final String GENDER_FEMALE = "2";
    /**
     * 患者状态 试验中
     */
    public static final String PATIENT_EXPERIMENTING = "1";
    /**
     * 患者状态 已锁定
     */
    public static final String PATIENT_LOCKED = "2";
    /**
     * 患者状态 待入组
     */
    public static final String PATIENT_WAIT_INGROUP = "0";
    /**
     * 患者状态  已退出
     */
    public static final String PATIENT_EXITED = "7";
    /**
     * 患者状态  已剔除
     */
    public static final String PATIENT_DELETED = "8";
    /**
     * 患者状态  筛选未通过
     */
    public static final String PATIENT_UNFILETER = "9";


    /**
     * 操作类型 图片
     */
    public static final int OPERATE_IMG = 0;
    /**
     * 操作类型 状态
     */
    public static final int OPERATE_STATUS = 1;


    /**
     * 主动筛查 菜单类型  已退出（删除）
     */
    public static final int MENU_TYPE_EXITED = 0;
    /**
     * 主动筛查 菜单类型 已锁定
     */
    public static final int MENU_TYPE_LOCKED = 1;
    /**
     * 主动筛查 菜单类型  待入组
     */
    public static final int MENU_TYPE_INGROUP = 2;
    /**
     * 主动筛查 菜单类型  试验中
     */
    public static final int MENU_TYPE_EXPERIMENT = 3;
    /**
     * 主动筛查 菜单个数
     */
    public static final int MENU_TYPE_COUNT = 4;


    /**
     * 根据患者的入组状态设置状态
     * @param groupState 状态0:待入组 1:试验中 2:已锁定 7:已退出 8：已剔除 9：筛选未通过
     * @param status
     */
    public static void getStatus(String groupState, IGenericStatus status){
        // Each branch compares the constant to groupState, so a null groupState is allowed. Any
        // code not listed here, including null, leaves status unchanged.
        if (PATIENT_WAIT_INGROUP.equals(groupState)) {
            status.setStatusValue("待入组", R.color.c_ff8d1e);
        } else if (PATIENT_EXPERIMENTING.equals(groupState)) {
            status.setStatusValue("试验中", R.color.text_blue);
        } else if (PATIENT_LOCKED.equals(groupState)) {
            status.setStatusValue("已锁定", R.color.c15);
        } else if (PATIENT_EXITED.equals(groupState)) {
            status.setStatusValue("已退出", R.color.c14);
        } else if (PATIENT_DELETED.equals(groupState)) {
            status.setStatusValue("已剔除", R.color.c15);
        } else if (PATIENT_UNFILETER.equals(groupState)) {
            status.setStatusValue("筛选未通过", R.color.c15);
        }

    }

    /**
     * 根据字符串得到病人性别
     *
     * @param patientSex 2代表女，其他代表男
     * @return 返回值  "女" 或 "男"，为空时返回null
     */
    public static String getPatientSex(String patientSex) {
        // A null or empty string gives null rather than either label.
        if (TextUtils.isEmpty(patientSex)) {
            return null;
        }

        // Only "2" counts as female. Any other non-empty value, such as "1", "0" or "x", gives
        // "男".
        if (patientSex.equals(GENDER_FEMALE)) {
            return "女";
        } else {
            return "男";
        }
    }

    /**
     * 获取年龄
     *
     * @param bodyDate "yyyy-MM-dd hh:mm:ss"，解析失败时按 "yyyy-MM-dd" 解析
     * @return 年龄，无效时返回-1
     */
    public static int getAge(String bodyDate) {
        // An empty string gives -1, the same value used for a birth date in the future.
        if (TextUtils.isEmpty(bodyDate)) {
            return -1;
        }
        //bodyDate传入的字符串有错误需要处理
        bodyDate = bodyDate.replace("T", " ");
        Date birthday = null;
        Date now = new Date();
        int age = -1;

        // The pattern needs the time part, and the earlier replace turns a "1990-05-12T08:30:00"
        // string into one that matches it. A date-only string such as "1990-05-12" throws
        // ParseException here and is handled by parseSimpleAge.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        SimpleDateFormat yearformat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMdd");



        try {
            // A parse failure returns parseSimpleAge's result directly, and that method has a
            // different failure value.
            birthday = dateFormat.parse(String.valueOf(bodyDate));
        } catch (ParseException e) {
            //字符串的时间格式换掉
            return parseSimpleAge(bodyDate);
        }
        //由于format.format() 出现的是字符串，要将字符串转换为数字进行操作
        String birYear = yearformat.format(birthday);
        String nowYear = yearformat.format(now);
        String birMonth = monthFormat.format(birthday);
        String nowMonth = monthFormat.format(now);


        // The year difference is only a first estimate, and the MMdd check below may lower it by
        // one.
        age = Integer.parseInt(nowYear) - Integer.parseInt(birYear);
        // "MMdd" is zero-padded, so string comparison orders month and day correctly: a year
        // difference of 34, with a birthday later this year, even later this month, gives 33.
        // Otherwise it gives 34.
        int result = nowMonth.compareTo(birMonth);
        if (result < 0) {
            age--;
        }
        // A birth date after today makes age negative, and that is reported as -1.
        return age < 0 ? -1 : age;
    }

    /**
     * Handles date-only "yyyy-MM-dd" input. Unlike getAge, it returns 0 when parsing fails or the
     * date lies in the future, so a caller cannot tell those cases apart from a newborn.
     */
    private static int parseSimpleAge(String bodyDate) {
        Date birthday;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat yearformat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMdd");
        int age = 0;
        try {
            birthday = dateFormat.parse(String.valueOf(bodyDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        Date now = new Date();

        //由于format.format() 出现的是字符串，要将字符串转换为数字进行操作
        String birYear = yearformat.format(birthday);
        String nowYear = yearformat.format(now);
        String birMonth = monthFormat.format(birthday);
        String nowMonth = monthFormat.format(now);


        age = Integer.parseInt(nowYear) - Integer.parseInt(birYear);
        // The comparison is "strictly before". If today is "0315" and the birthday is "0420", the
        // result is negative and the age drops by one. If both are "0315", the result is 0, so the
        // new age counts from the birthday itself.
        int result = nowMonth.compareTo(birMonth);
        if (result < 0) {
            age--;
        }
        // A negative age is clamped to 0 here, whereas getAge uses -1 for it.
        return age < 0 ? 0 : age;
    }



    /*******************************主动筛查菜单/回顾性菜单 start*************************************/
    /**
     * 主动筛查
     * @param groupState 0:待入组 1:试验中 2:已锁定 7:已退出 8：已剔除 9：筛选未通过
     * @return 菜单类型
     */
    public static int getMenuTypeProactive(String groupState){
        // Exited and deleted patients share one menu type, so both get the same swipe menu.
        if (PATIENT_EXITED.equals(groupState)
                || PATIENT_DELETED.equals(groupState)) {
            return MENU_TYPE_EXITED;
        } else if (PATIENT_LOCKED.equals(groupState)) {
            return MENU_TYPE_LOCKED;
        } else if (PATIENT_WAIT_INGROUP.equals(groupState)) {
            return MENU_TYPE_INGROUP;
        } else if (PATIENT_EXPERIMENTING.equals(groupState)) {
            return MENU_TYPE_EXPERIMENT;
        }
        // Code "9" (failed screening), null and any unknown value all return -1. createMenu adds
        // no items for that view type.
        return -1;
    }

    /**
     * 回顾性筛查 菜单
     * @return
     */
    public static int getMenuTypeRetrospective(){
        // The result is -1 whatever the patient, so every list using it gets the "no menu" type.
        return -1;
    }


    public static void createMenu(Context context, SwipeMenu menu) {
        // Each case reads back a MENU_TYPE_* value set by getMenuTypeProactive. Any other view
        // type, such as -1, falls through and leaves the menu empty.
        switch (menu.getViewType()) {
            case MENU_TYPE_EXITED:
                MenuCreator.getMenuExited(context, menu);
                break;
            case MENU_TYPE_LOCKED:
                MenuCreator.getMenuLocked(context, menu);
                break;
            case MENU_TYPE_INGROUP:
                MenuCreator.getMenuWaitInGroup(context, menu);
                break;
            case MENU_TYPE_EXPERIMENT:
                MenuCreator.getMenuExperimenting(context, menu);
                break;
        }
    }
    /*******************************主动筛查菜单 end***************************************************/

}
