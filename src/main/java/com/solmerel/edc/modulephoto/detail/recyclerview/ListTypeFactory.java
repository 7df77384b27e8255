/*
 * Maps each item kind to a layout id, then turns that id back into the matching holder. The type
 * overloads give PhotoList rows layout_item_list and Category rows layout_list_item_category, and
 * onCreateViewHolder compares viewType against those same ids. The task and photo list come in
 * through setters and are read only when a photo holder is created. They must therefore be set
 * before the list creates its holders, or the holders receive null.
 */
package com.solmerel.edc.modulephoto.detail.recyclerview;

import android.view.View;

import com.galnevan.library.BaseActivity;
import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.detail.adapter.SelectTag;
import com.solmerel.edc.modulephoto.detail.popuptype.common.Category;

import java.util.ArrayList;

public class ListTypeFactory implements TypeFactory {

    private BaseActivity context;
    private SelectTag selectTag;
    private DataSourceTask dataSourceTask;
    /**
     * Handed unchanged to every photo holder created after setPhotoBeanList has been called.
     */
    ArrayList<DataSourcePhotoBean> photoBeanList;

    public ListTypeFactory(SelectTag tag, BaseActivity context) {
        this.selectTag = tag;
        this.context = context;
    }

    @Override
    public int type(PhotoList photoList) {
        return R.layout.layout_item_list;
    }

    @Override
    public int type(Category category) {
        return R.layout.layout_list_item_category;
    }

    @Override
    public BetterViewHolder onCreateViewHolder(View view, int viewType) {
        if (viewType == R.layout.layout_item_list) {
            return new DataSourceDetailImageViewHolder(view, selectTag, context, dataSourceTask, photoBeanList);
        } else if (viewType == R.layout.layout_list_item_category) {
            return new DataSourceDetailTitleViewHolder(view);
        } else {
            // A view type matching neither layout id yields no holder.
            return null;
        }
    }

    public void setPhotoBeanList(ArrayList<DataSourcePhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
    }

    public void setDataSourceTask(DataSourceTask dataSourceTask) {
        this.dataSourceTask = dataSourceTask;
    }
}
