// Stand-in for the picker-view library's OnTimeSelectListener (no registry serves the library);
// written from this app's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * @param date the chosen date and time
     * @param v    the picker's view
     */
    void onTimeSelect(Date date, View v);
}
