/*
 * Keeps the status of the CRF currently being edited in static fields, maps status codes to
 * labels, colours and edit or query rules, and builds swipe-menu items for CRF rows.
 * getCrfMenuType turns a status string into a menu type, which is expected as the SwipeMenu view
 * type; editPatientMenu reads it back to add a lock or unlock item. The state is shared by the
 * whole process, so setCurrentCrfStatus has to be called when a CRF is opened, and doing so also
 * clears the save type.
 */
package com.solmerel.edc.config;

import android.content.Context;
import android.graphics.Color;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.galnevan.library.utils.DisplayUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.modules.patient.status.IGenericStatus;

public class CrfInfo {
    /**
     * Menu-type codes and INFO_ status codes are separate families whose values overlap (5 is both
     * CRF_MENU_LOCK_IMGMISS_CANCEL and INFO_INPUT_DONE), so a value's meaning depends on which
     * method produced it.
     */
    public static final int CRF_MENU_UNLOCK_IMGMISS = 1;
    public static final int CRF_MENU_LOCK_IMGMISS = 2;
    public static final int CRF_MENU_NONE = -1;
    public static final int INFO_UNINPUT = 0;
    public static final int INFO_INPUTING = 1;
    public static final int INFO_INPUT_DONE = 5;
    public static final int INFO_QUERY = 8;
    public static final int INFO_LOCKED = 7;
    public static final int CRF_MENU_UNLOCK_IMGMISS_CANCEL = 4;
    public static final int CRF_MENU_LOCK_IMGMISS_CANCEL = 5;
    public static final int CRF_MENU_LOCK = 11;
    public static final int CRF_MENU_UNLOCK = 12;

    /**
     * -1 means no save type chosen; setSaveType stores 1 for QA and 0 otherwise, and
     * setCurrentCrfStatus puts it back to -1 so a previous CRF's choice does not carry over.
     */
    private static int saveType = CRF_MENU_NONE;
    public static void setCurrentCrfStatus(int crfStatus) {
        CrfInfo.saveType = CRF_MENU_NONE;

        CrfInfo.currentCrfStatus = crfStatus;
    }
    public static void setSaveType(boolean isQA) {
        CrfInfo.saveType = isQA?1:0;
    }

    public static int getSaveType(){
        return CrfInfo.saveType;
    }

    /**
     * Starts at INFO_UNINPUT and returns there through resetEditable; getNotLocked and
     * getIsFinished read it.
     */
    private static int currentCrfStatus = INFO_UNINPUT;

    public static boolean getNotLocked() {
        // Any status except 7 counts as not locked, including codes that getStatus labels unknown.
        if (currentCrfStatus == CrfInfo.INFO_LOCKED) return false;
        return true;
    }

    //已经完成录入
    public static boolean getIsFinished() {
        // Only status 5 counts; 8 returns false here even though getStatus gives it the completed
        // label.
        return currentCrfStatus == CrfInfo.INFO_INPUT_DONE;
    }

    public static void resetEditable() {
        currentCrfStatus = INFO_UNINPUT;
    }


    /**
     * Only statuses 0 and 1 allow changes; for example 5, 7 and 8 all return false.
     */
    public static boolean couldChange(int crfStatus){
        boolean result = true;
        //处于这两种状态下可以做处理
        if(crfStatus == INFO_UNINPUT || crfStatus == INFO_INPUTING )
            return result;
        else
            return false;
    }
    /**
     *
     * @param crfStatus
     * @return true 可质疑 反之不可
     */
    public static boolean couldQueryByStatus(String crfStatus){
        // Compares the text against "5" and "8", so "05" or " 5" return false; empty input returns
        // false before any comparison.
        if (TextUtils.isEmpty(crfStatus)) return false;
        return crfStatus.equals(String.valueOf(INFO_INPUT_DONE)) || crfStatus.equals(String.valueOf(INFO_QUERY));
    }


