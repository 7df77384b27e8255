/*
 * Looks up the two tabs and the guide image by id and assigns them into MainPhotoActivity's
 * package-visible fields. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType throws if a view is absent or of another type. unbind nulls the fields
 * and the stored target, so a second call throws.
 */
package com.solmerel.edc.modulephoto;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

public class MainPhotoActivity_ViewBinding implements Unbinder {
  private MainPhotoActivity target;

  @UiThread
  public MainPhotoActivity_ViewBinding(MainPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainPhotoActivity_ViewBinding(MainPhotoActivity target, View source) {
    this.target = target;

    target.tabStudy = Utils.findRequiredViewAsType(source, R.id.tab_study, "field 'tabStudy'", TextView.class);
    target.tabMe = Utils.findRequiredViewAsType(source, R.id.tab_me, "field 'tabMe'", TextView.class);
    target.guideImg = Utils.findRequiredViewAsType(source, R.id.guide_img, "field 'guideImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabStudy = null;
    target.tabMe = null;
    target.guideImg = null;
  }
}
