/*
 * Renders a mixed list in which each item picks its own view type by asking the shared
 * TypeFactory. The type number is also a layout resource id: onCreateViewHolder inflates it
 * directly and passes the view and type back to the factory to build the holder, and binding hands
 * the whole item to that holder.
 */
package com.solmerel.edc.modulephoto.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmerel.edc.modulephoto.detail.recyclerview.BetterViewHolder;
import com.solmerel.edc.modulephoto.detail.recyclerview.TypeFactory;
import com.solmerel.edc.modulephoto.detail.recyclerview.Visitable;

import java.util.List;

public class DataSourceDetailAdapter extends RecyclerView.Adapter<BetterViewHolder> {

    private TypeFactory mTypeFactory;
    private List<Visitable> mVisitables;

    public DataSourceDetailAdapter(TypeFactory typeFactory, List<Visitable> visitables) {
        this.mTypeFactory = typeFactory;
        this.mVisitables = visitables;
    }

    public int getItemViewType(int position) {
        // Whatever the factory returns here is inflated as a layout in onCreateViewHolder, so it
        // must be a valid layout resource id.
        return mVisitables.get(position).type(mTypeFactory);
    }

    @Override
    public BetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return mTypeFactory.onCreateViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(BetterViewHolder holder, int position) {
        holder.bindItem(mVisitables.get(position));
    }

    @Override
    public int getItemCount() {
        return mVisitables.size();
    }

}
