/*
 * Connects StudyListActivity's three view fields to the views with matching ids, and unbind clears
 * them again. The one-argument constructor searches the window's decor view, so the content view
 * must already be set. Each lookup fails with an error naming the field if the view is missing or
 * has the wrong type.
 */
package com.solmerel.edc.modules.study;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnevan.library.recyclerview.LRecyclerView;
import com.solmerel.edc.R;
import com.solmerel.edc.views.SearchView;

import sydelio.crabyter.view.title.UniteTitle;

public class StudyListActivity_ViewBinding implements Unbinder {
	private StudyListActivity target;

	public StudyListActivity_ViewBinding(StudyListActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public StudyListActivity_ViewBinding(StudyListActivity target, View source) {
		this.target = target;

		target.searchview = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchview'", SearchView.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
		target.myTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'myTitle'", UniteTitle.class);
	}

	@Override
	public void unbind() {
		StudyListActivity target = this.target;
		// Clearing target first makes a second unbind throw instead of silently nulling fields
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.searchview = null;
		target.mRecyclerView = null;
		target.myTitle = null;
	}
}
