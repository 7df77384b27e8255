/*
 * Fills each row of the photo-task home list from a DataSourceTask. A row shows the patient code,
 * a last-upload or update time, a status label with its colour and icon, and a missing-image flag.
 * The task's status also decides whether the row can be swiped open to reveal a delete button. Row
 * clicks and delete clicks share one listener, which forwards the bound position to an
 * OnSwipeMenuClickListener set by the owner. Inflation and holder reuse come from ListBaseAdapter,
 * which this class supplies through getLayoutId and onBindItemHolder.
 */
package com.solmerel.edc.modulephoto.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmerel.edc.R;
import com.solmerel.edc.demo.ListBaseAdapter;
import com.solmerel.edc.demo.SuperViewHolder;
import com.solmerel.edc.demo.SwipeMenuView;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;
import com.solmerel.edc.tools.DateUtils;

public class DataSourceHomeAdapter extends ListBaseAdapter<DataSourceTask> {

    /**
     * Stays null until setMenuClickListener is called; until then, clicks are ignored.
     */
    OnSwipeMenuClickListener menuClickListener;

    public DataSourceHomeAdapter(Context context) {
        super(context);
    }

    public void setMenuClickListener(OnSwipeMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    /**
     * The positions passed to these callbacks are the ones captured when the row was last bound.
     */
    interface OnSwipeMenuClickListener {
        void onDelete(int position);

        void onItemClick(int position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_data_source_task2;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LinearLayout mContentView = (LinearLayout) holder.getView(R.id.content_view);
        ImageView taskIcon = (ImageView) holder.getView(R.id.data_source_task_icon);
        TextView taskId = (TextView) holder.getView(R.id.data_source_task_id);
        TextView taskTime = (TextView) holder.getView(R.id.data_source_task_time);
        ImageView taskFilterTag = (ImageView) holder.getView(R.id.data_source_task_local_tag);
        TextView taskStatus = (TextView) holder.getView(R.id.data_source_task_status);

        DataSourceTask task = mDataList.get(position);
        // Uses the label prefix shared with DataSourceTaskAdapter; for example, code P01 shows as
        // "ID: P01".
        taskId.setText(DataSourceTaskAdapter.ID_TITLE + task.getPatientCode());

        // 正常xml布局做更新时间
        String str = null;
        // The last upload time takes priority over the update time; if both are null, null is
        // passed to DateUtils.getTimeStr.
        if (task.getLastUploadTime() != null) {
            str = task.getLastUploadTime();
        } else if (task.getUpdateTime() != null) {
            str = task.getUpdateTime();
        }
        str = DateUtils.getTimeStr(str);
        taskTime.setText(str);

        // 点击效果
        SwipeMenuView swipeMenuView = (SwipeMenuView) holder.getView(R.id.swipe_container);
        // Swipe is switched on or off per status below; only codes 991 and 990 enable it, so only
        // those rows can reveal the delete button.
        swipeMenuView.setLeftSwipe(true);

        // 正常xml布局做标记状态
        switch (task.getStatus()) {
            case 991:
                swipeMenuView.setSwipeEnable(true);
                taskStatus.setText(R.string.task_status_failed);
                taskStatus.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                taskIcon.setImageResource(R.drawable.icon_photo_task_blue);
                taskFilterTag.setVisibility(View.GONE);
                break;
            case 990:
                swipeMenuView.setSwipeEnable(true);
                taskStatus.setText(R.string.task_status_wait_upload);
                taskStatus.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                taskIcon.setImageResource(R.drawable.icon_photo_task_blue);
                taskFilterTag.setVisibility(View.GONE);
                break;
            case 2:
                swipeMenuView.setSwipeEnable(false);
                taskStatus.setText(R.string.task_status_uploaded);
                taskStatus.setTextColor(mContext.getResources().getColor(R.color.text_gray_light));
                taskIcon.setImageResource(R.drawable.icon_photo_task_gray);
                taskFilterTag.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
                swipeMenuView.setSwipeEnable(false);
                taskStatus.setText(R.string.task_status_entered);
                taskStatus.setTextColor(mContext.getResources().getColor(R.color.text_gray_light));
                taskIcon.setImageResource(R.drawable.icon_photo_task_gray);
                taskFilterTag.setVisibility(View.GONE);
                break;
            case 9:
                swipeMenuView.setSwipeEnable(false);
                taskStatus.setText(R.string.task_status_invalid);
                taskStatus.setTextColor(mContext.getResources().getColor(R.color.text_gray_light));
                taskIcon.setImageResource(R.drawable.icon_photo_task_gray);
                taskFilterTag.setVisibility(View.GONE);
                break;
            default:
                taskStatus.setText(R.string.task_unknown);
                taskStatus.setTextColor(mContext.getResources().getColor(R.color.text_gray_light));
                taskIcon.setImageResource(R.drawable.icon_photo_task_gray);
                swipeMenuView.setSwipeEnable(false);
                taskFilterTag.setVisibility(View.GONE);
                break;
        }

        //  病例缺失图片后的标志位
        if (task.isImageMissing()) {
            taskFilterTag.setVisibility(View.VISIBLE);
        } else {
            taskFilterTag.setVisibility(View.GONE);
        }

        // 删除按钮
        TextView menuDelete = (TextView) holder.getView(R.id.menu_delete);
        // The lambda captures the position given to this bind, so clicks report that position
        // until the row is bound again and gets a fresh listener.
        View.OnClickListener onClickListener = (View v) -> {

            if (menuClickListener == null) {
                return;
            }

            // Dispatches by view id, because one listener serves both the delete button and the
            // content area.
            switch (v.getId()) {

                // 删除按钮
                case R.id.menu_delete:
                    menuClickListener.onDelete(position);
                    break;
                // 条目按钮
                case R.id.content_view:
                    menuClickListener.onItemClick(position);
                    break;
            }
        };

        // 发送点击事件
        menuDelete.setOnClickListener(onClickListener);
        mContentView.setOnClickListener(onClickListener);

    }
}
