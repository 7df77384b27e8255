/*
 * Callback base that reads the whole response body as text, logs it, and parses it as a JSON array
 * of Address objects with the shared Gson instance.
 */
package com.solmerel.edc.http.result;

import com.galnevan.library.data.bean.Address;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.okhttp.callback.Callback;
import com.galnevan.library.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public abstract class ListAddressCallBack extends Callback<List<Address>> {

    public ListAddressCallBack() {
    }

    @Override
    public List<Address> parseNetworkResponse(Response response, int id) throws IOException {
        String data = response.body().string();
        LogUtil.Http("response : " + data);
        // The anonymous TypeToken keeps the Address element type, which List.class alone would
        // lose.
        return GsonUtil.getGson().fromJson(data, new TypeToken<List<Address>>() {
        }.getType());
    }
}
