// Stand-in for the swipe-menu list library's SwipeMenuListView (no registry serves the library);
// written from this app's callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows can show a menu of buttons. Swiping a row left (or long-pressing it)
 * reveals the menu that the SwipeMenuCreator built for the row's adapter view type; a tap on a
 * button calls the OnMenuItemClickListener with the adapter position, the menu and the button
 * index. Rows whose menu is empty do not open. Only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open, false to close it after the click
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnItemLongClickListener userLongClickListener;
    /** Menus built so far, one per adapter view type. */
    private final SparseArray<SwipeMenu> menus = new SparseArray<>();

    private int touchSlop;
    private SwipeMenuRow openRow;
    private SwipeMenuRow touchRow;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping;
    private boolean closingTap;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        super.setOnItemLongClickListener((parent, view, position, id) -> {
            if (userLongClickListener != null
                    && userLongClickListener.onItemLongClick(parent, view, position, id)) {
                return true;
            }
            if (view instanceof SwipeMenuRow && ((SwipeMenuRow) view).getMenuWidth() > 0) {
                openMenu((SwipeMenuRow) view);
                return true;
            }
            return false;
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        menus.clear();
        closeMenu();
        // Rows already shown pick up the new menus on their next bind.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        // The list keeps its own long-click listener (it opens the menu) and asks this one first.
        this.userLongClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        touchRow = null;
        swiping = false;
        closingTap = false;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Closes the open row, if any.
     */
    public void closeMenu() {
        if (openRow != null) {
            openRow.setOffset(0);
            openRow = null;
        }
    }

    private void openMenu(SwipeMenuRow row) {
        if (openRow != null && openRow != row) {
            openRow.setOffset(0);
        }
        row.setOffset(row.getMenuWidth());
        openRow = row;
    }

    /**
     * This stub caches one SwipeMenu per view type and calls the creator once for it, so every row
     * of that type shares one menu object, including the one passed to onMenuItemClick; the baoyz
     * library's adapter builds a new SwipeMenu and calls the creator for each newly created row
     * view.
     */
    SwipeMenu getMenu(int viewType) {
        SwipeMenu menu = menus.get(viewType);
        if (menu == null) {
            menu = new SwipeMenu(getContext());
            menu.setViewType(viewType);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menus.put(viewType, menu);
        }
        return menu;
    }

    void onMenuButtonClick(SwipeMenuRow row, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen && openRow == row) {
            closeMenu();
        }
    }

    private SwipeMenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuRow ? (SwipeMenuRow) child : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                closingTap = false;
                downX = ev.getX();
                downY = ev.getY();
                touchRow = rowAt(downX, downY);
                if (openRow != null) {
                    if (openRow == touchRow && downX < touchRow.getRight() - touchRow.getOffset()) {
                        // A tap on the content of the open row only closes it.
                        closeMenu();
                        closingTap = true;
                        return true;
                    }
                    if (openRow != touchRow) {
                        closeMenu();
                    }
                }
                startOffset = touchRow != null ? touchRow.getOffset() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (closingTap) {
                    return true;
                }
                float dx = ev.getX() - downX;
                if (!swiping && touchRow != null && touchRow.getMenuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (dx < 0 || startOffset > 0)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (swiping) {
                    touchRow.setOffset(startOffset - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (closingTap) {
                    closingTap = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    if (touchRow.getOffset() > touchRow.getMenuWidth() / 2) {
                        openMenu(touchRow);
                    } else {
                        touchRow.setOffset(0);
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Wraps the caller's adapter: each row is the caller's view inside a SwipeMenuRow that also
     * holds the menu for the row's view type.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuRow row = convertView instanceof SwipeMenuRow ? (SwipeMenuRow) convertView : null;
            View content = adapter.getView(position, row != null ? row.getContent() : null, parent);
            if (row == null) {
                row = new SwipeMenuRow(getContext(), SwipeMenuListView.this);
            }
            if (openRow == row) {
                openRow = null;
            }
            row.bind(position, content, getMenu(adapter.getItemViewType(position)));
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
