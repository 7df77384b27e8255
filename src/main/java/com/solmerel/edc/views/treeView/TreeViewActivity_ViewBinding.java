/*
 * Binds TreeViewActivity's views by id. titleName and listview are filled from the source view,
 * and layout_title gets a debounced click that calls clseActivity; unbind clears all three links.
 */
package com.solmerel.edc.views.treeView;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

public class TreeViewActivity_ViewBinding implements Unbinder {
  private TreeViewActivity target;

  private View layoutTitleView;

  public TreeViewActivity_ViewBinding(TreeViewActivity target) {
    // The activity's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public TreeViewActivity_ViewBinding(final TreeViewActivity target, View source) {
    this.target = target;

    View view;
    // These required lookups throw if an id is missing or of the wrong type, so the layout must
    // hold title_name, listview and layout_title.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.layout_title, "method 'clseActivity'");
    layoutTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clseActivity();
      }
    });
  }

  @Override
  public void unbind() {
    TreeViewActivity target = this.target;
    // A second unbind fails here, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleName = null;
    target.listview = null;

    layoutTitleView.setOnClickListener(null);
    layoutTitleView = null;
  }
}
