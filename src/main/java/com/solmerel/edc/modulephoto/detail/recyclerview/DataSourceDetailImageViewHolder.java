/*
 * Shows one PhotoList row as a nested four-column photo grid. The constructor builds the inner
 * grid and its adapter once per holder, passing on the selection tag, activity, task and photo
 * list it receives. bindItem then swaps in the row's photos and redraws the whole grid.
 */
package com.solmerel.edc.modulephoto.detail.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnevan.library.BaseActivity;
import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.modulephoto.detail.adapter.DataSourceDetailItemAdapter;
import com.solmerel.edc.modulephoto.detail.adapter.SelectTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片布局的样式
 */
public class DataSourceDetailImageViewHolder extends BetterViewHolder {

    private RecyclerView recyclerView;
    private DataSourceDetailItemAdapter adapter;

    public DataSourceDetailImageViewHolder(View itemView, SelectTag tag, BaseActivity context,
                                           DataSourceTask task, ArrayList<DataSourcePhotoBean> photoBeanList) {
        super(itemView);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        // Four photos per grid row; setHasFixedSize tells the grid that its own size does not
        // depend on the adapter's contents.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        recyclerView.setHasFixedSize(true);
        adapter = new DataSourceDetailItemAdapter(context, task, photoBeanList);
        adapter.setShowSelect(tag);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindItem(Visitable visitable) {
        // The cast relies on the factory creating this holder only for the PhotoList layout id;
        // binding any other Visitable here throws ClassCastException.
        PhotoList photoList = (PhotoList) visitable;
        List<DataSourcePhotoBean> beanList = photoList.products;
        adapter.setData(beanList);
        // Full refresh, because the adapter's whole data list has just been replaced.
        adapter.notifyDataSetChanged();
    }
}
