/*
 * Fluent setters for a query dialog's crf, visit, field data id, message and listener, finished by
 * getDialog.
 */
package com.solmerel.edc.modules.patient.query.view;

import com.galnevan.library.data.bean.Message;

public interface IParamsBuilder {

    IParamsBuilder crfId(int crfId);

    IParamsBuilder msgBean(Message msgBean);

    IParamsBuilder visitId(int visitId);

    IParamsBuilder fieldDataId(int fieldDataId);

    IParamsBuilder listener(QueryListener listener);

    QueryDialog getDialog();
}
