/*
 * Spins a view forever about its own center and later stops it, using one lazily created shared
 * instance. rotateView starts a looping animation, and stopAnim clears it through the view's
 * message queue.
 */
package com.solmerel.edc.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 动画工具类,可以实现一些基本动画
 */

public class AnimTools {
    private static AnimTools manager;

    private AnimTools() {

    }

    public static AnimTools getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two racing threads from each creating one.
        if (manager == null)
            synchronized (AnimTools.class) {
                if (manager == null)
                    manager = new AnimTools();
            }
        return manager;
    }

    public void rotateView(View v) {
        // A pivot of 0.5 relative to self turns the view about its center. A linear interpolator,
        // a repeat count of -1 and 1000 ms give one even turn per second until the animation is
        // cleared.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(-1);// 设置重复次数
        anim.setDuration(1000);// 设置动画的移动时间
        v.startAnimation(anim);
    }

    public void stopAnim(final View v) {
        if (null != v) {
            // Posting runs clearAnimation on the thread that handles the view's queue, so callers
            // on other threads can stop it. A null view is ignored.
            v.post(new Runnable() {
                @Override
                public void run() {
                    v.clearAnimation();
                }
            });
        }
    }
}
