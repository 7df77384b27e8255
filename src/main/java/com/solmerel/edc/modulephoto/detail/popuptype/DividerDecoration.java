/*
 * Draws a solid divider under each list row. getItemOffsets reserves mHeight pixels below every
 * child, and onDraw fills that gap with a rectangle spanning the list's width inside its left and
 * right padding. Instances come only from the nested Builder, which turns a dimension resource
 * into pixels and a colour resource into a colour int.
 */
package com.solmerel.edc.modulephoto.detail.popuptype;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a horizontal line of the given height and colour below every row of a vertical list.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int mHeight;
    private final Paint mPaint;

    private DividerDecoration(int height, int color) {
        mHeight = height;
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the first row has no line above it and the last row
        // still gets one below.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child whose bottom is at y 120 with a 4 px bottom margin and mHeight
            // 2 gets a line from 124 to 126.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }

    public static class Builder {
        private Context mContext;
        /**
         * These apply when a setter is not called: a 1 px line in colour 0, which as an ARGB int
         * is fully transparent.
         */
        private int mHeight = 1;
        private int mColor = 0;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setHeight(@DimenRes int heightRes) {
            mHeight = mContext.getResources().getDimensionPixelSize(heightRes);
            return this;
        }

        public Builder setColorResource(@ColorRes int colorRes) {
            mColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(mHeight, mColor);
        }
    }
}
