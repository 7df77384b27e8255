package com.solmerel.edc.network.callback;

import com.galnevan.library.http.MDBaseResponseCallBack;
import com.galnevan.library.http.ResultCallback;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.network.request.BaseRequest;

/**
 * Passes a BaseResult through BaseRequest.dealResponse, which shows the server's error message
 * when CallResult is 0, and then hands the result and any error on to the caller's callback.
 */
public class CallResultInfoResultCallback extends ResultCallback<BaseResult> {

    private MDBaseResponseCallBack<BaseResult> callBack;

    public CallResultInfoResultCallback(MDBaseResponseCallBack<BaseResult> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onError(Exception e) {
        if (callBack != null) {
            callBack.onError(e);
        }
    }

    @Override
    public void onResponse(BaseResult result) {
        if (result != null) {
            BaseRequest.dealResponse(result);
        }
        if (callBack != null) {
            callBack.onResponse(result);
        }
    }
}
