package com.solmerel.edc.modules.patient.status;

import android.widget.TextView;

/**
 * Writes a status label into a TextView. One setter can be shared by the rows of a list: point it
 * at the row's TextView with setTextView before each use.
 */
public class CrfStatusSetter implements IGenericStatus {
    private TextView textView;

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void setStatusValue(String text, int colorRes) {
        if (textView == null)
            return;
        textView.setText(text);
        textView.setTextColor(textView.getResources().getColor(colorRes));
    }
}
