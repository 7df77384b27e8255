/*
 * Looks up the eight views the home fragment uses from its root view and stores them in the
 * fragment's fields, then sets those fields back to null on unbind. The constructor must run after
 * the layout holding all these ids is inflated, because Utils.findRequiredViewAsType throws if an
 * id is missing or its view has another type. unbind can be called only once, because a second
 * call finds target already null and throws IllegalStateException.
 */
package com.solmerel.edc.modules.main.home;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnevan.library.recyclerview.LRecyclerView;
import com.solmerel.edc.R;
import com.solmerel.edc.views.SearchView;

public class FragmentHomeCrf_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind, then null; the null value marks the binding as cleared.
   */
  private FragmentHomeCrf target;

  public FragmentHomeCrf_ViewBinding(FragmentHomeCrf target, View source) {
    this.target = target;

    target.menuTitleAllStudy = Utils.findRequiredViewAsType(source, R.id.home_title_allstudy, "field 'menuTitleAllStudy'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.menuTitleMore = Utils.findRequiredViewAsType(source, R.id.home_title_menu, "field 'menuTitleMore'", ImageButton.class);
    target.titleSyncIcon = Utils.findRequiredViewAsType(source, R.id.home_title_sync, "field 'titleSyncIcon'", ImageButton.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.mySearchview, "field 'searchView'", SearchView.class);
    target.mPullListView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mPullListView'", LRecyclerView.class);
    target.mAddPatient = Utils.findRequiredViewAsType(source, R.id.add_patient, "field 'mAddPatient'", FloatingActionButton.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.home_top_bar, "field 'titleLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FragmentHomeCrf target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so a repeated unbind fails at the check above instead of
    // touching the fragment again.
    this.target = null;

    target.menuTitleAllStudy = null;
    target.cancel = null;
    target.menuTitleMore = null;
    target.titleSyncIcon = null;
    target.searchView = null;
    target.mPullListView = null;
    target.mAddPatient = null;
    target.titleLayout = null;
  }
}
