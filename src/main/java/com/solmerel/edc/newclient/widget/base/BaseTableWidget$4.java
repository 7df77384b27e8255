/*
 * Sets the owning table widget's saveDefault flag when a server call returns result code 1, so a
 * later distributeDefaultValue skips scheduling its delayed save; errors change nothing.
 */
package com.solmerel.edc.newclient.widget.base;

import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;

import okhttp3.Call;

class BaseTableWidget$4 extends MCallBack<BaseResult> {
    final BaseTableWidget widget;

    BaseTableWidget$4(BaseTableWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onResponse(BaseResult response, int id) {
        if (response.getCallResult() == 1) {
            this.widget.saveDefault = true;
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }
}
