// Stand-in for the camera library's AlbumViewPager (no registry serves the library); written from
// this app's callers.
package com.linj.album.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.linj.imageloader.DisplayImageOptions;
import com.linj.imageloader.ImageLoader;

import java.util.List;

/**
 * A pager of full-screen images, one page per path in a ViewPagerAdapter.
 */
public class AlbumViewPager extends ViewPager {

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the images at the given paths (file paths or URLs). It reads the caller's list, so
     * after changing the list call notifyDataSetChanged; every page is then rebuilt.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private final List<String> paths;
        private final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();

        public ViewPagerAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths == null ? 0 : paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.BLACK);
            container.addView(imageView, new LayoutParams());
            ImageLoader.getInstance(container.getContext()).loadImage(paths.get(position), imageView, options);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
