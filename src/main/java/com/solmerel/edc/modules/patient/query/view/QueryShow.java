package com.solmerel.edc.modules.patient.query.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a query dialog built by QueryParamsBuilder.
 */
public final class QueryShow {

    private QueryShow() {
    }

    /**
     * Shows the dialog with the given dismiss listener. A dialog cannot be shown over a finishing
     * activity; then the listener is told at once, as if the dialog had been dismissed.
     */
    public static void showQueryDialog(Context context, QueryDialog dialog,
                                       DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            if (onDismissListener != null)
                onDismissListener.onDismiss(dialog);
            return;
        }
        dialog.show();
    }
}
