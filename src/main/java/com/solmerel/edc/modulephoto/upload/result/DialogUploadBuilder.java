/*
 * Chainable builder contract for an upload result dialog. The setters take an AlertView style,
 * extra button labels, cancelability and an item click listener, each returning the builder, and
 * show displays it.
 */
package com.solmerel.edc.modulephoto.upload.result;

import sydelio.crabyter.view.alertview.AlertView;
import sydelio.crabyter.view.alertview.OnAlertItemClickListener;

/**
 * 弹窗
 */
public interface DialogUploadBuilder {

    void show();

    DialogUploadBuilder setStyle(AlertView.Style style);

    DialogUploadBuilder setOthers(String[] others);

    DialogUploadBuilder setCancelable(boolean isCancelable);

    DialogUploadBuilder setOnItemClickListener(OnAlertItemClickListener onAlertItemClickListener);
}
