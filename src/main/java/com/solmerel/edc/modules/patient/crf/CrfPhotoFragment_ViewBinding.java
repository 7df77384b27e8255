/*
 * Wires CrfPhotoFragment to its layout: it fills the empty-state text and grid fields, and
 * attaches debounced click listeners to the take, picker and miss buttons. Every click is
 * forwarded to the fragment's single onClick, which decides by view id. unbind reverses all of
 * this.
 */
package com.solmerel.edc.modules.patient.crf;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

import sydelio.crabyter.view.scroView.LineGridView;

public class CrfPhotoFragment_ViewBinding implements Unbinder {
  private CrfPhotoFragment target;

  private View photoPickerView;

  private View photoTakeView;

  private View photoMissView;

  /**
   * findRequired* throws if an id is missing from the layout, so all five views must be present.
   */
  public CrfPhotoFragment_ViewBinding(final CrfPhotoFragment target, View source) {
    this.target = target;

    View view;
    target.emptyPhotoView = Utils.findRequiredViewAsType(source, R.id.new_nopic, "field 'emptyPhotoView'", TextView.class);
    target.photoGridView = Utils.findRequiredViewAsType(source, R.id.new_noscroogridview, "field 'photoGridView'", LineGridView.class);
    view = Utils.findRequiredView(source, R.id.photo_take, "method 'onClick'");
    photoTakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_picker, "method 'onClick'");
    photoPickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_miss, "method 'onClick'");
    photoMissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Clears the fragment's fields and detaches the listeners so the views no longer reference the
   * fragment. A second call throws because target is already null.
   */
  @Override
  public void unbind() {
    CrfPhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyPhotoView = null;
    target.photoGridView = null;

    photoTakeView.setOnClickListener(null);
    photoTakeView = null;
    photoPickerView.setOnClickListener(null);
    photoPickerView = null;
    photoMissView.setOnClickListener(null);
    photoMissView = null;
  }
}