    //状态处理
    public static void getStatus(int crfStatus, IGenericStatus status) {
        //0-未输入 ，1-录入中 ，5-完成，8-等待质疑回复 注7-已锁定
        switch (crfStatus) {
            // Each case calls setStatusValue once; 8 shares the completed label with 5 but uses
            // colour c15 instead of c19, and any code outside the five known ones gets the unknown
            // label.
            case INFO_UNINPUT:
                status.setStatusValue("未录入", R.color.c15);
                break;
            case INFO_INPUTING:
                status.setStatusValue("录入中", R.color.c15);
                break;
            case INFO_INPUT_DONE:
                status.setStatusValue("已完成", R.color.c19);
                break;
            case INFO_QUERY:
                status.setStatusValue("已完成", R.color.c15);
                break;
            case INFO_LOCKED:
                status.setStatusValue("已锁定", R.color.c18);
                break;
            default:
                status.setStatusValue("未知", R.color.c15);
                break;
        }
    }

    //获取crf菜单类型
    public static int getCrfMenuType(String crfStatus) {
        // Null and non-numeric text both give -1 (CRF_MENU_NONE). Worked cases: "5" parses to 5
        // and gives CRF_MENU_LOCK (11), "7" gives CRF_MENU_UNLOCK (12), and "8" or "0" give -1.
        if (crfStatus == null) return -1;
        int intStatus = CRF_MENU_NONE;
        try {
            intStatus = Integer.parseInt(crfStatus);
        } catch (NumberFormatException e) {
            return CRF_MENU_NONE;
        }

        switch (intStatus) {
            case INFO_INPUT_DONE:
                //完成 锁定
                return CRF_MENU_LOCK;

            case INFO_LOCKED:
                //锁定状态
                return CRF_MENU_UNLOCK;

            default:
                return CRF_MENU_NONE;
        }
    }

    public static void editPatientMenu(Context context, SwipeMenu menu) {
        // Only view types 11 and 12 add an item; any other type, including -1, leaves the menu as
        // it was.
        int crfStatus = menu.getViewType();

        switch (crfStatus) {
            case CRF_MENU_LOCK:
                menuLOCK(context, menu);
                break;

            case CRF_MENU_UNLOCK:
                menuUNLOCK(context, menu);
                break;


        }
    }

    /**
     * The builders append items in a fixed order, and the swipe-menu library reports clicks by
     * item index: the lock or unlock item (width 74) comes first where present, then the
     * photo-missing item (width 90).
     */
    public static void menuUNLOCK(Context context, SwipeMenu menu) {
        SwipeMenuItem item2 = new SwipeMenuItem(context);
        item2.setBackground(context.getResources().getDrawable(R.drawable.menu_4_bg));
        item2.setWidth(DisplayUtil.dip2px(context, 74));
        item2.setTitle("解锁");
        item2.setTitleSize(14);
        item2.setTitleColor(Color.WHITE);
        menu.addMenuItem(item2);
    }

    public static void menuLOCK(Context context, SwipeMenu menu) {
        SwipeMenuItem item2 = new SwipeMenuItem(context);
        item2.setBackground(context.getResources().getDrawable(R.drawable.menu_4_bg));
        item2.setWidth(DisplayUtil.dip2px(context, 74));
        item2.setTitle("锁定");
        item2.setTitleSize(14);
        item2.setTitleColor(Color.WHITE);
        menu.addMenuItem(item2);
    }

    /**
     * Index 0 unlocks and index 1 marks photos as missing.
     */
    public static void menuUNLOCK_IMGMISS(Context context, SwipeMenu menu) {
        SwipeMenuItem item2 = new SwipeMenuItem(context);
        item2.setBackground(context.getResources().getDrawable(R.drawable.menu_4_bg));
        item2.setWidth(DisplayUtil.dip2px(context, 74));
        item2.setTitle("解锁");
        item2.setTitleSize(14);
        item2.setTitleColor(Color.WHITE);
        menu.addMenuItem(item2);
        SwipeMenuItem item1 = new SwipeMenuItem(context);
        item1.setBackground(context.getResources().getDrawable(R.drawable.menu_1_bg));
        item1.setWidth(DisplayUtil.dip2px(context, 90));
        item1.setTitle("标记照片缺失");
        item1.setTitleSize(14);
        item1.setTitleColor(Color.WHITE);
        menu.addMenuItem(item1);
    }


