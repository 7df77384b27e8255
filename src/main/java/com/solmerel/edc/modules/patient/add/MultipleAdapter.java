/*
 * Supplies ListView rows for a list of StudyPatient records, with the patient number, name,
 * initials and take-in date filled into string templates. Rows are recycled through a ViewHolder
 * kept in each row's tag, so each inflated row looks up its views only once. Each row's build
 * button reports its position to the registered MyOnItemClickListener, and the hosting activity
 * maps that position back to its own list.
 */
package com.solmerel.edc.modules.patient.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnevan.library.data.bean.StudyPatient;
import com.solmerel.edc.R;

import java.util.List;

public class MultipleAdapter extends BaseAdapter {

    private LayoutInflater lf;
    private List<StudyPatient> list;
    private Context context;

    /**
     * The list is kept by reference, so the row count and the rows follow whatever the caller's
     * list holds when the ListView asks for them.
     */
    public MultipleAdapter(Context context, List<StudyPatient> list) {
        this.list = list;
        lf = LayoutInflater.from(context);
        this.context = context;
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
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        String patientPinyin, patientDate;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = lf.inflate(R.layout.item_multiple_patient, null);

            viewHolder.patientNum = (TextView) convertView.findViewById(R.id.patient_num);
            viewHolder.patientName = (TextView) convertView.findViewById(R.id.patient_name);
            viewHolder.multiplePatientCode = (TextView) convertView.findViewById(R.id.multiple_patient_code);
            viewHolder.multiplePatientDate = (TextView) convertView.findViewById(R.id.multiple_patient_date);
            viewHolder.btnBuildPatient = (TextView) convertView.findViewById(R.id.btn_build_patient);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder that was put in its tag when the row was
            // first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.patientNum.setText(list.get(position).getPatientNumber());
        viewHolder.patientName.setText(list.get(position).getName());
        patientPinyin = String.format(context.getString(R.string.multiple_patient_code), list.get(position).getPatientNameInitials());
        // show the date and time parts of the timestamp separated by spaces
        patientDate = String.format(context.getString(R.string.multiple_patient_date), list.get(position).getTakeInDate()).replace("T", "  ");
        viewHolder.multiplePatientCode.setText(patientPinyin);
        viewHolder.multiplePatientDate.setText(patientDate);

        // The listener is reattached on every bind because a recycled row would otherwise still
        // report the position it was first built for. The field is read at click time, so a
        // listener registered after setAdapter still takes effect.
        viewHolder.btnBuildPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.myOnItemClickListener(position,v);
                }
            }
        });

        return convertView;
    }




    class ViewHolder {
        private TextView patientNum;
        private TextView patientName;
        private TextView multiplePatientCode;
        private TextView multiplePatientDate;
        private TextView btnBuildPatient;
    }


    /**
     * Stays null until setMyOnItemClickListener is called, and clicks are ignored while it is
     * null.
     */
    private MyOnItemClickListener listener;

    public void setMyOnItemClickListener(MyOnItemClickListener listener){
        this.listener = listener;
    }

    public interface MyOnItemClickListener
    {
        void myOnItemClickListener(int position, View view);
    }
}
