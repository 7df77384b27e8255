/*
 * A TextView that paints black text and then a 2px gray anti-aliased frame around its own bounds.
 * The frame is drawn after the text, so it sits on top of it.
 */
package com.solmerel.edc.test.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Test-screen TextView that draws a frame around its text.
 */
public class CustomTextView extends TextView {

    private Paint mFramePaint;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2);
        mFramePaint.setColor(Color.GRAY);
        setTextColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by 1px on each side because a stroke is centred on its path. A
        // 2px stroke on the edge at 1 covers pixels 0 to 2, so the whole frame stays inside the
        // view and is not clipped.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mFramePaint);
    }
}
