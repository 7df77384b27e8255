// Stand-in part of the swipe-menu list library (no registry serves the library): the row view that
// SwipeMenuListView wraps around each adapter row; written for this app's callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the adapter's row view and, to its right, the menu buttons. The row is opened by sliding
 * both left by up to the menu width (setOffset); the menu then shows at the row's right end.
 */
class SwipeMenuRow extends ViewGroup {
    private final SwipeMenuListView listView;
    private final LinearLayout menuView;
    private View content;
    private SwipeMenu menu;
    private int position;
    private int offset;

    SwipeMenuRow(Context context, SwipeMenuListView listView) {
        super(context);
        this.listView = listView;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(menuView);
    }

    View getContent() {
        return content;
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    /**
     * Puts the adapter's view for this position in the row and shows the given menu; the row
     * comes back closed.
     */
    void bind(int position, View newContent, SwipeMenu newMenu) {
        this.position = position;
        if (newContent != content) {
            if (content != null) {
                removeView(content);
            }
            content = newContent;
            if (content != null) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                addView(content, 0);
            }
        }
        if (newMenu != menu) {
            menu = newMenu;
            buildMenuViews();
        }
        setOffset(0);
    }

    private void buildMenuViews() {
        menuView.removeAllViews();
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            Drawable background = item.getBackground();
            if (background != null) {
                // One menu serves many rows, so each button gets its own copy of the drawable.
                Drawable.ConstantState state = background.getConstantState();
                button.setBackground(state != null ? state.newDrawable(getResources()) : background);
            }
            button.setFocusable(false);
            final int index = i;
            button.setOnClickListener(v -> listView.onMenuButtonClick(this, index));
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    int getMenuWidth() {
        if (menu == null) {
            return 0;
        }
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    int getOffset() {
        return offset;
    }

    /**
     * How far the row is slid left, clamped to 0..menu width.
     */
    void setOffset(int newOffset) {
        offset = Math.max(0, Math.min(newOffset, getMenuWidth()));
        if (content != null) {
            content.setTranslationX(-offset);
        }
        menuView.setTranslationX(-offset);
    }

    boolean isOpen() {
        return offset > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content == null) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        LayoutParams lp = content.getLayoutParams();
        int contentWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getChildMeasureSpec(widthMeasureSpec, 0, lp.width)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        content.measure(contentWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        // The menu sits just right of the row and slides in with the content.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        setOffset(offset);
    }
}
