/*
 * Connects ModeChoseActivity's annotated view fields to the views in its layout, and clears them
 * again. Each lookup fails with an error naming the field if the id is missing or the view has
 * another type. unbind nulls every field and may run only once.
 */
package com.solmerel.edc.modulehub;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class ModeChoseActivity_ViewBinding implements Unbinder {
  private ModeChoseActivity target;

  @UiThread
  public ModeChoseActivity_ViewBinding(ModeChoseActivity target) {
    // This binds against the window's decor view, so the content view must already be set.
    // onCreate calls ButterKnife.bind right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModeChoseActivity_ViewBinding(ModeChoseActivity target, View source) {
    this.target = target;

    // The id string in each call is the field name reported if that view cannot be found or cast.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.mode_description, "field 'mDescription'", TextView.class);
    target.modeChose = Utils.findRequiredViewAsType(source, R.id.mode_chose, "field 'modeChose'", TextView.class);
    target.mViewDotCrf = Utils.findRequiredViewAsType(source, R.id.dot_crf, "field 'mViewDotCrf'", TextView.class);
    target.mViewDotPhoto = Utils.findRequiredViewAsType(source, R.id.dot_photo, "field 'mViewDotPhoto'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mode_viewpager_preview, "field 'mViewPager'", JazzyViewPager.class);
  }

  @Override
  public void unbind() {
    ModeChoseActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mDescription = null;
    target.modeChose = null;
    target.mViewDotCrf = null;
    target.mViewDotPhoto = null;
    target.mViewPager = null;
  }
}
