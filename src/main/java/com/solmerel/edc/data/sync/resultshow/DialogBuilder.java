/*
 * Fluent contract for the sync result dialog: each setter returns the builder for chaining, and
 * show displays the dialog.
 */
package com.solmerel.edc.data.sync.resultshow;

import sydelio.crabyter.view.alertview.AlertView;
import sydelio.crabyter.view.alertview.OnAlertItemClickListener;

public interface DialogBuilder {
    DialogBuilder setOthers(String[] Destructive);

    DialogBuilder setCancelable(boolean isCancelable);

    DialogBuilder setStyle(AlertView.Style style);

    DialogBuilder setOnItemClickListener(OnAlertItemClickListener onAlertItemClickListener);

    void show();
}
