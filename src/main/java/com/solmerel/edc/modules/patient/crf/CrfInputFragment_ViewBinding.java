/*
 * Connects CrfInputFragment's view fields to views in an inflated layout and clears them again.
 * The constructor finds each id under the source view and casts it to the field's type. unbind
 * nulls every field and may run only once per binding.
 */
package com.solmerel.edc.modules.patient.crf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;
import com.solmerel.edc.views.MyScrollView;

public class CrfInputFragment_ViewBinding implements Unbinder {
  private CrfInputFragment target;

  public CrfInputFragment_ViewBinding(CrfInputFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
    target.scrollLabel = Utils.findRequiredViewAsType(source, R.id.label_title, "field 'scrollLabel'", TextView.class);
    target.scrollLabelLayout = Utils.findRequiredViewAsType(source, R.id.layout_label_title, "field 'scrollLabelLayout'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
    target.menuSaveFinish = Utils.findRequiredViewAsType(source, R.id.save_finish, "field 'menuSaveFinish'", LinearLayout.class);
    target.menuSaveTemp = Utils.findRequiredViewAsType(source, R.id.save_temp, "field 'menuSaveTemp'", TextView.class);
  }

  @Override
  public void unbind() {
    CrfInputFragment target = this.target;
    // Clearing target before the fields makes a second unbind call throw rather than repeat
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.scrollLabel = null;
    target.scrollLabelLayout = null;
    target.scrollView = null;
    target.menuSaveFinish = null;
    target.menuSaveTemp = null;
  }
}
