/*
 * The menu is revealed by scrolling this view's own content sideways. scrollX runs from 0 (closed)
 * to the total menu width, positive for left swipe and negative for right swipe. A touch passes
 * first through dispatchTouchEvent, which may close the shared open row and swallow the gesture.
 * It then reaches onInterceptTouchEvent, which claims horizontal drags and taps on an open row's
 * content, and finally onTouchEvent, which follows the finger and on release animates open or
 * closed by fling speed or by distance. mMenuWidth comes from onMeasure, so swiping does nothing
 * until the row has been measured with visible menu children.
 */
package com.solmerel.edc.demo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A list row whose menu is revealed by a horizontal swipe. The first child is the row content and
 * fills the row; every further child is a menu button, laid out beside the content (to its right
 * for a left swipe, to its left for a right swipe) and shown by scrolling the row.
 * Only one row is open at a time: touching another row closes the open one. In iOS mode that
 * touch does nothing else.
 */
public class SwipeMenuView extends ViewGroup {

    /**
     * Length of the open and close scroll animations, in milliseconds.
     */
    private static final long ANIM_DURATION = 200;

    /**
     * The row whose menu is open, or null.
     */
    private static SwipeMenuView sOpenView;

    private boolean isSwipeEnable = true;
    private boolean isIos = true;
    private boolean isLeftSwipe = true;

