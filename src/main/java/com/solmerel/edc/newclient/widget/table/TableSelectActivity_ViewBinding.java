/*
 * Binds the six annotated view fields of TableSelectActivity to views found by id, and clears them
 * again. The one-argument constructor searches the activity's window decor view, while the
 * two-argument one accepts any root view. findRequiredViewAsType throws, naming the field, when a
 * view is missing or has another type. unbind nulls every field and throws if it is called twice.
 */
package com.solmerel.edc.newclient.widget.table;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnevan.library.recyclerview.LRecyclerView;
import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class TableSelectActivity_ViewBinding implements Unbinder {
    private TableSelectActivity target;

    public TableSelectActivity_ViewBinding(TableSelectActivity target) {
        // The decor view holds the layout only after setContentView, which is why onCreate binds
        // after setting the content.
        this(target, target.getWindow().getDecorView());
    }

    public TableSelectActivity_ViewBinding(TableSelectActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
        target.tabCurrent = Utils.findRequiredViewAsType(source, R.id.tab_current, "field 'tabCurrent'", TextView.class);
        target.tabAll = Utils.findRequiredViewAsType(source, R.id.tab_all, "field 'tabAll'", TextView.class);
        target.checkBoxAll = Utils.findRequiredViewAsType(source, R.id.checkbox_all, "field 'checkBoxAll'", CheckBox.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
        target.emtpyTextView = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'emtpyTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        TableSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tabCurrent = null;
        target.tabAll = null;
        target.checkBoxAll = null;
        target.mRecyclerView = null;
        target.emtpyTextView = null;
    }
}
