package com.solmerel.edc.modulephoto.detail.popuptype.common;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnevan.library.recyclerview.LRecyclerView;
import com.solmerel.edc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter for a flat list of header rows (type TYPE_HEADER) each followed by its item rows.
 * Only the headers are visible at first; tapping a header shows or hides the items up to the next
 * header. In MODE_ACCORDION at most one header is open at a time.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<ExpandableRecyclerAdapter.ViewHolder> {

    public static final int TYPE_HEADER = 1000;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_ACCORDION = 1;

    protected Context mContext;
    /**
     * Every row, headers and items, in list order.
     */
    protected List<T> allItems = new ArrayList<>();
    /**
     * The rows currently shown. indexList holds, for each of them, its index in allItems.
     */
    protected List<T> visibleItems = new ArrayList<>();
    private List<Integer> indexList = new ArrayList<>();
    /**
     * allItems indexes of the headers that are open.
     */
    private List<Integer> expandedHeaders = new ArrayList<>();

    private int mode = MODE_NORMAL;

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * A row of the list; ItemType is its view type, TYPE_HEADER for a header.
     */
    public static class ListItem {
        public int ItemType;

        public ListItem(int itemType) {
            ItemType = itemType;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Header row: a tap opens or closes its items, and the arrow shows which state it is in.
     */
    public class HeaderViewHolder extends ViewHolder {
        ImageView arrow;
        LRecyclerView recyclerView;

        public HeaderViewHolder(View view, ImageView arrow, LRecyclerView recyclerView) {
            super(view);
            this.arrow = arrow;
            this.recyclerView = recyclerView;
        }

        public void bind(final int position) {
            if (arrow != null) {
                arrow.setImageResource(isExpanded(position) ? R.drawable.arrow_up : R.drawable.arrow_down);
            }
            itemView.setOnClickListener(v -> toggleExpandedItems(position, true));
        }
    }

    protected View inflate(@LayoutRes int resourceID, ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(resourceID, viewGroup, false);
    }

    /**
     * Replaces the rows; every header starts closed.
     */
    public void setItems(List<T> items) {
        allItems = items == null ? new ArrayList<>() : items;
        visibleItems = new ArrayList<>();
        indexList = new ArrayList<>();
        expandedHeaders = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).ItemType == TYPE_HEADER) {
                indexList.add(i);
                visibleItems.add(allItems.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).ItemType;
    }

    /**
     * Whether the header shown at this position is open.
     */
    public boolean isExpanded(int position) {
        if (position < 0 || position >= indexList.size()) {
            return false;
        }
        return expandedHeaders.contains(indexList.get(position));
    }

    protected void toggleExpandedItems(int position, boolean notify) {
        if (isExpanded(position)) {
            collapseItems(position, notify);
        } else {
            expandItems(position, notify);
        }
    }

    /**
     * Shows the items of the header at this visible position. In MODE_ACCORDION the other headers
     * are closed first.
     */
    public void expandItems(int position, boolean notify) {
        if (position < 0 || position >= indexList.size() || isExpanded(position)) {
            return;
        }
        int headerIndex = indexList.get(position);
        if (mode == MODE_ACCORDION) {
            collapseAll();
            position = indexList.indexOf(headerIndex);
        }

        int insert = position;
        for (int i = headerIndex + 1; i < allItems.size() && allItems.get(i).ItemType != TYPE_HEADER; i++) {
            insert++;
            visibleItems.add(insert, allItems.get(i));
            indexList.add(insert, i);
        }
        expandedHeaders.add(headerIndex);

        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Hides the items of the header at this visible position.
     */
    public void collapseItems(int position, boolean notify) {
        if (!isExpanded(position)) {
            return;
        }
        int headerIndex = indexList.get(position);
        int next = position + 1;
        while (next < visibleItems.size() && visibleItems.get(next).ItemType != TYPE_HEADER) {
            visibleItems.remove(next);
            indexList.remove(next);
        }
        expandedHeaders.remove(Integer.valueOf(headerIndex));

        if (notify) {
            notifyDataSetChanged();
        }
    }

    private void collapseAll() {
        for (int i = visibleItems.size() - 1; i >= 0; i--) {
            if (isExpanded(i)) {
                collapseItems(i, false);
            }
        }
    }
}
