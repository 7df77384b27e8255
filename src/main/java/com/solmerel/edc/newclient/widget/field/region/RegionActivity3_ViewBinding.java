/*
 * Looks up the title, search view and list of RegionActivity3 by id and stores them in its fields;
 * unbind sets those fields back to null. The one-argument constructor searches the activity's
 * decor view, and findRequiredViewAsType fails if a view is missing or of another type. Because
 * target is nulled on the first unbind, a second call throws IllegalStateException.
 */
package com.solmerel.edc.newclient.widget.field.region;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;
import com.solmerel.edc.views.SearchView;

import sydelio.crabyter.view.title.UniteTitle;

public class RegionActivity3_ViewBinding implements Unbinder {
  private RegionActivity3 target;

  public RegionActivity3_ViewBinding(RegionActivity3 target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegionActivity3_ViewBinding(RegionActivity3 target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", UniteTitle.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'mSearchView'", SearchView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    RegionActivity3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSearchView = null;
    target.mListView = null;
  }
}
