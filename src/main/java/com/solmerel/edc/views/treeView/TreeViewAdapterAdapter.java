/*
 * Binds a list of PatientCrfTree children to rows of item_treeview_child. Each row shows the
 * child's text and styles it by the child's isSelect flag: selected rows are bold and text_blue,
 * the others use c13. Changing the selection means updating the flags in the list and refreshing
 * the adapter; getView only reads them.
 */
package com.solmerel.edc.views.treeView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnevan.library.data.bean.PatientCrfTree;
import com.solmerel.edc.R;

import java.util.List;

/**
 * The child rows under one tab of the CRF switcher: each shows the child's text, and the selected
 * child is drawn highlighted.
 */
public class TreeViewAdapterAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<PatientCrfTree> list;

    public TreeViewAdapterAdapter(Context context, List<PatientCrfTree> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never asked for a position. They
        // index the list directly and do no null check of their own.
        return list == null ? 0 : list.size();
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
        TextView title;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_treeview_child, parent, false);
            title = convertView.findViewById(R.id.tv_title);
            // The title TextView is kept in the row's tag, so a recycled row skips findViewById.
            // This relies on no other code putting a different object in that tag.
            convertView.setTag(title);
        } else {
            title = (TextView) convertView.getTag();
        }
        PatientCrfTree child = list.get(position);
        title.setText(child.getText());
        // Both states are set because rows are reused.
        boolean selected = child.isSelect();
        title.setSelected(selected);
        // Fake bold makes the paint embolden the glyphs, so selection can be shown without a
        // second typeface.
        title.getPaint().setFakeBoldText(selected);
        title.setTextColor(context.getResources().getColor(selected ? R.color.text_blue : R.color.c13));
        return convertView;
    }
}
