package com.solmerel.edc.tools;

import android.content.Context;
import android.graphics.Paint;

import com.galnevan.library.utils.DisplayUtil;

/**
 * Size conversions for views.
 */
public class ViewUtil {

    /**
     * dp to px, the same conversion as DisplayUtil.dip2px.
     */
    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }

    /**
     * sp to px, following the user's font scale.
     */
    public static float sp2px(Context context, float spValue) {
        return spValue * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Width in px that text takes when drawn at spSize sp.
     */
    public static float getTextWidth(Context context, String text, int spSize) {
        if (text == null) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(sp2px(context, spSize));
        return paint.measureText(text);
    }
}
