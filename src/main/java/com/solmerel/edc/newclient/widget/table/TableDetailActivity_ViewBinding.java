/*
 * Connects a TableDetailActivity to its title bar and row container, using the myTitle and
 * contentContainer ids. The ids are looked up in the window's decor view or in a given root view,
 * and lookup fails at once if either is missing. unbind clears both fields and the target, and
 * calling it twice throws IllegalStateException.
 */
package com.solmerel.edc.newclient.widget.table;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class TableDetailActivity_ViewBinding implements Unbinder {
  private TableDetailActivity target;

  public TableDetailActivity_ViewBinding(TableDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TableDetailActivity_ViewBinding(TableDetailActivity target, View view) {
    this.target = target;
    target.title = Utils.findRequiredViewAsType(view, R.id.myTitle, "field 'title'", UniteTitle.class);
    target.contentContainer = Utils.findRequiredViewAsType(view, R.id.contentContainer, "field 'contentContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TableDetailActivity tableDetailActivity = this.target;
    // A null target means the bindings were already released.
    if (tableDetailActivity != null) {
      this.target = null;
      tableDetailActivity.title = null;
      tableDetailActivity.contentContainer = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
