// Stand-in for the camera library's CameraView (no registry serves the library); written from
// this app's callers. The camera is a device, so this view only stands in for its preview.
package com.linj.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A plain stand-in for the camera preview. It keeps the flash mode and, for a capture, draws a
 * small generated picture (a plain frame stamped with the capture time; brighter with the flash
 * on).
 */
public class CameraView extends View {

    public enum FlashMode {
        ON, OFF, AUTO
    }

    private static final int PICTURE_WIDTH = 640;
    private static final int PICTURE_HEIGHT = 480;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FlashMode flashMode = FlashMode.AUTO;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.LTGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    /**
     * A new picture, turned clockwise by rotation degrees (the frame itself is landscape).
     */
    public Bitmap capture(int rotation) {
        Bitmap frame = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(flashMode == FlashMode.ON ? Color.rgb(200, 200, 190) : Color.rgb(90, 100, 110));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(36);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()),
                PICTURE_WIDTH / 2f, PICTURE_HEIGHT / 2f, paint);
        if (rotation % 360 == 0) {
            return frame;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(frame, 0, 0, PICTURE_WIDTH, PICTURE_HEIGHT, matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(32, 32, 32));
        textPaint.setTextSize(Math.max(12, getHeight() / 20f));
        canvas.drawText("相机预览", getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
