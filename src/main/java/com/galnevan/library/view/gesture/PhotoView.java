/*
 * Displays a drawable through two matrices multiplied together. The base matrix fits the image,
 * centered, inside the padded view, and it is rebuilt whenever the image or the view size changes.
 * The supplementary matrix holds the user's zoom and pan. Every gesture callback edits the
 * supplementary matrix and then calls checkAndApply, which pulls the image back into view before
 * the product is set as the image matrix. Touch handling switches the parent's interception on and
 * off, so a zoomed image keeps horizontal drags until it reaches an edge.
 */
package com.galnevan.library.view.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

/**
 * 可缩放的图片：图片居中适应显示，双指缩放、拖动，双击放大/还原，单击触发 OnClickListener。
 * 放大后拖动时拦截父布局（如 ViewPager）的滑动，拖到边缘再交还。
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Fit-to-view transform built from the drawable's intrinsic size.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base matrix. Its X scale is the zoom that getScale
     * reports, and a pinch keeps it between 1 and MAX_SCALE.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch product of the base and then the supplementary matrix, reused by getDisplayRect and
     * applyMatrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reusable buffer for reading matrix values in getScale.
     */
    private final float[] mValues = new float[9];
    private final RectF mDisplayRect = new RectF();

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The total scale is clamped first, and the applied factor is derived from it. At
                // scale 3.5, a pinch factor of 1.5 targets 5.25, which clamps to 4, so the factor
                // becomes 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                // Scaling about the pinch focus keeps the point under the fingers still;
                // checkAndApply then corrects the edges.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndApply();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans are ignored while a pinch is in progress, so two-finger movement only
                // zooms.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // getDisplayRect refreshes the shared mDisplayRect, so reading its left edge here
                // captures the position before the pan.
                float before = getDisplayRect() == null ? 0 : mDisplayRect.left;
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndApply();
                RectF rect = getDisplayRect();
                // 横向已拖不动（到边缘或未放大）时交还给父布局
                if (rect != null && Math.abs(rect.left - before) < 0.5f && Math.abs(distanceX) > Math.abs(distanceY)) {
                    // A mostly horizontal drag whose left edge moved less than half a pixel after
                    // the edge correction could not pan that way, so the parent may take the
                    // gesture.
                    disallowParentIntercept(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The threshold is 1.01 rather than 1 to allow for float rounding. Above it, a
                // double tap returns to the fitted view; otherwise it zooms 2x around the tap
                // point.
                if (getScale() > 1.01f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                checkAndApply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Click listeners fire only once the detector has ruled out a double tap.
                performClick();
                return true;
            }
        });
    }

    /**
     * init sets MATRIX through super, because this override drops every later change; zoom and pan
     * depend on MATRIX.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // 固定使用 MATRIX
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new image resets zoom and pan and refits the base matrix.
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // At the start of a gesture the parent is blocked only while zoomed, so an unzoomed
            // image lets the parent take swipes.
            disallowParentIntercept(getScale() > 1.01f);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger always claims the gesture, so the parent cannot take a pinch away.
            disallowParentIntercept(true);
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    /**
     * 当前放大倍数（1 为适应显示）
     */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // Reading MSCALE_X alone is enough because the supplementary matrix is only ever scaled
        // equally on both axes.
        return mValues[Matrix.MSCALE_X];
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void updateBaseMatrix() {
        if (mSuppMatrix == null) {
            // 父类构造过程中设置图片时字段尚未初始化，尺寸确定后会再计算
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Both matrices are reset first, so a missing or zero-size drawable, or an unsized view,
        // ends with an identity transform.
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            applyMatrix();
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + viewWidth, getPaddingTop() + viewHeight);
        // CENTER scales uniformly to fit and centers the result: a 400x200 image in a 200x200 area
        // scales by 0.5 to 200x100 and sits 50 px below the top padding.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * 保证图片不拖出可视区域：比视图小时居中，比视图大时边缘不留空
     */
    private void checkAndApply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float dx = 0;
            float dy = 0;
            // On each axis, an image no larger than the view is centered, while a larger one moves
            // only when an edge has pulled inward. For example, a view 1000 wide showing an image
            // 1500 wide with its left edge at 100 gets dx = -100.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction goes into the supplementary matrix, so the next gesture starts from
            // the corrected position.
            mSuppMatrix.postTranslate(dx, dy);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
