/*
 * A RecyclerView holder base whose subclasses fill their views from a single Visitable item
 * through bindItem.
 */
package com.solmerel.edc.modulephoto.detail.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BetterViewHolder<T extends Visitable> extends RecyclerView.ViewHolder{

    public BetterViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(T visitable);
}
