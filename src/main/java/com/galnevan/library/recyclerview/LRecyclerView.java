/*
 * RecyclerView that switches visibility between itself and an empty view according to the item
 * count. An observer registered on the current adapter runs checkEmpty again on changes, inserts
 * and removals. For an LRecyclerViewAdapter the count comes from its inner adapter, so header
 * views alone do not keep the list visible. The view also applies the wrapper's grid span rules
 * when a GridLayoutManager is set after the adapter.
 */
package com.galnevan.library.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView：配合 LRecyclerViewAdapter 使用，内部列表为空时显示 emptyView。
 * 下拉刷新/加载更多只保存开关（界面均关闭）。
 */
public class LRecyclerView extends RecyclerView {

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private View mEmptyView;
    private Adapter mWrapAdapter;

    /**
     * Range changes and moves leave the count unchanged, so only change, insert and remove events
     * are observed.
     */
    private final AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the previous adapter stops a replaced adapter from still toggling
        // visibility.
        if (mWrapAdapter != null) {
            mWrapAdapter.unregisterAdapterDataObserver(mEmptyObserver);
        }
        mWrapAdapter = adapter;
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mEmptyObserver);
        }
        checkEmpty();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Span rules are applied here only when the adapter is already set; if the layout manager
        // comes first, the adapter's onAttachedToRecyclerView applies them instead.
        if (layout instanceof GridLayoutManager && mWrapAdapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) mWrapAdapter).applySpanSize((GridLayoutManager) layout);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    /**
     * 内部列表（不含头部）为空时显示 emptyView 并隐藏列表
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkEmpty();
    }

    private void checkEmpty() {
        // Nothing happens until both an empty view and an adapter exist. Both setters call this,
        // so they can be called in either order.
        if (mEmptyView == null || mWrapAdapter == null) {
            return;
        }
        int count;
        if (mWrapAdapter instanceof LRecyclerViewAdapter) {
            count = ((LRecyclerViewAdapter) mWrapAdapter).getInnerAdapter().getItemCount();
        } else {
            count = mWrapAdapter.getItemCount();
        }
        boolean empty = count == 0;
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // For example, an inner adapter with 0 items and one header shows the empty view and hides
        // the whole list, header included.
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
