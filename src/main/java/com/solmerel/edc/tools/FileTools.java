package com.solmerel.edc.tools;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers.
 */
public class FileTools {

    /**
     * Deletes the file at path. A null or empty path, a missing file or a directory is left alone
     * and gives false.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }
}
