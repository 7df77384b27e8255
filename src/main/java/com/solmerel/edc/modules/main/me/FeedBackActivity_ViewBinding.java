/*
 * Fills FeedBackActivity's fields from a source view and wires the commit view's clicks to the
 * activity's commit method; unbind clears the fields and detaches that listener.
 */
package com.solmerel.edc.modules.main.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  private View view2131296394;

  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    // Uses the window's decor view as the source, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    // The commit view is required both as a field and as the click target, so a missing view fails
    // here.
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'commit'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    // The commit view is kept so unbind can remove its click listener.
    view2131296394 = view;
    // The debouncing listener drops rapid repeat clicks, so commit is not triggered twice by one
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.commit();
      }
    });
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.commit = null;

    // The listener is detached so the view no longer holds a reference to the activity.
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
  }
}
