/*
 * Shows a patient's number, name initials and a gender-based profile picture. Each constructor
 * inflates the patient info layout into this view and then looks up the three child views, so
 * those fields are set before setData or refreshInfo runs. setData fills the two texts and leaves
 * the picture to refreshInfo.
 */
package com.solmerel.edc.modules.patient;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevan.library.data.bean.StudyPatient;
import com.solmerel.edc.R;
import com.solmerel.edc.config.PatientInfo;

public class PatientInfoView extends RelativeLayout {

    ImageView patientHeadImg;

    TextView patientNumber;
    TextView patientName;


    public PatientInfoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_view_patient_info, this);
        initView();
    }

    public PatientInfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.layout_view_patient_info, this);
        initView();
    }

    private void initView() {
        patientHeadImg = this.findViewById(R.id.patient_headimg);
        patientNumber = this.findViewById(R.id.patient_num);
        patientName = this.findViewById(R.id.patient_name);
    }

    /**
     * Leaves the picture unchanged when the patient is null or the gender is empty. It also stays
     * unchanged when the gender matches neither the male constant nor "2".
     */
    public void refreshInfo(StudyPatient p) {
        if (p == null) {
            return;
        }
        if (!TextUtils.isEmpty(p.getGender())) {
            if (p.getGender().equals(PatientInfo.GENDER_MALE)) {
                patientHeadImg.setImageResource(R.drawable.patientprofilemale);
            } else if (p.getGender().equals("2")) {
                patientHeadImg.setImageResource(R.drawable.patientprofilefemale);
            }
        }
    }

    /**
     * The patient must not be null here, because its getters run before the null check in
     * refreshInfo.
     */
    public void setData(StudyPatient patient) {
        patientNumber.setText(patient.getPatientNumber());
        patientName.setText(patient.getPatientNameInitials());
        refreshInfo(patient);
    }
}
