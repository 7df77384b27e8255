// Stand-in for the camera library's MatrixBitmapDisplayer (no registry serves the library); written
// from this app's callers, on top of universal-image-loader.
package com.linj.imageloader.displayer;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Puts the loaded bitmap into the view as it is; a zooming view (one that sizes and moves the
 * picture with its own matrix) then fits it itself.
 */
public class MatrixBitmapDisplayer implements BitmapDisplayer {
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
    }
}
