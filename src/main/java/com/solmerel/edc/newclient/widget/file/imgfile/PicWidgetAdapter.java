/*
 * Grid adapter that shows a thumbnail for each PhotoUploadInfo in a list. Views are inflated once
 * and recycled through a ViewHolder kept in the view's tag. Glide loads each image from the
 * attached file's URL when one exists, and otherwise from the local photo path.
 */
package com.solmerel.edc.newclient.widget.file.imgfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solmerel.edc.R;

import java.util.List;

public class PicWidgetAdapter extends BaseAdapter {

    private List<PhotoUploadInfo> photoList;
    private LayoutInflater layoutInflater;
    private Context context;

    public PicWidgetAdapter(Context context, List<PhotoUploadInfo> photoList) {
        this.photoList = photoList;
        this.layoutInflater = LayoutInflater.from(context);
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
        // The item id is just the position, not the photo's own id.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row is inflated and its child views are cached. A
        // recycled row reuses the holder from its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_gridview_widget, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.uploadStatus = (TextView) convertView.findViewById(R.id.upload_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoUploadInfo info = photoList.get(position);
        // An attached file takes precedence over the local photo. Its URL is loaded only when it
        // contains "http". Otherwise Glide is given null, which clears any image left over in a
        // recycled view.
        if (info.getAttachedFile() != null) {
            if (info.getAttachedFile().getFileUrl()!=null && info.getAttachedFile().getFileUrl().contains("http")) {
                Glide.with(context).load(info.getAttachedFile().getFileUrl()).into(holder.img);
            } else {
                Glide.with(context).load((String) null).into(holder.img);
            }
        } else {
            Glide.with(context).load("file://" + info.getPhotoModel().getPath()).into(holder.img);
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView img;
        private TextView uploadStatus;
    }
}
