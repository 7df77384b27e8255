/*
 * Callback base that reads the response body as text, logs it, and parses it as a JSON array with
 * the shared Gson instance.
 */
package com.solmerel.edc.http.result;

import com.galnevan.library.log.LogUtil;
import com.galnevan.library.okhttp.callback.Callback;
import com.galnevan.library.utils.GsonUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public abstract class ListStringCallBack extends Callback<List<String>> {

    public ListStringCallBack() {
    }

    @Override
    public List<String> parseNetworkResponse(Response response, int id) throws IOException {
        String data = response.body().string();
        LogUtil.Http("response : " + data);
        // With raw List.class, Gson builds each element by its default mapping for that JSON
        // value, not by a declared element type.
        return GsonUtil.getGson().fromJson(data, List.class);
    }
}
