/*
 * Looks up the activity's thirteen bound views in its layout, stores each in the matching
 * package-private field, and clears them all again on unbind. The two-argument constructor does
 * the lookups, with any view as the search root, and the one-argument form uses the activity's
 * window decor view. The stored target is the state shared between binding and unbinding, so
 * unbind works once and must follow construction.
 */
package com.solmerel.edc.modulephoto.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnevan.library.recyclerview.LRecyclerView;
import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class DataSourceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a second unbind is detected.
   */
  private DataSourceDetailActivity target;

  @UiThread
  public DataSourceDetailActivity_ViewBinding(DataSourceDetailActivity target) {
    // Searches the whole window, so any view in the activity's layout can be bound.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataSourceDetailActivity_ViewBinding(DataSourceDetailActivity target, View source) {
    this.target = target;

    // Each lookup needs the id present and the view of the given type; otherwise it throws with
    // the quoted field name, so a layout mismatch fails at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_photo_grid, "field 'mRecyclerView'", LRecyclerView.class);
    target.mViewTaskIcon = Utils.findRequiredViewAsType(source, R.id.task_detail_icon, "field 'mViewTaskIcon'", ImageView.class);
    target.mViewTaskId = Utils.findRequiredViewAsType(source, R.id.task_detail_id, "field 'mViewTaskId'", TextView.class);
    target.mViewTaskStatus = Utils.findRequiredViewAsType(source, R.id.task_detail_status, "field 'mViewTaskStatus'", TextView.class);
    target.mViewTaskTakePhoto = Utils.findRequiredViewAsType(source, R.id.task_detail_add_photo_current, "field 'mViewTaskTakePhoto'", ImageView.class);
    target.mViewTaskTag = Utils.findRequiredViewAsType(source, R.id.task_detail_tag, "field 'mViewTaskTag'", ImageView.class);
    target.mLayoutMenuUpload = Utils.findRequiredViewAsType(source, R.id.layout_menu_upload, "field 'mLayoutMenuUpload'", LinearLayout.class);
    target.mLayoutMenuCreateTask = Utils.findRequiredViewAsType(source, R.id.layout_menu_create_task, "field 'mLayoutMenuCreateTask'", LinearLayout.class);
    target.mLayoutBottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_layout_task, "field 'mLayoutBottomMenu'", LinearLayout.class);
    target.mLayoutBottomSelectCategory = Utils.findRequiredViewAsType(source, R.id.bottom_layout_select, "field 'mLayoutBottomSelectCategory'", LinearLayout.class);
    target.mViewChangeType = Utils.findRequiredViewAsType(source, R.id.task_select_move, "field 'mViewChangeType'", TextView.class);
    target.mViewDelete = Utils.findRequiredViewAsType(source, R.id.task_select_delete, "field 'mViewDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataSourceDetailActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the activity holds; using these fields after this point gives
    // null.
    target.title = null;
    target.mRecyclerView = null;
    target.mViewTaskIcon = null;
    target.mViewTaskId = null;
    target.mViewTaskStatus = null;
    target.mViewTaskTakePhoto = null;
    target.mViewTaskTag = null;
    target.mLayoutMenuUpload = null;
    target.mLayoutMenuCreateTask = null;
    target.mLayoutBottomMenu = null;
    target.mLayoutBottomSelectCategory = null;
    target.mViewChangeType = null;
    target.mViewDelete = null;
  }
}
