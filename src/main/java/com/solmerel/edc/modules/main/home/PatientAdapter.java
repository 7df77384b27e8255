/*
 * Backs a recycler list of study patients and adds a delete mode that shows a checkbox on each
 * row. Checking or unchecking a row sets the patient's selected flag, adds the patient to
 * selectedPatients or removes it, and reports the new count to the SelectCountListener.
 * setDataList clears the flags and the selection, so a reload starts with nothing chosen.
 * setDelete only changes the flag, so rows show the change only after they are bound again.
 */
package com.solmerel.edc.modules.main.home;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.log.LogUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.demo.ListBaseAdapter;
import com.solmerel.edc.demo.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PatientAdapter extends ListBaseAdapter<StudyPatient> {
    /**
     * Kept in step with each patient's selected flag; the count sent to the listener is the size
     * of this list.
     */
    private ArrayList<StudyPatient> selectedPatients = new ArrayList<>();
    private SelectCountListener mSelectPatientListener;
    private boolean deleteSwitch = false;

    public PatientAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_patient_recyclerview;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final TextView patientNum = holder.getView(R.id.patient_num);
        final TextView patientName = holder.getView(R.id.patient_name);
        final ImageView imageTag = holder.getView(R.id.img_tag);
        final CheckBox mCheckBox = holder.getView(R.id.patient_check);

        StudyPatient patient = mDataList.get(position);
        // 复用的视图仍带着上一项的监听，先移除再设置选中状态
        mCheckBox.setOnCheckedChangeListener(null);
        if (deleteSwitch) {
            mCheckBox.setVisibility(View.VISIBLE);
            // The tick comes from the patient bean, not from the view, so recycled rows show the
            // state of the patient now bound.
            mCheckBox.setChecked(patient.isSelected());
        } else {
            mCheckBox.setVisibility(View.GONE);
        }
        // The number falls back to the full name and then to the initials; for example, a patient
        // with no number and no name shows the initials.
        if (patient.getPatientNumber() != null) {
            patientNum.setText(patient.getPatientNumber());
        }else{
            patientNum.setText(patient.getName() == null ? patient.getPatientNameInitials() : patient.getName());
        }

        if (patient.getPatientNameInitials() != null) {
            patientName.setText(patient.getPatientNameInitials());
        } else {
            patientName.setText("");
        }
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                addDeleteSelected(patient, isChecked);
            }
        });
        imageTag.setVisibility(patient.isHasImage() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDataList(Collection<StudyPatient> list) {
        super.setDataList(list);
        // Resets the flags on the incoming items, so rows bound next show unchecked and match the
        // selection cleared below.
        for (StudyPatient patient : list) {
            patient.setSelected(false);
        }
        selectedPatients.clear();
    }

    /**
     * reverse is the new checked state; for example, ticking two rows and then unticking one
     * reports 1, then 2, then 1.
     */
    private void addDeleteSelected(StudyPatient patient, boolean reverse) {
        patient.setSelected(reverse);
        if (reverse) {
            selectedPatients.add(patient);
        } else {
            selectedPatients.remove(patient);
        }
        if(null != mSelectPatientListener) {
            mSelectPatientListener.onSelectedChange(selectedPatients.size());
        }
    }

    public void setSelectListener(SelectCountListener selectPatientListener){
        mSelectPatientListener = selectPatientListener;
    }

    /**
     * Returns the live list, so changes made by the caller alter the adapter's selection.
     */
    public List<StudyPatient> getSelectPatients(){
        return selectedPatients;
    }

    /**
     * Calls neither the listener nor a refresh; the caller has to update the count display and
     * rebind rows itself.
     */
    public void clearSelected(){
        for(StudyPatient patient : selectedPatients){
            patient.setSelected(false);
        }
        selectedPatients.clear();
    }

    /**
     * Builds the ids in selection order and logs each selected patient along the way.
     */
    public List<Integer> getSelectIds(){
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < selectedPatients.size(); i++) {
            LogUtil.Event(selectedPatients.get(i).toString());
            ids.add(selectedPatients.get(i).getId());
        }
        return ids;
    }

    public void setDelete(boolean isDelete){
        this.deleteSwitch = isDelete;
    }

    public boolean isCanDelete(){
        return deleteSwitch;
    }
}
