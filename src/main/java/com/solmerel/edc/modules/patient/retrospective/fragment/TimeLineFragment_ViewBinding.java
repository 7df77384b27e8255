/*
 * Binds TimeLineFragment's event list and empty-text views from the inflated layout, and
 * findRequiredViewAsType fails when either id is missing. unbind nulls both fields and the stored
 * target, so a second unbind throws IllegalStateException.
 */
package com.solmerel.edc.modules.patient.retrospective.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

public class TimeLineFragment_ViewBinding implements Unbinder {
  private TimeLineFragment target;

  public TimeLineFragment_ViewBinding(TimeLineFragment target, View source) {
    this.target = target;

    target.eventListView = Utils.findRequiredViewAsType(source, R.id.event_listview, "field 'eventListView'", ListView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_svop, "field 'emptyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeLineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventListView = null;
    target.emptyTv = null;
  }
}
