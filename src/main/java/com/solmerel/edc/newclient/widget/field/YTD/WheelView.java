/*
 * Keeps the current index plus a pixel offset, scrollingOffset. Drawing places each item at the
 * middle plus its row distance times itemHeight plus that offset. Drags go straight into doScroll.
 * Flings and taps start a Scroller that the animation runnable polls each frame, feeding the
 * change in y into doScroll. doScroll turns whole item heights of offset into index steps through
 * setCurrentItem, so the listeners hear each step. When a drag or fling ends, snap() runs the snap
 * scroller to bring the offset back to rest. activeScroller marks the running animation, and
 * stopAnimation cancels it on a new touch and on detach.
 */
package com.solmerel.edc.newclient.widget.field.YTD;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker drawn on a canvas: the current item sits in the middle between two lines,
 * its neighbours above and below in grey. Dragging or flinging moves through the items of the
 * WheelAdapter; on release the wheel snaps to the nearest item. Every change of the current item
 * is reported to the OnWheelChangedListeners.
 */
public class WheelView extends View {
    /** Items visible at once (the middle one is the current item). */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Duration in milliseconds of snaps and of the one-item moves made by taps.
     */
    private static final int SNAP_DURATION = 400;
    /**
     * ARGB colours: dark for the middle item, grey for the others, light grey for the two lines.
     */
    private static final int COLOR_CURRENT = 0xFF333333;
    private static final int COLOR_OTHER = 0xFFAAAAAA;
    private static final int COLOR_LINE = 0xFFDDDDDD;

