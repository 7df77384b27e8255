/*
 * Fulfils the resolver contract by passing the string and target class straight to the shared Gson
 * instance's fromJson.
 */
package com.solmerel.edc.http.result;

import com.galnevan.library.utils.GsonUtil;

public class ResultResolver implements IResultResolver {

    @Override
    public <T> T transform(String data,Class<T> tClass){
        return GsonUtil.getGson().fromJson(data, tClass);
    }
}
