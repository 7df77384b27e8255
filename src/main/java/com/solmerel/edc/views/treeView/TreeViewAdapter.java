/*
 * Adapter for the outer list: one row per CRF group, showing its title and an embedded
 * NoScroolListView of that group's children filled by TreeViewAdapterAdapter. A tap on a child
 * moves the selection flag to it and rebuilds that child list. It then reports the group and child
 * positions to the listener set by setOnItemClick. The parentPos and childPos from the constructor
 * name the child that was selected when the screen opened.
 */
package com.solmerel.edc.views.treeView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnevan.library.data.bean.PatientCrfTree;
import com.solmerel.edc.R;

import java.util.List;

import sydelio.crabyter.view.scroView.NoScroolListView;

public class TreeViewAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater; // 用于将XML文件转换为View对象
    private Context context;
    private List<PatientCrfTree> list;
    private MyOnItemClickListener listener;
    private TreeViewAdapterAdapter adapterAdapter;
    private int parentPos;
    private int childPos;


    public TreeViewAdapter(Context context, List<PatientCrfTree> list, int parentPos, int childPos) {
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.parentPos = parentPos;
        this.childPos = childPos;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are reused: a recycled convertView brings its ViewHolder through the tag, so
        // inflate and findViewById run only for new rows.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_treeview, null);
            holder = new ViewHolder();
            holder.listView = convertView.findViewById(R.id.noscroolistview);
            holder.title = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(list.get(position).getText());
        // A group without children gets a null adapter, so a reused row does not keep another
        // group's items.
        if (null != list.get(position).getChildren()) {
            adapterAdapter = new TreeViewAdapterAdapter(context, list.get(position).getChildren());
            holder.listView.setAdapter(adapterAdapter);
        } else {
            holder.listView.setAdapter(null);
        }
        ViewHolder viewHolder = holder;

        // The listener is replaced on each bind, so position always refers to the group the row
        // now shows.
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Without a listener from setOnItemClick, taps on children change nothing.
                if (listener != null) {
                    // Only the selection passed to the constructor is cleared. The tapped child is
                    // then marked and its list rebuilt, so the highlight shows before the listener
                    // runs.
                    resetStatus();
                    list.get(position).getChildren().get(i).setIsSelect(true);
                    adapterAdapter = new TreeViewAdapterAdapter(context, list.get(position).getChildren());
                    viewHolder.listView.setAdapter(adapterAdapter);
                    notifyDataSetChanged();
                    listener.onItemClick(position, i, view);
                }
            }
        });


        return convertView;
    }

    /**
     * The bounds and null checks make this do nothing when the constructor's positions do not
     * point at an existing child, e.g. childPos 3 in a group of 3 children.
     */
    private void resetStatus() {
        if (list.size() > parentPos && list.get(parentPos).getChildren() != null && list.get(parentPos).getChildren().size() > childPos) {
            list.get(parentPos).getChildren().get(childPos).setIsSelect(false);
        }
    }

    class ViewHolder {

        public NoScroolListView listView;

        public TextView title;

    }

    public interface MyOnItemClickListener {

        void onItemClick(int parentPos, int childPos, View view);

    }


    public void setOnItemClick(MyOnItemClickListener listener) {

        this.listener = listener;

    }

}
