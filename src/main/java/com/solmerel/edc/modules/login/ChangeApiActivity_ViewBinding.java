/*
 * Connects ChangeApiActivity's annotated fields to the views in its layout and routes taps on the
 * commit view to its commit method, then undoes all of that in unbind. A lookup throws with a
 * message naming the field when a required view is missing or has the wrong type.
 */
package com.solmerel.edc.modules.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class ChangeApiActivity_ViewBinding implements Unbinder {
  private ChangeApiActivity target;

  /**
   * Keeps the commit view so unbind can detach its click listener after the target's fields are
   * nulled.
   */
  private View view7f080064;

  @UiThread
  public ChangeApiActivity_ViewBinding(ChangeApiActivity target) {
    // This form searches the window's decor view, so it only finds the views after setContentView
    // has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeApiActivity_ViewBinding(final ChangeApiActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    // One lookup serves both the field and the click handler, and the description names both so a
    // failure points at each.
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'commit'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    view7f080064 = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run commit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
    target.current = Utils.findRequiredViewAsType(source, R.id.current, "field 'current'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeApiActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.commit = null;
    target.current = null;

    view7f080064.setOnClickListener(null);
    view7f080064 = null;
  }
}