    private int mTouchSlop;
    private int mMinFlingVelocity;
    /**
     * Sum of the visible menus' widths plus their horizontal margins, set in onMeasure; it is also
     * the scroll limit.
     */
    private int mMenuWidth;

    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * isDragging: a horizontal drag has started. isBlocked: this gesture is swallowed after
     * closing another row. closeOnUp: the down landed on an open row's content, so the row closes
     * on release.
     */
    private boolean isDragging;
    private boolean isBlocked;
    private boolean closeOnUp;

    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // A fling must be four times the system minimum velocity to decide open or closed; slower
        // releases fall back to the halfway rule.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public SwipeMenuView setSwipeEnable(boolean swipeEnable) {
        isSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            // Disabling swipe also closes an open menu at once.
            quickClose();
        }
        return this;
    }

    public boolean isSwipeEnable() {
        return isSwipeEnable;
    }

    /**
     * iOS mode: while a row is open, a touch on another row only closes the open one.
     */
    public SwipeMenuView setIos(boolean ios) {
        isIos = ios;
        return this;
    }

    /**
     * true: swipe left to show the menu on the right; false: swipe right to show it on the left.
     */
    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        if (isLeftSwipe != leftSwipe) {
            isLeftSwipe = leftSwipe;
            // The menus move to the other side, so the row is closed and laid out again; the old
            // scroll direction no longer matches.
            quickClose();
            requestLayout();
        }
        return this;
    }

    public boolean isOpen() {
        // Any nonzero scroll counts as open, including a row partway through a drag or an
        // animation.
        return getScrollX() != 0;
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void quickClose() {
        cancelAnim();
        scrollTo(0, 0);
        // The shared reference is cleared only when it points here, so closing this row never
        // forgets another open one.
        if (sOpenView == this) {
            sOpenView = null;
        }
    }

    public void smoothClose() {
        if (sOpenView == this) {
            sOpenView = null;
        }
        animateTo(0);
    }

    public void smoothOpen() {
        // Opening one row animates the previously open one closed, so sOpenView holds at most one
        // row.
        if (sOpenView != null && sOpenView != this) {
            sOpenView.smoothClose();
        }
        sOpenView = this;
        // A positive scroll moves the content left to uncover menus on the right; a negative one
        // uncovers menus laid out on the left.
        animateTo(isLeftSwipe ? mMenuWidth : -mMenuWidth);
    }

    private void animateTo(int targetX) {
        // The animation starts from the current scroll, so it can take over from a drag or from
        // another animation; when the target is already reached, nothing starts.
        cancelAnim();
        if (getScrollX() == targetX) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(getScrollX(), targetX);
        mAnimator.setDuration(ANIM_DURATION);
        // Each frame scrolls to the animated integer; cancelling leaves the row where it stopped.
        mAnimator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        mAnimator.start();
    }

    private void cancelAnim() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // isBlocked is reset on each down and then holds for that gesture's later events.
            isBlocked = false;
            if (sOpenView != null && sOpenView != this) {
                // Any other open row is closed on down. Outside iOS mode, the touch then goes on
                // normally to this row.
                sOpenView.smoothClose();
                if (isIos) {
                    // The rest of this gesture is swallowed.
                    isBlocked = true;
                    return true;
                }
            }
        }
        if (isBlocked) {
            // Returning true keeps the swallowed gesture's events coming here without passing them
            // to children.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any animation, so the finger takes over from the row's current
                // scroll.
                cancelAnim();
                // Raw screen coordinates are used, so the row's own scrolling does not distort the
                // measured finger movement.
                mDownX = mLastX = ev.getRawX();
                mDownY = ev.getRawY();
                isDragging = false;
                closeOnUp = false;
                // A tap on the visible part of the content of an open row closes it.
                if (isOpen() && isOnContent(ev.getX())) {
                    // Intercepting the down keeps it from reaching children, so the tap does not
                    // click the content; on up, onTouchEvent closes the row unless the touch
                    // became a drag.
                    closeOnUp = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the drag starts, children receive a cancel and this row handles the rest of
                // the gesture.
                if (startDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created lazily for each gesture and recycled on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down; returning true keeps the rest of the
                // gesture here.
                mDownX = mLastX = ev.getRawX();
                mDownY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // startDrag is checked here too, because when no child took the down, later moves
                // skip onInterceptTouchEvent and arrive only here.
                startDrag(ev);
                if (isDragging) {
                    // Moving the finger left makes mLastX minus rawX positive, which scrolls
                    // further open. With a 300 px menu at scroll 250, an 80 px move to the left
                    // clamps to 300.
                    scrollClamped(getScrollX() + (int) (mLastX - ev.getRawX()));
                    mLastX = ev.getRawX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    boolean open;
                    // For a left swipe, a fast leftward fling (negative velocity) opens even from
                    // a small scroll, while a slow release at 160 of a 300 px menu opens because
                    // it is past 150.
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        open = isLeftSwipe ? velocity < 0 : velocity > 0;
                    } else {
                        open = Math.abs(getScrollX()) > mMenuWidth / 2;
                    }
                    if (open) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                } else if (closeOnUp) {
                    smoothClose();
                }
                isDragging = false;
                closeOnUp = false;
                // ACTION_CANCEL goes through the same settling path, so an interrupted drag still
                // snaps open or closed.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts dragging once the finger moved further sideways than the touch slop and than it moved
     * up or down. From then on the list above may not take the gesture.
     */
    private boolean startDrag(MotionEvent ev) {
        if (isDragging) {
            return true;
        }
        // A menu width of zero, before measuring or with every menu GONE, never starts a drag.
        if (!isSwipeEnable || mMenuWidth == 0) {
            return false;
        }
        float dx = Math.abs(ev.getRawX() - mDownX);
        float dy = Math.abs(ev.getRawY() - mDownY);
        // With a slop of 16, moving 20 sideways and 10 down starts a drag, while 20 sideways and
        // 25 down leaves the gesture to the list.
        if (dx > mTouchSlop && dx > dy) {
            isDragging = true;
            mLastX = ev.getRawX();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private void scrollClamped(int x) {
        int min = isLeftSwipe ? 0 : -mMenuWidth;
        int max = isLeftSwipe ? mMenuWidth : 0;
        scrollTo(Math.max(min, Math.min(max, x)), 0);
    }

    /**
     * Whether x (in this view's coordinates) falls on the part of the content still visible.
     */
    private boolean isOnContent(float x) {
        int scrollX = getScrollX();
        if (scrollX > 0) {
            // For a left swipe, the visible content spans from 0 to width minus scroll; with width
            // 1000 and scroll 300, taps below 700 land on the content.
            return x < getWidth() - scrollX;
        } else {
            return x > -scrollX;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A row leaving the list (or being recycled) comes back closed.
        quickClose();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int contentWidth = 0;
        int contentHeight = 0;
        View content = count > 0 ? getChildAt(0) : null;
        if (content != null && content.getVisibility() != GONE) {
            // The content is measured with the row's own specs, so match_parent content fills the
            // row inside its padding.
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            contentWidth = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // Only an EXACTLY spec fixes the size; otherwise the row wraps the content alone and
        // leaves the menus out.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : contentWidth + paddingH;
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : contentHeight + paddingV;

        // Menu buttons take the row's height and their own width.
        mMenuWidth = 0;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // A fixed menu width is used as given; wrap or match widths are measured
            // unconstrained.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Without a fixed height, a menu gets the row's inner height minus its margins, never
            // below zero.
            int childHeight = Math.max(0, height - paddingV - lp.topMargin - lp.bottomMargin);
            int childHeightSpec = lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            menu.measure(childWidthSpec, childHeightSpec);
            // Two 150 px buttons with 10 px margins on each side make mMenuWidth 2 × (150 + 20) =
            // 340.
            mMenuWidth += menu.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Left-swipe menus are placed rightward from the content's end, and right-swipe menus
        // leftward from the left padding, so they lie outside the content until the row scrolls.
        int rightEdge = left;
        int leftEdge = left;
        View content = count > 0 ? getChildAt(0) : null;
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
            rightEdge = cl + content.getMeasuredWidth() + lp.rightMargin;
        }
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            int mt = top + lp.topMargin;
            int mw = menu.getMeasuredWidth();
            if (isLeftSwipe) {
                int ml = rightEdge + lp.leftMargin;
                menu.layout(ml, mt, ml + mw, mt + menu.getMeasuredHeight());
                rightEdge = ml + mw + lp.rightMargin;
            } else {
                int mr = leftEdge - lp.rightMargin;
                // Each further menu is placed further left, so the second child sits next to the
                // content.
                menu.layout(mr - mw, mt, mr, mt + menu.getMeasuredHeight());
                leftEdge = mr - mw - lp.leftMargin;
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margin params are required because measuring and layout cast every child's params to
        // MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
