/*
 * Wraps an inner adapter so that a list of header views comes before its items, and translates
 * positions in both directions. Positions below the header count belong to headers and get their
 * own view types. Every other position is shifted down by that count before it reaches the inner
 * adapter, and the inner adapter's notifications are shifted up by it before being sent on. Click
 * and grid-span callbacks also report inner positions, so callers work without the header offset.
 */
package com.galnevan.library.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galnevan.library.recyclerview.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装内部适配器：在列表前加头部 View，提供列表项点击和 Grid 跨列设置。
 * 内部适配器的 notify* 会加上头部数量后转发。
 */
@SuppressWarnings("unchecked")
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 头部的 viewType 从这里开始，避开内部适配器的类型
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;

    /**
     * Grid 跨列：position 为内部适配器中的位置
     */
    public interface SpanSizeLookup {
        /**
         * Receives the grid manager and an inner position with the header offset already removed.
         */
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private SpanSizeLookup mSpanSizeLookup;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // Forwarded ranges are shifted by the header count at the time of each notification. For
        // example, with 2 headers, inserting 3 items at inner position 0 becomes
        // notifyItemRangeInserted(2, 3).
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are forwarded one item at a time. For example, with 1 header, moving 1
                // item from 0 to 4 becomes notifyItemMoved(1, 5).
                int headers = getHeaderViewsCount();
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headers + i, toPosition + headers + i);
                }
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View view) {
        // Null views and views already added are ignored, so each header appears only once.
        if (view == null || mHeaderViews.contains(view)) {
            return;
        }
        mHeaderViews.add(view);
        // The new header goes at the end of the header block, and that index is also its adapter
        // position: the third header is inserted at 2.
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < mHeaderViews.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // A full refresh rebinds every visible item, so each one gets the click listener attached.
        notifyDataSetChanged();
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // The header view type is Integer.MIN_VALUE plus the header's index, so the second
            // header gets MIN_VALUE + 1. The inner adapter must not use view types within the
            // header count of Integer.MIN_VALUE.
            return TYPE_HEADER_BASE + position;
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    private boolean isHeaderType(int viewType) {
        // The range check against the current header count maps a view type back to a header
        // index.
        return viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isHeaderType(viewType)) {
            View header = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
            // A view can have only one parent, so the header is detached from any earlier parent
            // before it is placed in a new holder.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            // When no layout params are set, the header gets full width and content height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new HeaderViewHolder(header);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Delegates to the payload version with an empty list, so both bind paths do the same
        // work.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Header content is not bound; the view is shown as it was added.
        if (isHeader(position)) {
            return;
        }
        final int innerPosition = position - mHeaderViews.size();
        mInnerAdapter.onBindViewHolder(holder, innerPosition, payloads);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it stays correct after items move. NO_POSITION, for example during
                    // a removal, is ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION || mOnItemClickListener == null) {
                        return;
                    }
                    // For example, with 1 header, a click on adapter position 3 reports inner
                    // position 2.
                    mOnItemClickListener.onItemClick(v, adapterPosition - mHeaderViews.size());
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Header holders were not created by the inner adapter, so only inner holders are passed
        // on for recycling.
        if (!(holder instanceof HeaderViewHolder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Handles a grid manager that was set before the adapter; LRecyclerView.setLayoutManager
        // handles the opposite order.
        if (manager instanceof GridLayoutManager) {
            applySpanSize((GridLayoutManager) manager);
        }
    }

    /**
     * 头部占满一行，其它位置交给 SpanSizeLookup（未设置时占1列）
     */
    void applySpanSize(final GridLayoutManager gridManager) {
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, with a span count of 3 each header takes 3 columns. With 1 header,
                // adapter position 4 asks the lookup for inner position 3.
                if (isHeader(position)) {
                    return gridManager.getSpanCount();
                }
                if (mSpanSizeLookup != null) {
                    return mSpanSizeLookup.getSpanSize(gridManager, position - mHeaderViews.size());
                }
                return 1;
            }
        });
    }

    /**
     * A separate holder class lets onViewRecycled recognise header holders by their type.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
