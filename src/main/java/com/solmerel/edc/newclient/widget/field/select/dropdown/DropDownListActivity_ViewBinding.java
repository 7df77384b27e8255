/*
 * Binds the activity's title, list and search view fields to the views with matching ids, and
 * clears those fields on unbind.
 */
package com.solmerel.edc.newclient.widget.field.select.dropdown;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;
import com.solmerel.edc.views.SearchView;

import sydelio.crabyter.view.title.UniteTitle;

public class DropDownListActivity_ViewBinding implements Unbinder {
  private DropDownListActivity target;

  public DropDownListActivity_ViewBinding(DropDownListActivity target) {
    // Uses the window's decor view as the lookup root, so this must run after setContentView or
    // the required views are not found.
    this(target, target.getWindow().getDecorView());
  }

  public DropDownListActivity_ViewBinding(DropDownListActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    DropDownListActivity target = this.target;
    // A second unbind throws, because target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.listview = null;
    target.searchView = null;
  }
}
