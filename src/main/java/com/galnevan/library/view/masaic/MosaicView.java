/*
 * Keeps three bitmaps at the source image's resolution: the source, a pixelated copy, and a
 * transparent cover layer. A finger stroke is mapped from view pixels to image pixels and either
 * paints the pixelated copy onto the cover through a shader or clears the cover. onDraw draws the
 * source and then the cover into a centered fit rectangle. save draws the cover over a copy of the
 * source and writes a JPEG beside the source file. setSrcPath, clear, drawStroke, onDraw and the
 * compositing in save lock the view, so save can run on another thread.
 */
package com.galnevan.library.view.masaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手指涂抹打马赛克：setSrcPath 载入图片（居中适应显示），手指划过处显示马赛克，
 * setErase(true) 时划过处擦除马赛克，clear() 清除全部，save() 把结果另存为新的 JPEG 文件并返回路径。
 */
public class MosaicView extends View {

    /**
     * 涂抹方式
     */
    public enum Mode {
        FINGER
    }

    /**
     * 马赛克效果
     */
    public enum Effect {
        GRID
    }

    private static final int GRID_COUNT = 60;       //长边上的马赛克格数
    private static final float STROKE_WIDTH_DP = 24;

    private Mode mMode = Mode.FINGER;
    private Effect mEffect = Effect.GRID;
    private boolean mErase;

    private String mSrcPath;
    private Bitmap mSrcBitmap;
    private Bitmap mMosaicBitmap;
    private Bitmap mCoverBitmap;        //已涂抹部分的马赛克
    /**
     * Canvas onto mCoverBitmap; while it is null, drawStroke does nothing.
     */
    private Canvas mCoverCanvas;

