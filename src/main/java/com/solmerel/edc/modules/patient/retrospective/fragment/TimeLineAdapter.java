/*
 * Renders a vertical timeline of SVOPEventItem rows for a ListView, recycling rows through
 * ViewHolder. For each row, getView shows or hides the description and shows the layout_cover view
 * only on the first row. It then uses the event type to pick an icon, a name string and whether
 * the date appears. setTime splits a dash-separated date into a year part and a month-day part. An
 * icon gets a click handler only when its item has a non-empty event name, and the tap is
 * forwarded to the listener set through setOnclickListener.
 */
package com.solmerel.edc.modules.patient.retrospective.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.data.bean.SVOPEventItem;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;

import java.util.List;

public class TimeLineAdapter extends BaseAdapter {

    /**
     * Held by reference; TimeLineFragment refills this same list and then calls
     * notifyDataSetChanged.
     */
    private List<SVOPEventItem> svopEventItems;
    private LayoutInflater layoutInflater;
    /**
     * Stays null until setOnclickListener is called, and the click handler calls it without a
     * check.
     */
    private MyTimeLineOnclickListener listener;

    public TimeLineAdapter(Context context, List<SVOPEventItem> svopEventItems) {
        this.svopEventItems = svopEventItems;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return svopEventItems.size();
    }

