package com.solmerel.edc.modulehub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page wrapper for JazzyViewPager: it holds the page as its first child and, while the pager's
 * outline is enabled, draws a thin border around it.
 */
public class OutlineContainer extends FrameLayout {

    private Paint mOutlinePaint;
    private boolean mOutlineEnabled;

    public OutlineContainer(Context context) {
        this(context, null);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mOutlinePaint.setColor(Color.parseColor("#DDDDDD"));
        setWillNotDraw(false);
    }

    public void setOutlineEnabled(boolean enabled) {
        if (mOutlineEnabled != enabled) {
            mOutlineEnabled = enabled;
            invalidate();
        }
    }

    public void setOutlineColor(int color) {
        mOutlinePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOutlineEnabled) {
            float half = mOutlinePaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mOutlinePaint);
        }
    }
}
