package com.solmerel.edc.modulehub;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager that animates page changes with a TransitionEffect, can outline pages wrapped in an
 * OutlineContainer, and remembers the adapter object of each position so that the page view can
 * be found again (findViewFromObject).
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        /**
         * Plain ViewPager sliding.
         */
        Standard,
        /**
         * The leaving page stays in place while the next page slides in over it.
         */
        Stack
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private boolean mOutlineEnabled;
    private SparseArray<Object> mObjs = new SparseArray<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect == null ? TransitionEffect.Standard : effect;
        if (mEffect == TransitionEffect.Stack) {
            // Forward drawing order keeps the page on the right above the one on its left.
            setPageTransformer(false, new StackTransformer());
        } else {
            setPageTransformer(false, null);
        }
    }

    public TransitionEffect getTransitionEffect() {
        return mEffect;
    }

    public void setOutlineEnabled(boolean enabled) {
        mOutlineEnabled = enabled;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OutlineContainer) {
                ((OutlineContainer) child).setOutlineEnabled(enabled);
            }
        }
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof OutlineContainer) {
            ((OutlineContainer) child).setOutlineEnabled(mOutlineEnabled);
        }
    }

    /**
     * Records the adapter object of a position, normally from the adapter's instantiateItem.
     */
    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    /**
     * The page view that belongs to the object recorded for position, or null when no object was
     * recorded or its view is no longer attached.
     */
    public View findViewFromObject(int position) {
        Object o = mObjs.get(position);
        PagerAdapter adapter = getAdapter();
        if (o == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, o)) {
                return child;
            }
        }
        return null;
    }

    private static class StackTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < 0 && position > -1) {
                // Cancels the scroll so the leaving page holds still under the incoming one.
                page.setTranslationX(-position * page.getWidth());
            } else {
                page.setTranslationX(0);
            }
        }
    }
}