    @Override
    public Object getItem(int position) {
        return svopEventItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_time_line, null);
            viewHolder.eventIcon = convertView.findViewById(R.id.event_icon);
            viewHolder.eventTimeYear = convertView.findViewById(R.id.event_time_year);
            viewHolder.eventTimeMonth = convertView.findViewById(R.id.event_time_month);
            viewHolder.eventName = convertView.findViewById(R.id.event_name);
            viewHolder.eventDesc = convertView.findViewById(R.id.event_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SVOPEventItem svopEventItem = svopEventItems.get(position);
        // Both branches set visibility because rows are reused; without VISIBLE, a row hidden for
        // an earlier item would stay hidden.
        if(TextUtils.isEmpty(svopEventItem.getDesc())){
            viewHolder.eventDesc.setVisibility(View.GONE);
        }else{
            viewHolder.eventDesc.setVisibility(View.VISIBLE);
            viewHolder.eventDesc.setText(svopEventItem.getDesc());
        }
        // layout_cover is looked up on every call rather than cached. INVISIBLE on the later rows
        // keeps its space in the layout.
        if(position==0){
            convertView.findViewById(R.id.layout_cover).setVisibility(View.VISIBLE);
        }else{
            convertView.findViewById(R.id.layout_cover).setVisibility(View.INVISIBLE);
        }

        // Hospital in, hospital out, outpatient, follow-up and death rows pass the event date.
        // Assessment, chemotherapy, radiotherapy and operation rows pass null, which hides the
        // date. A type matching no case leaves the icon, name and date views as they were.
        switch (svopEventItem.getEventtype()){
            case SVOPEventType.DEATH:
                //日期
                viewHolder.eventIcon.setImageResource(R.drawable.svop_death);
                viewHolder.eventName.setText(R.string.svop_death);
                setTime(svopEventItems.get(position).getEventdate(), viewHolder.eventTimeYear, viewHolder.eventTimeMonth);
                break;
            case SVOPEventType.HOSPITAL_IN:
                //日期
                viewHolder.eventIcon.setImageResource(R.drawable.svop_inhospital);
                viewHolder.eventName.setText(R.string.svop_in);
                setTime(svopEventItems.get(position).getEventdate(), viewHolder.eventTimeYear, viewHolder.eventTimeMonth);
                break;
            case SVOPEventType.HOSPITAL_OUT:
                //日期
                viewHolder.eventIcon.setImageResource(R.drawable.svop_leavehospital);
                viewHolder.eventName.setText(R.string.svop_out);
                setTime(svopEventItems.get(position).getEventdate(), viewHolder.eventTimeYear, viewHolder.eventTimeMonth);
                break;
            case SVOPEventType.OUTPATIENT_DEPARTMENT:
                //日期
                viewHolder.eventIcon.setImageResource(R.drawable.svop_opd);
                viewHolder.eventName.setText(R.string.svop_out_department);
                setTime(svopEventItems.get(position).getEventdate(), viewHolder.eventTimeYear, viewHolder.eventTimeMonth);
                break;
            case SVOPEventType.ASSESSMENT:
                //无日期
                viewHolder.eventIcon.setImageResource(R.drawable.svop_assessment);
                viewHolder.eventName.setText(R.string.svop_assessment);
                setTime(null,viewHolder.eventTimeYear,viewHolder.eventTimeMonth);
                break;
            case SVOPEventType.CHEMOTHERAPY:
                //无日期
                viewHolder.eventIcon.setImageResource(R.drawable.svop_chemotherapy);
                viewHolder.eventName.setText(R.string.svop_chemotherapy);
                setTime(null,viewHolder.eventTimeYear,viewHolder.eventTimeMonth);
                break;
            case SVOPEventType.RADIOTHERAPY:
                //无日期
                viewHolder.eventIcon.setImageResource(R.drawable.svop_radiation);
                viewHolder.eventName.setText(R.string.svop_radiotherapy);
                setTime(null,viewHolder.eventTimeYear,viewHolder.eventTimeMonth);
                break;
            case SVOPEventType.FOLLOW_UP:
                //日期
                viewHolder.eventIcon.setImageResource(R.drawable.svop_follow_up);
                viewHolder.eventName.setText(R.string.svop_followup);
                setTime(svopEventItems.get(position).getEventdate(), viewHolder.eventTimeYear, viewHolder.eventTimeMonth);
                break;
            case SVOPEventType.OPERATION:
                //无日期
                viewHolder.eventIcon.setImageResource(R.drawable.svop_operation);
                viewHolder.eventName.setText(R.string.svop_operation);
                setTime(null,viewHolder.eventTimeYear,viewHolder.eventTimeMonth);
                break;
        }

        // The handler reads svopEventItems.get(position) when the tap happens, so it gets whatever
        // item sits at that position then. Setting null otherwise removes a handler left on a
        // reused row.
        if(!TextUtils.isEmpty(svopEventItem.getEventname())){
            viewHolder.eventIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickListener(v,svopEventItems.get(position));
                }
            });
        }else{
            viewHolder.eventIcon.setOnClickListener(null);
        }
        return convertView;
    }

    public void setOnclickListener(MyTimeLineOnclickListener listener){
        this.listener=listener;
    }

    /**
     * A value with dashes needs at least three parts: "A-B-C" gives year text "A." and month text
     * "B.C". A value with no dash goes whole into the year view and blanks the month view.
     */
    private void setTime(String time, TextView eventTimeYear, TextView eventTimeMonth) {
        if (TextUtils.isEmpty(time)) {
            // INVISIBLE rather than GONE keeps the date views' space in the row.
            eventTimeYear.setVisibility(View.INVISIBLE);
            eventTimeMonth.setVisibility(View.INVISIBLE);
        } else {
            eventTimeYear.setVisibility(View.VISIBLE);
            eventTimeMonth.setVisibility(View.VISIBLE);
            if(time.contains("-")) {
                String[] split = time.split("-");
                eventTimeYear.setText(split[0] + ".");
                eventTimeMonth.setText(split[1] + "." + split[2]);
            }else{
                eventTimeYear.setText(time);
                eventTimeMonth.setText("");
            }
        }
    }


    /**
     * Caches one row's views; stored as the row view's tag so recycled rows skip findViewById.
     */
    protected class ViewHolder {
        private ImageView eventIcon;
        private TextView eventTimeYear;
        private TextView eventTimeMonth;
        private TextView eventName;
        private TextView eventDesc;

    }

    /**
     * Receives the tapped icon view and the item at that row.
     */
    public interface MyTimeLineOnclickListener {
        void onClickListener(View v, SVOPEventItem eventItem);
    }
}
