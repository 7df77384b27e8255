// Stand-in for the camera library's CameraContainer (no registry serves the library); written from
// this app's callers. The camera is a device, so pictures come from CameraView's stand-in capture.
package com.linj.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.linj.FileOperateUtil;
import com.linj.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera screen's preview area. takePicture saves the picture as a JPEG in the "photo" folder
 * under the root path (see FileOperateUtil) and a 213 x 213 thumbnail of it in the "thumbnail"
 * folder, then hands both to the listener: first onTakePictureEnd with a PhotoModel that carries
 * the file name and paths (the caller stamps its ids on it), then onAnimtionEnd.
 */
public class CameraContainer extends FrameLayout {

    public interface TakePictureListener {
        void onTakePictureEnd(Bitmap bm, PhotoModel pic);

        /**
         * @param isVideo always false here: this camera only takes still pictures
         */
        void onAnimtionEnd(Bitmap bm, boolean isVideo);
    }

    private static final int THUMBNAIL_SIZE = 213;

    private final CameraView cameraView;
    private String rootPath = "";
    private int rotation;

    public CameraContainer(Context context) {
        this(context, null);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraView = new CameraView(context);
        addView(cameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The folder (relative to the app's files folder, e.g. "/crf/") that pictures are saved under.
     */
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * Mode 0 takes still pictures, the only mode this camera has; any other mode is refused.
     */
    public void switchMode(int mode) {
        if (mode != 0) {
            throw new IllegalArgumentException("unsupported camera mode " + mode);
        }
    }

    /**
     * How many degrees saved pictures are turned clockwise (90 for a portrait screen).
     */
    public void setRot(int rotation) {
        this.rotation = rotation;
    }

    public CameraView.FlashMode getFlashMode() {
        return cameraView.getFlashMode();
    }

    public void setFlashMode(CameraView.FlashMode flashMode) {
        cameraView.setFlashMode(flashMode);
    }

    /**
     * @param namePrefix put before the time stamp in the file name; may be empty
     */
    public void takePicture(TakePictureListener listener, String namePrefix) {
        Bitmap picture = cameraView.capture(rotation);
        String name = (namePrefix == null ? "" : namePrefix)
                + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + ".jpg";
        File photoFile = new File(FileOperateUtil.getFolder(getContext(), FileOperateUtil.TYPE_IMAGE, rootPath), name);
        File thumbnailFile = new File(FileOperateUtil.getFolder(getContext(), FileOperateUtil.TYPE_THUMBNAIL, rootPath), name);
        try {
            saveJpeg(picture, photoFile);
            saveJpeg(ThumbnailUtils.extractThumbnail(picture, THUMBNAIL_SIZE, THUMBNAIL_SIZE), thumbnailFile);
        } catch (IOException e) {
            throw new IllegalStateException("保存照片失败: " + photoFile, e);
        }
        PhotoModel pic = new PhotoModel();
        pic.setName(name);
        pic.setPath(photoFile.getAbsolutePath());
        pic.setThumbnailPath(thumbnailFile.getAbsolutePath());
        if (listener != null) {
            listener.onTakePictureEnd(picture, pic);
            listener.onAnimtionEnd(picture, false);
        }
    }

    private static void saveJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG encoding failed");
            }
        }
    }
}
