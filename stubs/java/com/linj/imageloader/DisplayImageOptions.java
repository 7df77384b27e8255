// Stand-in for the camera library's DisplayImageOptions (no registry serves the library); written
// from this app's callers, on top of universal-image-loader.
package com.linj.imageloader;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * How ImageLoader shows an image: placeholder drawables, caching and the displayer.
 */
public class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int drawableRes) {
            builder.showImageOnLoading(drawableRes);
            return this;
        }

        public Builder showImageOnFail(int drawableRes) {
            builder.showImageOnFail(drawableRes);
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}
