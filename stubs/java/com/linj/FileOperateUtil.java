// Stand-in for the camera library's FileOperateUtil (no registry serves the library); written from
// this app's callers and for the stand-in camera (CameraContainer).
package com.linj;

import android.content.Context;

import java.io.File;

/**
 * Where the camera keeps its files: under the app's external files folder (internal files folder
 * if there is no external storage), a root folder chosen by the caller (e.g. "/crf/") holds
 * "photo/" for the pictures and "thumbnail/" for their thumbnails, both with the same file name.
 */
public class FileOperateUtil {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_THUMBNAIL = 2;

    private static final String FOLDER_IMAGE = "photo";
    private static final String FOLDER_THUMBNAIL = "thumbnail";

    /**
     * The folder for pictures (TYPE_IMAGE) or thumbnails (TYPE_THUMBNAIL) under rootPath; it is
     * created if missing.
     */
    public static File getFolder(Context context, int type, String rootPath) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = new File(new File(base, rootPath == null ? "" : rootPath),
                type == TYPE_THUMBNAIL ? FOLDER_THUMBNAIL : FOLDER_IMAGE);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Deletes the picture at path and, when it lies in a camera "photo/" folder, its thumbnail.
     *
     * @return whether the picture itself is gone
     */
    public static boolean deleteSourceFile(String path, Context context) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File folder = file.getParentFile();
        if (folder != null && FOLDER_IMAGE.equals(folder.getName()) && folder.getParentFile() != null) {
            File thumbnail = new File(new File(folder.getParentFile(), FOLDER_THUMBNAIL), file.getName());
            if (thumbnail.exists()) {
                thumbnail.delete();
            }
        }
        return !file.exists() || file.delete();
    }
}
