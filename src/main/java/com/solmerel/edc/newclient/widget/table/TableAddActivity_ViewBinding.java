/*
 * Connects a TableAddActivity to its views. It looks up the title bar and row container in the
 * activity's window, or in a given view, and assigns them to the activity's fields.
 * findRequiredViewAsType fails immediately if either id is missing or has the wrong type. unbind
 * nulls both fields and the target, and a second unbind throws IllegalStateException.
 */
package com.solmerel.edc.newclient.widget.table;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class TableAddActivity_ViewBinding implements Unbinder {
  private TableAddActivity target;

  public TableAddActivity_ViewBinding(TableAddActivity target) {
    // Uses the window's decor view as the root, so the views are searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public TableAddActivity_ViewBinding(TableAddActivity target, View view) {
    this.target = target;
    target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", UniteTitle.class);
    target.contentContainer = Utils.findRequiredViewAsType(view, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TableAddActivity tableAddActivity = this.target;
    // target being null means unbind already ran, which is the case that throws.
    if (tableAddActivity != null) {
      this.target = null;
      tableAddActivity.title = null;
      tableAddActivity.contentContainer = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
