/*
 * TextView that centers a top drawable, or a bottom one when there is no top, together with its
 * text vertically. Before the normal draw it sets the top padding and shifts the canvas.
 */
package com.solmerel.edc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenterDrawableTextView extends TextView {
    public CenterDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas cans) {
        Canvas canvas = getVercicalCanvas(cans);
        super.onDraw(canvas);
    }

    private Canvas getVercicalCanvas(Canvas cans) {
        // Index 1 is the top drawable and 3 the bottom one; the method returns early when neither
        // is set.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables == null)
            return cans;

        Drawable drawableTop = drawables[1];
        if (drawableTop == null)
            drawableTop = drawables[3];

        if (drawableTop == null)
            return cans;

        float textSize = getPaint().getTextSize();
        // Despite its name, contentWidth is the stacked height: the drawable's intrinsic height
        // plus the text size plus the drawable padding.
        float contentWidth = drawableTop.getIntrinsicHeight() + textSize + this.getCompoundDrawablePadding();

        Canvas vercanvas = cans;
        // For height 100 and content 60, a top padding of 40 pushes the content to the bottom.
        // Translating by (60-100)/2 = -20 then lifts it so it spans 20 to 80.
        setPadding(0, (int) (getHeight() - contentWidth), 0, 0);
        float transY = (contentWidth - getHeight()) / 2;
        vercanvas.translate(0, transY);

        return vercanvas;
    }
}
