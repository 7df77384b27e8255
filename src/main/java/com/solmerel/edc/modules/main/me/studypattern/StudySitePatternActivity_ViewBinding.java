/*
 * Connects StudySitePatternActivity to its layout: the constructor finds the list, title and
 * study-name views by id and assigns them to the activity's fields. unbind() later clears all
 * three fields, and a second call throws.
 */
package com.solmerel.edc.modules.main.me.studypattern;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnevan.library.recyclerview.LRecyclerView;
import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class StudySitePatternActivity_ViewBinding implements Unbinder {
  private StudySitePatternActivity target;

  @UiThread
  public StudySitePatternActivity_ViewBinding(StudySitePatternActivity target) {
    // With no root view given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudySitePatternActivity_ViewBinding(StudySitePatternActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
    target.myTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'myTitle'", UniteTitle.class);
    // The study-name label exists here because the layout is shared with StudyPatternActivity,
    // which hides it.
    target.mViewSudyName = Utils.findRequiredViewAsType(source, R.id.study_name, "field 'mViewSudyName'", TextView.class);
  }

  @Override
  public void unbind() {
    StudySitePatternActivity target = this.target;
    // Calling unbind twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.myTitle = null;
    target.mViewSudyName = null;
  }
}
