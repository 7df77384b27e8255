/*
 * Backs an AdapterView list of photo tasks with the same row content as the swipe list adapter,
 * but without swipe or click handling. getView inflates item_data_source_task only when no
 * recycled view is offered. It caches the new row's child views in a ViewHolder stored as the
 * view's tag, then rebinds every field from the task at that position. The list is kept by
 * reference, so changes the caller makes to it show up when the list is next redrawn.
 */
package com.solmerel.edc.modulephoto.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerel.edc.R;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.tools.DateUtils;

import java.util.List;

public class DataSourceTaskAdapter extends BaseAdapter {

    /**
     * Label prefix that DataSourceHomeAdapter also uses.
     */
    public static final String ID_TITLE = "ID: ";

    private Context context;
    private List<DataSourceTask> list;
    private LayoutInflater layoutInflater;

    public DataSourceTaskAdapter(Context context, List<DataSourceTask> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so an id follows the slot, not the task, when the list
        // changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There is a single row layout, so every recycled view carries a ViewHolder tag.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the layout params declared on the row's XML root are not
            // applied.
            view = layoutInflater.inflate(R.layout.item_data_source_task, null);
            viewHolder.taskIcon = (ImageView) view.findViewById(R.id.data_source_task_icon);
            viewHolder.taskId = (TextView) view.findViewById(R.id.data_source_task_id);
            viewHolder.taskTime = (TextView) view.findViewById(R.id.data_source_task_time);
            viewHolder.taskFilterTag = (ImageView) view.findViewById(R.id.data_source_task_local_tag);
            viewHolder.taskStatus = (TextView) view.findViewById(R.id.data_source_task_status);
            // The tag lets later calls that reuse this view skip the findViewById lookups.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        DataSourceTask task = list.get(position);
        viewHolder.taskId.setText(ID_TITLE + task.getPatientCode());

        // Same time choice as the swipe list: the last upload time, then the update time,
        // otherwise null.
        String time = null;
        if (task.getLastUploadTime() != null) {
            time = task.getLastUploadTime();
        } else if (task.getUpdateTime() != null) {
            time = task.getUpdateTime();
        }
        viewHolder.taskTime.setText(DateUtils.getTimeStr(time));

        // Every branch resets the label, colour and icon, so a reused view shows nothing from its
        // earlier task; 991 and 990 show blue, and all other codes show light gray.
        switch (task.getStatus()) {
            case 991:
                viewHolder.taskStatus.setText(R.string.task_status_failed);
                viewHolder.taskStatus.setTextColor(context.getResources().getColor(R.color.text_blue));
                viewHolder.taskIcon.setImageResource(R.drawable.icon_photo_task_blue);
                viewHolder.taskFilterTag.setVisibility(View.GONE);
                break;
            case 990:
                viewHolder.taskStatus.setText(R.string.task_status_wait_upload);
                viewHolder.taskStatus.setTextColor(context.getResources().getColor(R.color.text_blue));
                viewHolder.taskIcon.setImageResource(R.drawable.icon_photo_task_blue);
                viewHolder.taskFilterTag.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.taskStatus.setText(R.string.task_status_uploaded);
                viewHolder.taskStatus.setTextColor(context.getResources().getColor(R.color.text_gray_light));
                viewHolder.taskIcon.setImageResource(R.drawable.icon_photo_task_gray);
                viewHolder.taskFilterTag.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
                viewHolder.taskStatus.setText(R.string.task_status_entered);
                viewHolder.taskStatus.setTextColor(context.getResources().getColor(R.color.text_gray_light));
                viewHolder.taskIcon.setImageResource(R.drawable.icon_photo_task_gray);
                viewHolder.taskFilterTag.setVisibility(View.GONE);
                break;
            case 9:
                viewHolder.taskStatus.setText(R.string.task_status_invalid);
                viewHolder.taskStatus.setTextColor(context.getResources().getColor(R.color.text_gray_light));
                viewHolder.taskIcon.setImageResource(R.drawable.icon_photo_task_gray);
                viewHolder.taskFilterTag.setVisibility(View.GONE);
                break;
            default:
                viewHolder.taskStatus.setText(R.string.task_unknown);
                viewHolder.taskStatus.setTextColor(context.getResources().getColor(R.color.text_gray_light));
                viewHolder.taskIcon.setImageResource(R.drawable.icon_photo_task_gray);
                viewHolder.taskFilterTag.setVisibility(View.GONE);
                break;
        }


        // 警告标志
        if (task.isImageMissing()) {
            viewHolder.taskFilterTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.taskFilterTag.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Holds one row's child views, looked up once per inflated view.
     */
    protected class ViewHolder {
        private ImageView taskIcon;
        private TextView taskId;
        private TextView taskTime;
        private ImageView taskFilterTag;
        private TextView taskStatus;
    }
}
