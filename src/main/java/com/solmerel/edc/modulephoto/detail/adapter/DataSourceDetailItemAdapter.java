/*
 * Shows a list of photo tiles, each loading an image and carrying a checkbox whose state lives on
 * the photo bean itself. Ticking or unticking a box updates the bean and moves the shared
 * SelectTag count up or down, which in turn notifies its listener. Tapping a tile opens the
 * gallery screen for result with the full photo list and this photo's start index. setData
 * supplies the shown list and setShowSelect the SelectTag, and both must be set before items bind.
 */
package com.solmerel.edc.modulephoto.detail.adapter;

import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galnevan.library.BaseActivity;
import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.detail.GalleryDataSourceActivity;
import com.solmerel.edc.modulephoto.detail.impl.gallery.ComparatorPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSourceDetailItemAdapter extends RecyclerView.Adapter<DataSourceDetailItemAdapter.ProductViewHolder> {

    private BaseActivity context;
    private List<DataSourcePhotoBean> photos;
    /**
     * Tile margin in pixels, applied to every side of each tile; it stays 4 until setData reads
     * the default padding dimension.
     */
    private int margin = 4;
    private SelectTag selectTag;

    /**
     * Full list handed to the gallery, kept apart from the shown photos list that setData
     * supplies.
     */
    ArrayList<DataSourcePhotoBean> photoBeanList;
    DataSourceTask dataSourceTask;

    public DataSourceDetailItemAdapter(BaseActivity context, DataSourceTask dataSourceTask, ArrayList<DataSourcePhotoBean> photoBeanList) {
        this.context = context;
        this.dataSourceTask = dataSourceTask;
        this.photoBeanList = photoBeanList;
    }

    /**
     * Does not notify the adapter, so the caller must trigger a refresh after swapping the list.
     */
    public void setData(List<DataSourcePhotoBean> photos) {
        if (context != null) {
            this.margin = context.getResources().getDimensionPixelSize(R.dimen.padding_size_default);
        }
        this.photos = photos;
    }

    public void setShowSelect(SelectTag selectTag) {
        this.selectTag = selectTag;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_data_source_photo, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {

        final DataSourcePhotoBean bean = photos.get(position);

        // The image source falls back from thumbnail to local file to remote URL, and the remote
        // URL is loaded even when it is empty.
        if (!TextUtils.isEmpty(bean.getThumbnailUrl())) {
            Glide.with(context).load(bean.getThumbnailUrl()).into(holder.itemImage);
        } else if (!TextUtils.isEmpty(bean.getLocalPath())) {
            Glide.with(context).load(bean.getLocalPath()).into(holder.itemImage);
        } else {
            Glide.with(context).load(bean.getImageUrl()).into(holder.itemImage);
        }

        holder.itemCheck.setVisibility(selectTag.showTag ? View.VISIBLE : View.GONE);
        // Holders are reused, so the checkbox is reset from the bean on every bind rather than
        // kept in the view.
        holder.itemCheck.setChecked(bean.selected);
        View.OnClickListener listener = view -> {
            switch (view.getId()) {
                case R.id.item_check:
                    // By the time the click listener runs the checkbox has already toggled, so
                    // isChecked gives the new state.
                    if (holder.itemCheck.isChecked()) {
                        bean.selected = true;
                        selectTag.countInCrease();
                    } else {
                        bean.selected = false;
                        selectTag.countDecrease();
                    }
                    break;

                case R.id.item_image:

                    Intent intent = new Intent();
                    intent.setClass(context, GalleryDataSourceActivity.class);
                    // The gallery receives photoBeanList from the constructor and pages through it
                    // sorted by ComparatorPhoto, so the start index is this photo's place in that
                    // order.
                    ArrayList<DataSourcePhotoBean> sorted = new ArrayList<>(photoBeanList);
                    Collections.sort(sorted, new ComparatorPhoto());
                    intent.putExtra("data_source", dataSourceTask);
                    intent.putExtra("data", photoBeanList);
                    intent.putExtra("tag_from", GalleryDataSourceActivity.From.FROM_DETAIL);
                    // indexOf matches by equals, so a bean absent from photoBeanList yields -1.
                    intent.putExtra("index", sorted.indexOf(bean));
                    // Request code 22 identifies this launch when the result comes back to the
                    // activity.
                    context.startActivityForResult(intent, 22);

                    break;
            }
        };

        holder.itemImage.setOnClickListener(listener);
        holder.itemCheck.setOnClickListener(listener);

        // Fresh LinearLayout params are set on each bind so the current margin applies even to
        // reused tiles.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        holder.itemView.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {
        // Reports no items until setData has supplied a list.
        return photos != null ? photos.size() : 0;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        AppCompatCheckBox itemCheck;

        ProductViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_image);
            itemCheck = itemView.findViewById(R.id.item_check);
        }
    }

}