    /**
     * Index 0 locks and index 1 marks photos as missing.
     */
    public static void menuLOCK_IMGMISS(Context context, SwipeMenu menu) {
        SwipeMenuItem item2 = new SwipeMenuItem(context);
        item2.setBackground(context.getResources().getDrawable(R.drawable.menu_4_bg));
        item2.setWidth(DisplayUtil.dip2px(context, 74));
        item2.setTitle("锁定");
        item2.setTitleSize(14);
        item2.setTitleColor(Color.WHITE);
        menu.addMenuItem(item2);
        SwipeMenuItem item1 = new SwipeMenuItem(context);
        item1.setBackground(context.getResources().getDrawable(R.drawable.menu_1_bg));
        item1.setWidth(DisplayUtil.dip2px(context, 90));
        item1.setTitle("标记照片缺失");
        item1.setTitleSize(14);
        item1.setTitleColor(Color.WHITE);
        menu.addMenuItem(item1);
    }

    /**
     * Index 0 unlocks and index 1 cancels the photo-missing mark.
     */
    public static void menuUNLOCK_IMGMISS_CANCEL(Context context, SwipeMenu menu) {
        SwipeMenuItem item2 = new SwipeMenuItem(context);
        item2.setBackground(context.getResources().getDrawable(R.drawable.menu_4_bg));
        item2.setWidth(DisplayUtil.dip2px(context, 74));
        item2.setTitle("解锁");
        item2.setTitleSize(14);
        item2.setTitleColor(Color.WHITE);
        menu.addMenuItem(item2);
        SwipeMenuItem item1 = new SwipeMenuItem(context);
        item1.setBackground(context.getResources().getDrawable(R.drawable.menu_1_bg));
        item1.setWidth(DisplayUtil.dip2px(context, 90));
        item1.setTitle("取消照片缺失");
        item1.setTitleSize(14);
        item1.setTitleColor(Color.WHITE);
        menu.addMenuItem(item1);
    }

    /**
     * Index 0 locks and index 1 cancels the photo-missing mark.
     */
    public static void menuLOCK_IMGMISS_CANCEL(Context context, SwipeMenu menu) {
        SwipeMenuItem item2 = new SwipeMenuItem(context);
        item2.setBackground(context.getResources().getDrawable(R.drawable.menu_4_bg));
        item2.setWidth(DisplayUtil.dip2px(context, 74));
        item2.setTitle("锁定");
        item2.setTitleSize(14);
        item2.setTitleColor(Color.WHITE);
        menu.addMenuItem(item2);
        SwipeMenuItem item1 = new SwipeMenuItem(context);
        item1.setBackground(context.getResources().getDrawable(R.drawable.menu_1_bg));
        item1.setWidth(DisplayUtil.dip2px(context, 90));
        item1.setTitle("取消照片缺失");
        item1.setTitleSize(14);
        item1.setTitleColor(Color.WHITE);
        menu.addMenuItem(item1);
    }

    public static void menuIMGMISS(Context context, SwipeMenu menu) {
        // Single item at index 0 that marks photos as missing, with no lock control.
        SwipeMenuItem item1 = new SwipeMenuItem(context);
        item1.setBackground(context.getResources().getDrawable(R.drawable.menu_1_bg));
        item1.setWidth(DisplayUtil.dip2px(context, 90));
        item1.setTitle("标记照片缺失");
        item1.setTitleSize(14);
        item1.setTitleColor(Color.WHITE);
        menu.addMenuItem(item1);
    }

    public static void menuIMGMISS_CANCEL(Context context, SwipeMenu menu) {
        // Single item at index 0 that cancels the photo-missing mark.
        SwipeMenuItem item1 = new SwipeMenuItem(context);
        item1.setBackground(context.getResources().getDrawable(R.drawable.menu_1_bg));
        item1.setWidth(DisplayUtil.dip2px(context, 90));
        item1.setTitle("取消照片缺失");
        item1.setTitleSize(14);
        item1.setTitleColor(Color.WHITE);
        menu.addMenuItem(item1);
    }
}
