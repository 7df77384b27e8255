/*
 * Generic callback base whose parse target is the type argument a subclass fixes: String gets the
 * raw body, and any other type goes through the shared Gson instance.
 */
package com.solmerel.edc.http.result;

import com.galnevan.library.log.LogUtil;
import com.galnevan.library.okhttp.callback.Callback;
import com.galnevan.library.utils.GsonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class MCallBack<T> extends Callback<T> {

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        String data = response.body().string();
        LogUtil.Http("response : " + data);
        // The runtime class must directly extend MCallBack with an explicit type argument, as in
        // new MCallBack<Foo>(){}; a raw subclass makes this cast throw.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        try{
            if ((Class<String>) type.getActualTypeArguments()[0] == String.class) {
                LogUtil.Http("Result : String");
                return (T) data;
            }
        }catch (Exception e){
            LogUtil.Http(e.getMessage());
        }
        return GsonUtil.getGson().fromJson(data, type.getActualTypeArguments()[0]);
    }
}
