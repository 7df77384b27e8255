/*
 * Adapter that inflates one row layout per string in the list and colours each row's text,
 * highlighting the row at middlePos; it never sets the row text itself.
 */
package com.solmerel.edc.modules.camera;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerel.edc.R;

import java.util.List;

public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.ItemViewHolder> {
    private List<String> list;//数据源
    private int middlePos = 0;
    private Context context;


    public MyRecycleViewAdapter(Context context,List<String> list) {
        this.list = list;
        this.context=context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_recycleview, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // highlight the middle item
        if (middlePos!=0){
            if (middlePos==position){
                holder.channel_name.setTextColor(context.getResources().getColor(R.color.common_text_yellow));
            }else {
                holder.channel_name.setTextColor(context.getResources().getColor(R.color.album_item_bg));
            }
        }
    }



    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, as its size is read directly.
        return list.size();
    }
    /**
     * Stores the highlighted position; the new value takes effect only when rows are next bound.
     */
    public void setMiddle(int middle){
        this.middlePos=middle;
    }
    /**
     * Returns the position last given to setMiddle, or 0 before any call.
     */
    public int getPost(){
        return middlePos;
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView channel_name;//分类名称

        public ItemViewHolder(View itemView) {
            super(itemView);
            channel_name = (TextView) itemView.findViewById(R.id.tv);
        }
    }


}