    private WheelAdapter adapter;
    /**
     * An index into the adapter; after setAdapter it can be out of range until the caller moves
     * it.
     */
    private int currentItem = 0;
    /**
     * When cyclic, indices wrap, so the first item follows the last.
     */
    private boolean cyclic = false;
    /** Pixels the items are moved from their rest position; positive = moved down. */
    private int scrollingOffset = 0;
    /**
     * Set once in init from the text size. Every row position, bound and snap distance is a
     * multiple or fraction of it.
     */
    private int itemHeight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private GestureDetector gestureDetector;
    private Scroller flingScroller;
    private Scroller snapScroller;
    /**
     * This is the scroller the runnable polls, fling or snap, and it is null when no animation
     * runs.
     */
    private Scroller activeScroller;
    /**
     * The y last read from the active scroller. It is reset to 0 whenever a scroller starts,
     * because both start at y 0.
     */
    private int lastScrollY;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Converts 18sp to pixels for this screen.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(COLOR_LINE);
        // The line is one dp thick, but never thinner than one pixel.
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        // For example, 18sp at density 2 gives 36px text, and 36 times 2.2 is 79.2, so itemHeight
        // is 79.
        itemHeight = (int) (textSize * 2.2f);
        flingScroller = new Scroller(context);
        snapScroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces the items. The current index is kept (callers move it into range themselves).
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The offset is cleared so the new items start at rest.
        scrollingOffset = 0;
        // The width can depend on the item texts, so layout is requested again.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Interpolator of the snap to the nearest item after a drag or fling.
     */
    public void setInterpolator(Interpolator interpolator) {
        // Ends any snap still running, so the runnable finishes on the dropped scroller instead of
        // polling it.
        snapScroller.forceFinished(true);
        snapScroller = new Scroller(getContext(), interpolator);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index and tells the listeners if it changed. An index out of range is
     * ignored, unless the wheel is cyclic, where it wraps.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0)
            return;
        if (index < 0 || index >= count) {
            if (!cyclic)
                return;
            // Example with count 12: -1 wraps to 11 and 13 wraps to 1.
            index = wrap(index, count);
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Drawn at rest on the new item. doScroll saves its offset before this call and sets
            // the leftover afterwards.
            scrollingOffset = 0;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    /**
     * The adapter's item at the current index, or null when there is none.
     */
    public String getCurrentItemValue() {
        if (currentItem < 0 || currentItem >= getItemsCount())
            return null;
        return adapter.getItem(currentItem);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // A copy is iterated so a listener can add listeners during onChanged without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the sign of the index, so count is added before the second % to make
        // negatives wrap forwards.
        return ((index % count) + count) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        // An exact width is used as given; otherwise the width comes from the widest text.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            float textWidth = 0;
            int count = getItemsCount();
            // The first estimate is the width of "0" times the adapter's maximum length. Any item
            // that measures wider replaces it.
            if (adapter != null)
                textWidth = textPaint.measureText("0") * adapter.getMaximumLength();
            for (int i = 0; i < count; i++) {
                String text = adapter.getItem(i);
                if (text != null)
                    textWidth = Math.max(textWidth, textPaint.measureText(text));
            }
            // One itemHeight is added as horizontal room around the text.
            width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
            width = resolveSize(width, widthMeasureSpec);
        }
        // The wanted height always fits VISIBLE_ITEMS rows; for example, 79 times 5 is 395 plus
        // padding, then resolved against the parent.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is taken inside the padding, and every row is placed relative to it.
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        // lines around the current item
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        int count = getItemsCount();
        if (count == 0)
            return;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this shift puts the text's vertical middle
        // on the row centre.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        // The rows drawn on each side of the current one. The extra 2 covers rows that are partly
        // scrolled in; for example, 395/79/2 gives 2, plus 2 gives 4.
        int side = getHeight() / itemHeight / 2 + 2;
        for (int i = -side; i <= side; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic)
                    continue;
                index = wrap(index, count);
            }
            String text = adapter.getItem(index);
            if (text == null)
                continue;
            // scrollingOffset moves every row together during a drag or animation.
            float itemCenter = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(itemCenter - centerY);
            // Only the row within half an item of the middle is dark, so the colour follows
            // whichever row is passing the centre.
            textPaint.setColor(distance < itemHeight / 2f ? COLOR_CURRENT : COLOR_OTHER);
            // fade out towards the edges
            float fade = 1f - Math.min(1f, distance / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f)));
            // The fade goes by distance over three item heights with five visible items. For
            // example, two items away gives 1 - 2/3, about 0.33, and nothing drops below 0.15.
            textPaint.setAlpha((int) (255 * Math.max(0.15f, fade)));
            canvas.drawText(text, centerX, itemCenter + baselineShift, textPaint);
        }
        // The paint is shared across frames, so full alpha is restored.
        textPaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed without moving the wheel when it is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0)
            return true;
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // onFling and onSingleTapUp run inside the detector call above, before this check. A fling
        // or tap has therefore already set activeScroller, and only a plain drag snaps here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && activeScroller == null) {
            snap();
        }
        // Claiming ACTION_UP keeps the release from reaching other views once the gesture was
        // handled here.
        return handled || action == MotionEvent.ACTION_UP;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any fling or snap so the wheel follows the finger.
            stopAnimation();
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous y minus the current y, so negating it gives a positive
            // delta when the finger moves down, matching the offset's sign.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // The fling may travel up to two full wheel lengths either way.
            flingScroller.fling(0, 0, 0, (int) velocityY, 0, 0,
                    -itemHeight * getItemsCount() * 2, itemHeight * getItemsCount() * 2);
            startAnimation(flingScroller);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // a tap above or below the middle moves one item that way
            int centerY = getHeight() / 2;
            // A tap above the middle line moves the items down one row, which brings the previous
            // item to the centre.
            if (e.getY() < centerY - itemHeight / 2f && (cyclic || currentItem > 0)) {
                scrollBy(itemHeight);
            } else if (e.getY() > centerY + itemHeight / 2f
                    && (cyclic || currentItem < getItemsCount() - 1)) {
                scrollBy(-itemHeight);
            }
            return true;
        }
    };

    /**
     * Moves the items by delta pixels and updates the current item when a whole item has passed.
     * Without cyclic the current item stops at the first and last item.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0)
            return;
        scrollingOffset += delta;
        // Integer division truncates toward zero, so this counts whole items in either direction;
        // for example, an offset of 170 with itemHeight 79 passes 2 items.
        int passed = scrollingOffset / itemHeight;
        int pos = currentItem - passed;
        if (cyclic) {
            pos = wrap(pos, count);
        } else if (pos < 0) {
            // Without cyclic, passed is limited to the steps actually possible, so the rest of the
            // offset stays past the end. Example: current 1 and offset 170 give pos -1, so passed
            // becomes 1, pos 0 and the offset 91.
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        // Saved because setCurrentItem zeroes scrollingOffset.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        // Keeps the leftover fraction; for example, 170 - 2 × 79 leaves 12.
        scrollingOffset = offset - passed * itemHeight;
    }

    /**
     * Animates the items to rest on the nearest item.
     */
    private void snap() {
        int offset = scrollingOffset;
        int distance = -offset;
        // Past half an item, the wheel completes the move to the neighbour when it can. For
        // example, an offset of 50 with itemHeight 79 scrolls 29 more, which doScroll turns into
        // one step back and an offset of 0.
        if (Math.abs(offset) > itemHeight / 2) {
            // Without cyclic, the first and last items cannot move further, so they fall back to
            // rest.
            boolean canMove = cyclic || (offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1);
            if (canMove)
                distance = offset > 0 ? itemHeight - offset : -itemHeight - offset;
        }
        // Already at rest, so activeScroller is cleared and the next release can snap again.
        if (distance == 0) {
            activeScroller = null;
            return;
        }
        scrollBy(distance);
    }

    private void scrollBy(int distance) {
        stopAnimation();
        lastScrollY = 0;
        snapScroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
        startAnimation(snapScroller);
    }

    private void startAnimation(Scroller scroller) {
        activeScroller = scroller;
        // Removes any pending frame so that only one polling loop runs.
        removeCallbacks(animation);
        postOnAnimation(animation);
    }

    private void stopAnimation() {
        removeCallbacks(animation);
        flingScroller.forceFinished(true);
        snapScroller.forceFinished(true);
        activeScroller = null;
    }

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            Scroller scroller = activeScroller;
            if (scroller == null)
                return;
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                // Only the change since the last frame is passed on, because the scroller reports
                // y from its own start.
                int delta = y - lastScrollY;
                lastScrollY = y;
                if (delta != 0)
                    doScroll(delta);
                // a fling past the first or last item ends there
                boolean atEdge = !cyclic && Math.abs(scrollingOffset) > itemHeight
                        && (currentItem == 0 || currentItem == getItemsCount() - 1);
                // Without cyclic, with the current item at an end and more than one item of
                // overshoot, the fling cannot move the index further, so it is cut short and a
                // snap follows.
                if (scroller == flingScroller && atEdge)
                    scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (scroller == flingScroller) {
                // A finished fling is followed by a snap. snap() either starts the snap scroller
                // or clears activeScroller.
                snap();
            } else {
                activeScroller = null;
                // A finished snap normally leaves no offset, but any leftover is cleared so the
                // wheel rests exactly on an item.
                if (scrollingOffset != 0) {
                    scrollingOffset = 0;
                    invalidate();
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting frames once the view has left its window.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
