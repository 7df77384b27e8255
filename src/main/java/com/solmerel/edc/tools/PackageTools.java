/*
 * Reads this app's own package info from the package manager. It also logs the current call site
 * and its caller for debugging.
 */
package com.solmerel.edc.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galnevan.library.log.LogUtil;

public class PackageTools {

    public static PackageInfo getPackageInfo(Context context) {
        // Returns null when the lookup fails, after printing the stack trace.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 输出当前方法的堆栈信息,LOG使用
     */
    public static synchronized void printStackMethodName() {
        try {
            // In a new Throwable's trace, element 0 is this method and element 1 is its caller.
            // The caller's class, method and line are logged first, then this method's own.
            // Exceptions are swallowed so logging never breaks the caller, and synchronized keeps
            // the two lines of one call together.
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            if (stacks.length >= 2) {
                LogUtil.Event("StackInfo : " + new StringBuffer().append("class: ").append(stacks[1].getClassName()).append("; method: ")
                        .append(stacks[1].getMethodName()).append("; number: ").append(stacks[1].getLineNumber()).toString());
                LogUtil.Event("StackInfo : " + new StringBuffer().append("class: ").append(stacks[0].getClassName()).append("; method: ")
                        .append(stacks[0].getMethodName()).append("; number: ").append(stacks[0].getLineNumber()).toString());
            } else if (stacks.length == 1) {
                LogUtil.Event("StackInfo : " + new StringBuffer().append("class: ").append(stacks[0].getClassName()).append("; method: ")
                        .append(stacks[0].getMethodName()).append("; number: ").append(stacks[0].getLineNumber()).toString());

            }
        } catch (Exception e) {
        }
    }
}
