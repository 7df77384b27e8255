/*
 * Base for the request classes: serializes request bodies to JSON through the shared Gson
 * instance, and turns a CallResult of 0 into a dialog showing the server's error message.
 */
package com.solmerel.edc.network.request;

import android.content.Intent;

import com.galnevan.library.base.App;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.tools.DialogActivity;

import java.util.List;

public class BaseRequest {

    protected static String getJson(Object data) {
        return GsonUtil.getGson().toJson(data);
    }

    protected static String getArrayJson(List<CrfSection> sections) {
        return GsonUtil.getGson().toJson(sections);
    }

    /**
     * Returns false only for CallResult 0, after starting DialogActivity with the error message;
     * any other value, including 1, returns true. FLAG_ACTIVITY_NEW_TASK is needed because the
     * activity is started from the application context rather than an activity.
     */
    public static boolean dealResponse(BaseResult baseResult) {
        if (baseResult.CallResult == 0) {
            Intent intent = new Intent(App.getApp(), DialogActivity.class);
            intent.putExtra("msg", baseResult.getErrorMessage());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getApp().startActivity(intent);
            return false;
        }
        if (baseResult.CallResult == 1) {
        }
        return true;
    }
}
