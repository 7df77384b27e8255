/*
 * Callback base that reads the response body as text, logs it, and parses it as a JSON array of
 * PatientCrfTree objects with the shared Gson instance.
 */
package com.solmerel.edc.http.result;

import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.okhttp.callback.Callback;
import com.galnevan.library.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public abstract class ListPatientCrfTreeCallBack extends Callback<List<PatientCrfTree>> {

    public ListPatientCrfTreeCallBack() {
    }

    @Override
    public List<PatientCrfTree> parseNetworkResponse(Response response, int id) throws IOException {
        String data = response.body().string();
        LogUtil.Http("response : " + data);
        // The anonymous TypeToken keeps the PatientCrfTree element type that a raw List.class
        // would drop.
        return GsonUtil.getGson().fromJson(data, new TypeToken<List<PatientCrfTree>>() {
        }.getType());
    }
}
