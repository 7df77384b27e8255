/*
 * Fills the four view fields of PatientNewActivity from its layout by id and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view, while the
 * two-argument one searches any given root view. Each lookup fails with an error naming the field
 * when the id is missing or the view has another type.
 */
package com.solmerel.edc.modules.patient;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;
import com.solmerel.edc.views.MyScrollView;

import sydelio.crabyter.view.title.UniteTitle;

public class PatientNewActivity_ViewBinding implements Unbinder {
  private PatientNewActivity target;

  public PatientNewActivity_ViewBinding(PatientNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PatientNewActivity_ViewBinding(PatientNewActivity target, View source) {
    this.target = target;

    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
    target.menuSaveFinish = Utils.findRequiredViewAsType(source, R.id.btn_complete, "field 'menuSaveFinish'", Button.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
  }

  @Override
  public void unbind() {
    PatientNewActivity target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.scrollView = null;
    target.menuSaveFinish = null;
    target.title = null;
  }
}
