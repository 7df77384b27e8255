/*
 * Generated view binding for the home data-source fragment: the constructor looks up seven views
 * by id in the inflated layout and puts them in the fragment's fields, and unbind sets them back
 * to null.
 */
package com.solmerel.edc.modulephoto.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnevan.library.recyclerview.LRecyclerView;
import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.view.HomeEmptyPhotoView;

public class FragmentHomeDataSource_ViewBinding implements Unbinder {
  private FragmentHomeDataSource target;

  @UiThread
  public FragmentHomeDataSource_ViewBinding(FragmentHomeDataSource target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing from the layout or the view has another type.
    target.titleMenuAllStudy = Utils.findRequiredViewAsType(source, R.id.photo_title_menu_study, "field 'titleMenuAllStudy'", TextView.class);
    target.titleMenuFilter = Utils.findRequiredViewAsType(source, R.id.photo_title_menu_filter, "field 'titleMenuFilter'", ImageButton.class);
    target.titleMenuSync = Utils.findRequiredViewAsType(source, R.id.photo_title_menu_sync, "field 'titleMenuSync'", ImageButton.class);
    target.mTaskListView = Utils.findRequiredViewAsType(source, R.id.data_source_recyclerview, "field 'mTaskListView'", LRecyclerView.class);
    target.mAddTask = Utils.findRequiredViewAsType(source, R.id.add_task, "field 'mAddTask'", FloatingActionButton.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.home_top_bar, "field 'titleLayout'", RelativeLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_data_source, "field 'mEmptyView'", HomeEmptyPhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentHomeDataSource target = this.target;
    // Calling unbind a second time throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields null again, the fragment's null checks skip view work once the view is gone.
    target.titleMenuAllStudy = null;
    target.titleMenuFilter = null;
    target.titleMenuSync = null;
    target.mTaskListView = null;
    target.mAddTask = null;
    target.titleLayout = null;
    target.mEmptyView = null;
  }
}
