package com.solmerel.edc.views.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The short pulse a field plays on long press before its query menu shows.
 */
public class QueryAnim {

    private static final long DURATION = 300;

    /**
     * A not yet started set that scales the view up a little and back, on both axes.
     */
    public static AnimatorSet getAnim(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(DURATION);
        return set;
    }
}
