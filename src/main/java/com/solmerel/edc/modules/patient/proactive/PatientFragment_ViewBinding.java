/*
 * Connects PatientFragment's mMenuListView to the view with id listview, failing if it is absent
 * or of another type. unbind clears the field and the target, and calling it a second time throws
 * IllegalStateException.
 */
package com.solmerel.edc.modules.patient.proactive;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solmerel.edc.R;

public class PatientFragment_ViewBinding implements Unbinder {
  private PatientFragment target;

  public PatientFragment_ViewBinding(PatientFragment target, View source) {
    this.target = target;

    target.mMenuListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mMenuListView'", SwipeMenuListView.class);
  }

  @Override
  public void unbind() {
    PatientFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuListView = null;
  }
}