    private final Paint mPaintMosaic = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintErase = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintBitmap = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mImageRect = new Rect();
    private final RectF mViewRect = new RectF();
    /**
     * View pixels per image pixel, set by the latest computeViewRect.
     */
    private float mScale = 1f;
    private float mLastX;
    private float mLastY;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(mPaintMosaic);
        initPaint(mPaintErase);
        // CLEAR makes stroked cover pixels transparent again, so the source shows through.
        mPaintErase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void initPaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.FINGER : mode;
    }

    public void setEffect(Effect effect) {
        mEffect = effect == null ? Effect.GRID : effect;
        buildMosaic();
        invalidate();
    }

    /**
     * true：手指擦除马赛克；false：手指涂抹马赛克
     */
    public void setErase(boolean erase) {
        mErase = erase;
    }

    /**
     * 载入图片
     */
    public synchronized void setSrcPath(String path) {
        mSrcPath = path;
        // If decoding fails, the previous image and its strokes stay in place, but mSrcPath
        // already holds the new path.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        mSrcBitmap = bitmap;
        // A fresh transparent cover the size of the image drops all strokes made on any earlier
        // image.
        mCoverBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mCoverCanvas = new Canvas(mCoverBitmap);
        buildMosaic();
        requestLayout();
        invalidate();
    }

    /**
     * 清除全部马赛克
     */
    public synchronized void clear() {
        if (mCoverBitmap != null) {
            // Only the cover is cleared; the source and the mosaic bitmap are kept.
            mCoverBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * 把涂抹结果保存为原图所在目录下的新文件（可在工作线程调用）
     *
     * @return 新文件路径，失败时为 null
     */
    public String save() {
        Bitmap result;
        synchronized (this) {
            if (mSrcBitmap == null || mSrcPath == null) {
                return null;
            }
            // Only copying and compositing hold the lock; compression and the file write then work
            // on this private copy.
            result = mSrcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (result == null) {
                return null;
            }
            new Canvas(result).drawBitmap(mCoverBitmap, 0, 0, null);
        }
        File parent = new File(mSrcPath).getParentFile();
        // A timestamped name in the source's directory leaves the source file untouched.
        File file = new File(parent, "mosaic_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (!result.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return null;
            }
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The copy is recycled on every exit path, because only this method holds it.
            result.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 马赛克图：缩小到每格一个像素后再无过滤放大
     */
    private void buildMosaic() {
        if (mSrcBitmap == null) {
            return;
        }
        int width = mSrcBitmap.getWidth();
        int height = mSrcBitmap.getHeight();
        // grid is the cell size in source pixels. A 3000x2000 image gives 3000 / 60 = 50, so it
        // shrinks to 60x40 and each small pixel grows back into a 50x50 block. An image whose long
        // side is under 60 gets cell size 1.
        int grid = Math.max(1, Math.max(width, height) / GRID_COUNT);
        Bitmap small = Bitmap.createScaledBitmap(mSrcBitmap, Math.max(1, width / grid), Math.max(1, height / grid), true);
        // Filtering is off on the way up, so each small pixel becomes a hard-edged block.
        mMosaicBitmap = Bitmap.createScaledBitmap(small, width, height, false);
        // createScaledBitmap can return its input when the size does not change, so small is
        // recycled only when it is neither the source nor the mosaic.
        if (small != mMosaicBitmap && small != mSrcBitmap) {
            small.recycle();
        }
        // The shader is not scaled because strokes are drawn in image pixels on a cover of the
        // same size, so each stroke reveals the mosaic at the matching spot.
        mPaintMosaic.setShader(new BitmapShader(mMosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    /**
     * 计算图片居中适应显示的位置
     */
    private void computeViewRect() {
        if (mSrcBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int bw = mSrcBitmap.getWidth();
        int bh = mSrcBitmap.getHeight();
        // The fit scale is the smaller ratio. A 2000x1000 image in a 1000x1000 view gives 0.5,
        // drawn at 1000x500 with 250 px of space above and below.
        mScale = Math.min(getWidth() / (float) bw, getHeight() / (float) bh);
        float dw = bw * mScale;
        float dh = bh * mScale;
        float left = (getWidth() - dw) / 2;
        float top = (getHeight() - dh) / 2;
        mViewRect.set(left, top, left + dw, top + dh);
        mImageRect.set(0, 0, bw, bh);
        // Stroke width is in image pixels, so dividing the 24dp width by mScale keeps the
        // on-screen brush the same size at any image resolution.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP,
                getResources().getDisplayMetrics()) / mScale;
        mPaintMosaic.setStrokeWidth(stroke);
        mPaintErase.setStrokeWidth(stroke);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSrcBitmap == null) {
            return;
        }
        // Recomputed on every draw, so changes to the view size or the image need no separate
        // step.
        computeViewRect();
        canvas.drawBitmap(mSrcBitmap, mImageRect, mViewRect, mPaintBitmap);
        canvas.drawBitmap(mCoverBitmap, mImageRect, mViewRect, mPaintBitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSrcBitmap == null || mMode != Mode.FINGER) {
            return super.onTouchEvent(event);
        }
        computeViewRect();
        // Undoing the fit offset and scale maps the touch into image pixels, the cover's
        // coordinate space; strokes outside the image fall outside the cover's bounds.
        float x = (event.getX() - mViewRect.left) / mScale;
        float y = (event.getY() - mViewRect.top) / mScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The parent is kept from intercepting for the whole stroke and released on up or
                // cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastX = x;
                mLastY = y;
                // A zero-length line with a round cap leaves a dot, so a tap alone marks a spot.
                drawStroke(x, y, x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                drawStroke(mLastX, mLastY, x, y);
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private synchronized void drawStroke(float fromX, float fromY, float toX, float toY) {
        if (mCoverCanvas == null) {
            return;
        }
        // The paint is picked per segment, so switching erase mode mid-gesture affects the next
        // segment drawn.
        mCoverCanvas.drawLine(fromX, fromY, toX, toY, mErase ? mPaintErase : mPaintMosaic);
        invalidate();
    }
}
