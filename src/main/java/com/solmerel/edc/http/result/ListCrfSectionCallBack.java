/*
 * Callback base that reads the response body as text, logs it, and turns it into a list of
 * CrfSection objects with the shared Gson instance.
 */
package com.solmerel.edc.http.result;

import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.okhttp.callback.Callback;
import com.galnevan.library.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public abstract class ListCrfSectionCallBack extends Callback<List<CrfSection>> {

    public ListCrfSectionCallBack() {
    }

    @Override
    public List<CrfSection> parseNetworkResponse(Response response, int id) throws IOException {
        String data = response.body().string();
        LogUtil.Http("response : " + data);
        // The TypeToken carries List<CrfSection> to Gson; with raw List.class, JSON objects would
        // come back as generic maps.
        return GsonUtil.getGson().fromJson(data, new TypeToken<List<CrfSection>>() {
        }.getType());
    }
}
