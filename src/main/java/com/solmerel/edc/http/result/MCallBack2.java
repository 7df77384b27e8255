/*
 * Generic callback base that returns the response body as-is when the subclass's type argument is
 * String, and otherwise parses it into that type with Gson.
 */
package com.solmerel.edc.http.result;

import com.galnevan.library.log.LogUtil;
import com.galnevan.library.okhttp.callback.Callback;
import com.galnevan.library.utils.GsonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class MCallBack2<T> extends Callback<T> {

    int taskId;

    public MCallBack2() {
    }

    public MCallBack2(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        String data = response.body().string();
        LogUtil.Http("response : " + data);
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        try{
            if (type.getActualTypeArguments()[0] == String.class) {
                return (T) data;
            }else {
                return GsonUtil.getGson().fromJson(data, type.getActualTypeArguments()[0]);
            }
        }catch (Exception e){
            // Any exception from the branches above parses the same text with the same type again,
            // so a JSON error surfaces from this second attempt.
            return GsonUtil.getGson().fromJson(data, type.getActualTypeArguments()[0]);
        }
    }
}
