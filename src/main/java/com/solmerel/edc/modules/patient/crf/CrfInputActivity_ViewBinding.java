/*
 * Connects CrfInputActivity's views and click handlers through ButterKnife. It finds each required
 * view in the source tree, stores it in the activity's fields and attaches debounced click
 * listeners that call back, onLeftClick, onRightClick and switchMenu. unbind undoes all of this,
 * and calling it a second time throws.
 */
package com.solmerel.edc.modules.patient.crf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

public class CrfInputActivity_ViewBinding implements Unbinder {
  private CrfInputActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131296324;

  private View view2131296884;

  private View view2131296886;

  private View view2131296407;

  public CrfInputActivity_ViewBinding(CrfInputActivity target) {
    // For an activity, the window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public CrfInputActivity_ViewBinding(final CrfInputActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, naming the field and method in its message,
    // so a layout without these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'back'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
    view2131296324 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its re-enable
    // post, which limits double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", ImageView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_left, "field 'tabLeft' and method 'onLeftClick'");
    target.tabLeft = Utils.castView(view, R.id.tab_left, "field 'tabLeft'", TextView.class);
    view2131296884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_right, "field 'tabRight' and method 'onRightClick'");
    target.tabRight = Utils.castView(view, R.id.tab_right, "field 'tabRight'", TextView.class);
    view2131296886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
    target.pager = Utils.findRequiredViewAsType(source, R.id.content, "field 'pager'", ViewPager.class);
    // The title layout is bound only for its click handler and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.crf_title_layout, "method 'switchMenu'");
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchMenu();
      }
    });
  }

  @Override
  public void unbind() {
    CrfInputActivity target = this.target;
    // target is cleared just below, so a repeated unbind trips this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.btnMenu = null;
    target.titleName = null;
    target.tabLeft = null;
    target.tabRight = null;
    target.pager = null;

    // The listeners hold a reference to the activity, so removing them stops the views from
    // keeping it alive.
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131296884.setOnClickListener(null);
    view2131296884 = null;
    view2131296886.setOnClickListener(null);
    view2131296886 = null;
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
  }
}
