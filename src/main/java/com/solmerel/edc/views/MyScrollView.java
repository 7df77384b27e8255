/*
 * ScrollView that reports its vertical offset to a listener on each touch event. After the finger
 * lifts it keeps reporting until the offset settles, which covers fling motion. onTouchEvent and
 * the handler share lastScrollY: the handler compares each new offset with it to decide whether to
 * poll again.
 */
package com.solmerel.edc.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 *
 */
public class MyScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    private int lastScrollY;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Records the offset so the handler's first comparison after release has a starting
            // point.
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 当用户抬起手指时
            handler.sendMessageDelayed(handler.obtainMessage(), 5);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A Handler built without a Looper binds to the creating thread's looper, which is the UI
     * thread for a view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            // Re-posts itself every 5 ms while the offset keeps changing. Once two reads match it
            // stops, after reporting the resting position.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        }
    };

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

}
