/*
 * Lists the query messages for a dialog, with one row per Message. Each row shows the sender, time
 * and content, and the reply block appears only when the message has a reply. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.solmerel.edc.modules.patient.query.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnevan.library.data.bean.Message;
import com.solmerel.edc.R;
import com.solmerel.edc.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgDialogAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * This starts as an empty list but the constructor replaces it with the caller's list, so
     * changes the caller makes to that list appear after a data change notification.
     */
    private List<Message> mDatas = new ArrayList<>();

    public MsgDialogAdapter(Context context,List<Message> datas) {
        layoutInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its text views looked up only once; recycled rows take the
        // holder back from their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_msg_dialog, null);
            holder = new ViewHolder();
            holder.sendName = (TextView) convertView.findViewById(R.id.query_send_name);
            holder.sendTime = (TextView) convertView.findViewById(R.id.query_send_time);
            holder.sendContent = (TextView) convertView.findViewById(R.id.query_send_content);
            holder.replyName = (TextView) convertView.findViewById(R.id.query_reply_name);
            holder.replyTime = (TextView) convertView.findViewById(R.id.query_reply_time);
            holder.replyContent = (TextView) convertView.findViewById(R.id.query_reply_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message msg = mDatas.get(position);
        // A queryType of 0 shows a fixed label in place of the sender name.
        holder.sendName.setText(msg.getQueryType()==0?"系统质疑":msg.getSenderName());
        holder.sendTime.setText(DateUtils.getMessageTimeStr(msg.getQueryTime()));
        holder.sendContent.setText(msg.getQueryContent());
        // A replyUserId of 0 means there is no reply. Visibility is set in both branches because a
        // recycled row may still have the previous message's state.
        if (msg.getReplyUserId()!=0){
            holder.replyName.setVisibility(View.VISIBLE);
            holder.replyTime.setVisibility(View.VISIBLE);
            holder.replyContent.setVisibility(View.VISIBLE);
            holder.replyName.setText(msg.getReplyUserName());
            holder.replyTime.setText(DateUtils.getMessageTimeStr(msg.getReplyTime()));
            holder.replyContent.setText(msg.getReplyContent());
        }else {
            holder.replyName.setVisibility(View.GONE);
            holder.replyTime.setVisibility(View.GONE);
            holder.replyContent.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView sendName;
        private TextView sendTime;
        private TextView sendContent;
        private TextView replyName;
        private TextView replyTime;
        private TextView replyContent;
    }

}
