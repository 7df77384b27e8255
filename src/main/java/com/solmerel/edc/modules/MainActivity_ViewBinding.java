/*
 * Binds MainActivity's views and delete-button clicks. The constructor looks up each required view
 * under the source root, stores it in the activity's fields, and routes clicks on the two delete
 * buttons to deletePatient and deletePatientPic. unbind undoes this once, clearing the fields and
 * detaching the listeners.
 */
package com.solmerel.edc.modules;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View deletePatientView;
  private View deletePicView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.tabStudy = Utils.findRequiredViewAsType(source, R.id.tab_study, "field 'tabStudy'", TextView.class);
    target.tabMe = Utils.findRequiredViewAsType(source, R.id.tab_me, "field 'tabMe'", TextView.class);
    target.delete_bar = Utils.findRequiredViewAsType(source, R.id.delete_bar, "field 'delete_bar'", RelativeLayout.class);
    target.bottom_bar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottom_bar'", RelativeLayout.class);
    target.guideImg = Utils.findRequiredViewAsType(source, R.id.guide_img, "field 'guideImg'", ImageView.class);
    View view;
    // The button views are kept only so unbind can detach their listeners; the debouncing listener
    // ignores further clicks until it re-enables itself after the current one.
    view = Utils.findRequiredView(source, R.id.delete_patient, "method 'deletePatient'");
    deletePatientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deletePatient();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_pic, "method 'deletePatientPic'");
    deletePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deletePatientPic();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabStudy = null;
    target.tabMe = null;
    target.delete_bar = null;
    target.bottom_bar = null;
    target.guideImg = null;

    deletePatientView.setOnClickListener(null);
    deletePatientView = null;
    deletePicView.setOnClickListener(null);
    deletePicView = null;
  }
}
