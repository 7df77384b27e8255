package com.solmerel.edc.modulephoto.detail.popuptype;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmerel.edc.demo.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter whose rows have several view types, each with its own layout registered through
 * addItemType. Rows that are IExpandable can show or hide their child rows right below them.
 */
public abstract class BaseMultiAdapter<T extends MultiItemEntity> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    private SparseIntArray layouts = new SparseIntArray();

    public BaseMultiAdapter(Context context) {
        mContext = context;
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Inserts the child rows of the expandable row at this position right below it. Rows that
     * are not expandable, already expanded or without children are left as they are.
     */
    @SuppressWarnings("unchecked")
    public void expand(int position) {
        T item = mDataList.get(position);
        if (!(item instanceof IExpandable)) {
            return;
        }
        IExpandable expandable = (IExpandable) item;
        if (expandable.isExpanded()) {
            return;
        }
        expandable.setExpanded(true);
        List<T> subItems = expandable.getSubItems();
        if (subItems != null && !subItems.isEmpty()) {
            mDataList.addAll(position + 1, subItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the child rows shown below the expanded row at this position.
     */
    @SuppressWarnings("unchecked")
    public void collapse(int position) {
        T item = mDataList.get(position);
        if (!(item instanceof IExpandable)) {
            return;
        }
        IExpandable expandable = (IExpandable) item;
        if (!expandable.isExpanded()) {
            return;
        }
        expandable.setExpanded(false);
        List<T> subItems = expandable.getSubItems();
        if (subItems != null) {
            // The children sit right below their parent, so the same number of rows is removed
            // from there. Expanded children are collapsed first so their own rows go too.
            for (int i = 0; i < subItems.size() && position + 1 < mDataList.size(); i++) {
                T child = mDataList.get(position + 1);
                if (child instanceof IExpandable && ((IExpandable) child).isExpanded()) {
                    collapse(position + 1);
                }
                mDataList.remove(position + 1);
            }
        }
        notifyDataSetChanged();
    }
}
