/*
 * Binds ComBoxListActivity's title, list and search view fields to views found by id under a root
 * view, and sets them back to null on unbind. The one-argument constructor uses the activity
 * window's decor view as that root. Each lookup is required, so a missing or wrongly typed view
 * fails while binding.
 */
package com.solmerel.edc.newclient.widget.field.select.combox;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;
import com.solmerel.edc.views.SearchView;

import sydelio.crabyter.view.title.UniteTitle;

public class ComBoxListActivity_ViewBinding implements Unbinder {
    private ComBoxListActivity target;

    public ComBoxListActivity_ViewBinding(ComBoxListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ComBoxListActivity_ViewBinding(ComBoxListActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        ComBoxListActivity target = this.target;
        // Unbinding is one-shot: target is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.listview = null;
        target.searchView = null;
    }
}
