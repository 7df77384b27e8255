// Stand-in for the camera library's ImageLoader (no registry serves the library); written from this
// app's callers, handing the work on to universal-image-loader.
package com.linj.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads an image file (or a URL) into an ImageView in the background.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final com.nostra13.universalimageloader.core.ImageLoader loader;

    private ImageLoader(Context context) {
        loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * @param path a file path, or a URI with a scheme (e.g. http://)
     */
    public void loadImage(String path, ImageView imageView, DisplayImageOptions options) {
        String uri = path == null || path.contains("://") ? path : "file://" + path;
        loader.displayImage(uri, imageView, options == null ? null : options.options);
    }
}
