/*
 * A ViewPager of zoomable full-size photos whose inner adapter can delete the page on screen.
 * Deleting removes the bean from the adapter's list, rebuilds the pages, posts a PhotoDeleteEvent
 * with the removed bean on the default EventBus and returns a one-based position label. Touch
 * interception is turned off while mChildIsBeingDragged is true, and an IllegalArgumentException
 * from the base interception is treated as not intercepting.
 */
package com.solmerel.edc.modulephoto.detail.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galnevan.library.view.gesture.PhotoView;
import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.detail.GalleryDataSourceActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DataSourceViewPager extends ViewPager {

    private boolean mChildIsBeingDragged = false;

    public DataSourceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Assumes the pager's adapter is a ViewPagerAdapter; returns the label for the new position,
     * or null once no photos remain.
     */
    public String deleteCurrentPath() {
        ViewPagerAdapter adapter = (ViewPagerAdapter) getAdapter();
        return adapter.deleteCurrentItem(getCurrentItem());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mChildIsBeingDragged) {
            return false;
        } else {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }

    }

    public class ViewPagerAdapter extends PagerAdapter {

        private List<DataSourcePhotoBean> photos;

        View.OnClickListener mOnClickListener;

        public ViewPagerAdapter(List<DataSourcePhotoBean> photos) {
            this.photos = photos;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate every page on
            // notifyDataSetChanged, so a deletion never leaves a stale page showing.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent and then added to the container by hand; the view itself
            // is returned as the page key, which is what isViewFromObject compares against.
            View item = View.inflate(getContext(), R.layout.item_album_pager_datasource, null);

            container.addView(item);

            PhotoView imageView = (PhotoView) item.findViewById(R.id.image);

            final DataSourcePhotoBean bean = photos.get(position);

            // Only pages created after setOnItemClick get the listener, so it should be set before
            // pages are built.
            if (mOnClickListener != null)
                imageView.setOnClickListener(mOnClickListener);

            // The local file is preferred over the remote URL, and the view's tag records
            // whichever path was loaded.
            if (TextUtils.isEmpty(bean.getLocalPath())) {
                item.setTag(bean.getImageUrl());
                Glide.with(getContext()).load(bean.getImageUrl()).into(imageView);
            } else {
                item.setTag(bean.getLocalPath());
                Glide.with(getContext()).load(bean.getLocalPath()).into(imageView);
            }

            return item;
        }

        public void setOnItemClick(OnClickListener listener) {
            mOnClickListener = listener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        public String deleteCurrentItem(int currentItem) {
            DataSourcePhotoBean bean = photos.get(currentItem);
            photos.remove(currentItem);

            notifyDataSetChanged();

            EventBus.getDefault().post(new GalleryDataSourceActivity.PhotoDeleteEvent(bean));

            if (photos.size() > 0) {
                // Example: with 5 photos, deleting index 2 leaves 4 and, with the current item
                // still 2, returns "3/4".
                return (getCurrentItem() + 1) + "/" + photos.size();
            } else {
                return null;
            }
        }
    }

}
