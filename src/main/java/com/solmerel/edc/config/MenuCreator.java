/*
 * Static builders that append swipe-menu items for a patient row according to its state: waiting
 * to enroll, in study, locked, exited, or deletable. Each adds one or two white items with 14-size
 * titles, and the order of the calls fixes each item's click index.
 */
package com.solmerel.edc.config;

import android.content.Context;
import android.graphics.Color;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.galnevan.library.utils.DisplayUtil;
import com.solmerel.edc.R;

public class MenuCreator {


    //等待入组
    public static void getMenuWaitInGroup(Context context, SwipeMenu menu){
        // Enroll is index 0 and leave project is index 1, both width 74.
        SwipeMenuItem item2 = new SwipeMenuItem(context);
        item2.setBackground(context.getResources().getDrawable(R.drawable.menu_2_bg));
        item2.setWidth(DisplayUtil.dip2px(context, 74));
        item2.setTitle("入组");
        item2.setTitleSize(14);
        item2.setTitleColor(Color.WHITE);
        menu.addMenuItem(item2);

        SwipeMenuItem item = new SwipeMenuItem(context);
        item.setBackground(context.getResources().getDrawable(R.drawable.menu_3_bg));
        item.setWidth(DisplayUtil.dip2px(context, 74));
        item.setTitle("退出项目");
        item.setTitleSize(14);
        item.setTitleColor(Color.WHITE);
        menu.addMenuItem(item);
    }

    //研究中
    public static void getMenuExperimenting(Context context, SwipeMenu menu){
        // The order differs from getMenuWaitInGroup: leave project is index 0 and lock is index 1,
        // so the same index means different actions in different states.
        SwipeMenuItem item = new SwipeMenuItem(context);
        item.setBackground(context.getResources().getDrawable(R.drawable.menu_3_bg));
        item.setWidth(DisplayUtil.dip2px(context, 74));
        item.setTitle("退出项目");
        item.setTitleSize(14);
        item.setTitleColor(Color.WHITE);
        menu.addMenuItem(item);

        SwipeMenuItem item2 = new SwipeMenuItem(context);
        item2.setBackground(context.getResources().getDrawable(R.drawable.menu_4_bg));
        item2.setWidth(DisplayUtil.dip2px(context, 74));
        item2.setTitle("锁定");
        item2.setTitleSize(14);
        item2.setTitleColor(Color.WHITE);
        menu.addMenuItem(item2);


    }

    //已经锁定
    public static void getMenuLocked(Context context, SwipeMenu menu){
        // Single-item menus use width 90 instead of 74.
        SwipeMenuItem item2 = new SwipeMenuItem(context);
        item2.setBackground(context.getResources().getDrawable(R.drawable.menu_4_bg));
        item2.setWidth(DisplayUtil.dip2px(context, 90));
        item2.setTitle("解锁");
        item2.setTitleSize(14);
        item2.setTitleColor(Color.WHITE);
        menu.addMenuItem(item2);
    }

    //已退出
    public static void getMenuExited(Context context, SwipeMenu menu){
        // An exited patient is offered only enrolment, on the same menu_2_bg background as the
        // enroll item for waiting patients.
        SwipeMenuItem item2 = new SwipeMenuItem(context);
        item2.setBackground(context.getResources().getDrawable(R.drawable.menu_2_bg));
        item2.setWidth(DisplayUtil.dip2px(context, 90));
        item2.setTitle("入组");
        item2.setTitleSize(14);
        item2.setTitleColor(Color.WHITE);
        menu.addMenuItem(item2);
    }

    //删除
    public static void getMenuDelete(Context context, SwipeMenu menu){
        // Delete shares the menu_3_bg background used by leave project.
        SwipeMenuItem item2 = new SwipeMenuItem(context);
        item2.setBackground(context.getResources().getDrawable(R.drawable.menu_3_bg));
        item2.setWidth(DisplayUtil.dip2px(context, 90));
        item2.setTitle("删除");
        item2.setTitleSize(14);
        item2.setTitleColor(Color.WHITE);
        menu.addMenuItem(item2);
    }

}
