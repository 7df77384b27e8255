/*
 * Connects StudyPatternActivity to its layout: the constructor finds the list and title views by
 * id and assigns them to the activity's fields. unbind() later clears both fields, and a second
 * call throws.
 */
package com.solmerel.edc.modules.main.me.studypattern;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnevan.library.recyclerview.LRecyclerView;
import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class StudyPatternActivity_ViewBinding implements Unbinder {
  private StudyPatternActivity target;

  @UiThread
  public StudyPatternActivity_ViewBinding(StudyPatternActivity target) {
    // With no root view given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudyPatternActivity_ViewBinding(StudyPatternActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
    target.myTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'myTitle'", UniteTitle.class);
  }

  @Override
  public void unbind() {
    StudyPatternActivity target = this.target;
    // Calling unbind twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.myTitle = null;
  }
}
