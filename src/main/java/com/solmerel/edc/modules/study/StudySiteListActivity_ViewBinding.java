/*
 * Finds the activity's back text, site list and title views in a root view and assigns them to its
 * package-visible fields; unbind sets those fields back to null.
 */
package com.solmerel.edc.modules.study;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnevan.library.recyclerview.LRecyclerView;
import com.solmerel.edc.R;

public class StudySiteListActivity_ViewBinding implements Unbinder {
  private StudySiteListActivity target;

  public StudySiteListActivity_ViewBinding(StudySiteListActivity target) {
    // Uses the window's decor view as the root, so it only finds the views after setContentView
    // has run.
    this(target, target.getWindow().getDecorView());
  }

  public StudySiteListActivity_ViewBinding(StudySiteListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with the field name in the message, when the id is missing
    // from the layout or has another type.
    target.backTextView = Utils.findRequiredViewAsType(source, R.id.left_text, "field 'backTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_study_site, "field 'mRecyclerView'", LRecyclerView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    StudySiteListActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTextView = null;
    target.mRecyclerView = null;
    target.tvName = null;
  }
}
