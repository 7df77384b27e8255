/*
 * Adapter that turns the fragment's shared PhotoModel list into grid cells. Each cell shows the
 * image from its file path, plus a "not uploaded" label for photos not yet uploaded. Taps on the
 * image or the label are reported to the listener that CrfPhotoFragment sets through setItemClick.
 */
package com.solmerel.edc.modules.patient.crf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnevan.library.BaseActivity;
import com.solmerel.edc.R;
import com.linj.PhotoModel;

import java.util.List;

/**
 * description：这个适配器，，显示数据
 */

public class PhotoGridAdapter extends BaseAdapter {
    private BaseActivity context;
    private LayoutInflater layoutInflater;
    private List<PhotoModel> photoList;
    /**
     * Must be set before any cell is tapped, because getView's click handler calls it without a
     * null check.
     */
    CrfPhotoFragment.CustomOnclickListener itemClickListener;

    //设置点击事件
    public void setItemClick(CrfPhotoFragment.CustomOnclickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so notifyDataSetChanged reflects
     * changes made to that list.
     */
    public PhotoGridAdapter(BaseActivity context, List<PhotoModel> photoList) {
        this.photoList = photoList;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list is refilled.
        return position;
    }

    //优化
    class ViewHolder {
        private ImageView img;
        private TextView imgUpload;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled cells reuse the ViewHolder stored in the tag, which avoids repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_gridview_photo, null);
            viewHolder = new ViewHolder();
            viewHolder.img = convertView.findViewById(R.id.img);
            viewHolder.imgUpload = convertView.findViewById(R.id.img_upload);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PhotoModel model = photoList.get(position);
        // Created fresh on every bind so that a recycled cell reports its current position and
        // model, not those of the item it showed before. A tap on the image sends false; a tap on
        // the label sends true.
        View.OnClickListener clickListener = v -> {
            if (v.getId() == R.id.img) {
                itemClickListener.onClick(position, false, model);
            } else {
                itemClickListener.onClick(position, true, model);
            }
        };
        viewHolder.img.setOnClickListener(clickListener);
        viewHolder.imgUpload.setOnClickListener(clickListener);
        //设置点击事件
        Glide.with(context).load("file://"+model.getPath())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.img);
        // Only an isUpload value of exactly 1 hides the label; any other value shows it.
        if (photoList.get(position).getIsUpload() == 1) {
            viewHolder.imgUpload.setVisibility(View.GONE);
        } else {
            viewHolder.imgUpload.setVisibility(View.VISIBLE);
            viewHolder.imgUpload.setText("未上传");
        }
        return convertView;
    }
}
