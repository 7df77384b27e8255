/*
 * Callback base that parses the response body as a JSON array of Study objects, first rewriting
 * each quoted single space to 0. On a Gson failure it trims trailing objects until the array
 * parses, or else rethrows as IOException.
 */
package com.solmerel.edc.http.result;

import com.galnevan.library.data.bean.Study;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.okhttp.callback.Callback;
import com.galnevan.library.utils.GsonUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public abstract class ListStudyCallBack extends Callback<List<Study>> {

    public ListStudyCallBack() {
    }

    @Override
    public List<Study> parseNetworkResponse(Response response, int id) throws IOException {
        String data = response.body().string();
        if (data.contains("\" \"")){
            // Example: "Count":" " becomes "Count":0.
            data = data.replace("\" \"","0");
            LogUtil.Http("response : replace space");
        }
        LogUtil.Http("response : " + data);
        try {
            return GsonUtil.getGson().fromJson(data, new TypeToken<List<Study>>() {
            }.getType());
        }catch (Exception e){
            List<Study> studies = cutStudy(data,e);
            if (studies == null) {
                throw new IOException(e);
            }
            return studies;
        }
    }

    // Drops the last study object and retries until the truncated list parses.
    private List<Study> cutStudy(String data,Exception e){
        LogUtil.Http("TooLongJson CutStudy");
        List<Study> studies = null;
        String newData = null;
        try
        {
            if (e instanceof JsonSyntaxException && null != data){
                // Example: "[{a},{b},{c" is cut to "[{a},{b" and closed with "}]" to give
                // "[{a},{b}]"; with no "},{" left, substring(0, -1) throws, and the method returns
                // null.
                newData = data.substring(0,data.lastIndexOf("},{"));
                studies = GsonUtil.getGson().fromJson(newData + "}]", new TypeToken<List<Study>>() {
                }.getType());
                LogUtil.Http("TooLongJson : oldLength " + data.length() + " newLength : " + newData.length() + " "+ newData);
            }
            return studies;
        }catch (Exception ex)
        {
            if (ex instanceof JsonSyntaxException){
                // Recursing on the cut text drops one more object per level; e stays the original
                // syntax error, so the check above still passes.
                return cutStudy(newData,e);
            }
            return null;
        }
    }
}
