/*
 * Configures a QueryDialog in a fluent style for callers that use IParamsBuilder. Each method
 * passes its value to the matching dialog setter and returns this builder; getDialog hands back
 * the same dialog, which the caller must show itself.
 */
package com.solmerel.edc.modules.patient.query.view;

import android.content.Context;

import com.galnevan.library.data.bean.Message;

/**
 * 质疑窗口, builder
 */

public class QueryParamsBuilder implements IParamsBuilder {

    QueryDialog queryDialog;

    public QueryParamsBuilder(Context context) {
        // The dialog is created and bound here, so msgBean can write the sender name into its
        // views straight away.
        queryDialog = new QueryDialog(context);
    }


    @Override
    public IParamsBuilder fieldDataId(int id) {
        queryDialog.setTFieldDataId(id);
        return this;
    }

    @Override
    public IParamsBuilder crfId(int id) {
        queryDialog.setCrfId(id);
        return this;
    }

    @Override
    public IParamsBuilder visitId(int id) {
        queryDialog.setVisitId(id);
        return this;
    }

    @Override
    public IParamsBuilder msgBean(Message bean) {
        // A null bean is ignored by the dialog, which then opens in the new-query scene.
        queryDialog.setMsgBean(bean);
        return this;
    }

    @Override
    public IParamsBuilder listener(QueryListener listener) {
        queryDialog.setMessageListener(listener);
        return this;
    }

    @Override
    public QueryDialog getDialog() {
        return queryDialog;
    }

}
