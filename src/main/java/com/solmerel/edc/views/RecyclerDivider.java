package com.solmerel.edc.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 添加view之间的间隔,并对该间隔进行一些绘制
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {
    /**
     * Takes the divider drawable from the theme's listDivider attribute.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public static final int HORIZONTAL_LIST = LinearLayout.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayout.VERTICAL;

    private Drawable mDivider;

    private int mOrientation;
    /**
     * 默认不忽略任何位置的divider绘制.
     */
    private int ignoreDividerIndex = -1;
    private int dividerSpace;


    public RecyclerDivider(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * 设置是否横向绘制或者纵向绘制
     *
     * @param orientation
     */
    public void setOrientation(int orientation) {
        // Only LinearLayout's two orientation values are accepted; anything else throws.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * 绘制分割线
     *
     * @param c
     * @param parent
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }


    /**
     * 绘制垂直时的分割线
     *
     * @param c
     * @param parent
     */
    public void drawVertical(Canvas c, RecyclerView parent) {

        final int right = parent.getWidth() - parent.getPaddingRight();

        // Stops one short, so no line is drawn below the last attached child, although
        // getItemOffsets still reserves its space.
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line sits just under the child's bottom margin. It is the drawable's intrinsic
            // height tall and runs from dividerSpace to the right padding edge.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(dividerSpace, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * 设置忽略某个位置的divider
     *
     * @param position
     * @return
     */
    public RecyclerDivider setIgnoreDividerPosition(int position) {
        ignoreDividerIndex = position;
        return this;
    }

    /**
     * 设置两边divider之间的空隙
     *
     * @param space
     * @return
     */
    public RecyclerDivider setDividerSpace(int space) {
        // Pixel inset applied only to the left end of vertical lines; horizontal lines ignore it.
        this.dividerSpace = space;
        return this;
    }

    /**
     * 绘制水平分割线
     *
     * @param c
     * @param parent
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Every child, the last included, gets a strip to its right spanning the padded
            // height. The strip's width comes from the drawable's intrinsic height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * 根据不同的方向来得出其分割线的位置,即top,right,bottom,left几个参数的得出
     *
     * @param outRect
     * @param itemPosition
     * @param parent
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Reserves room below each item when vertical or to its right when horizontal.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
