/*
 * Collects a new patient's number, name initials and take-in date, sends them to the server, and
 * on success stores the patient locally and opens ProactivePatientActivity for it. onCreate binds
 * the views and reads the study and site ids from the launching intent. It then prefills today's
 * date and any passed patient number, and attaches the watcher that enables the complete button.
 * The complete button drives addPatient, whose callback passes the server's result message to
 * startPatient as the new patient id.
 */
package com.solmerel.edc.modules.patient.add;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.cache.RefreshTag;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.data.params.PatientCreationInfo;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskPatient;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.modules.patient.proactive.ProactivePatientActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.title.UniteTitle;

public class PatientAddActivity extends BaseActivity {
    @BindView(R.id.title)
    UniteTitle title;
    @BindView(R.id.patient_num)
    EditText patientNum;
    @BindView(R.id.patient_pinyin)
    EditText patientPinyin;
    @BindView(R.id.patient_date)
    TextView patientDate;
    @BindView(R.id.layout_time)
    RelativeLayout layoutTime;
    @BindView(R.id.btn_complete)
    Button btnComplete;

    /**
     * These hold today's date as captured by initCalendar. They seed the date picker and are not
     * changed by later picks.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private int studyId;
    private int siteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_patient);
        ButterKnife.bind(this);
        setTitle();
        // Missing extras default to 0, and that value is then sent as the study and site of the
        // new patient.
        studyId = getIntent().getIntExtra("studyId", 0);
        siteId = getIntent().getIntExtra("studySiteId", 0);

        initCalendar();
        setTextWatcher();
    }


    private void initCalendar() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        monthOfYear = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from 0, hence the +1. There is no zero padding, so month index 2
        // and day 7 display as year-3-7, and the picker callback builds the same format.
        patientDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        // This runs before setTextWatcher, so prefilling the number does not by itself re-evaluate
        // the complete button.
        patientNum.setText(getIntent().getStringExtra("patient_num"));
    }

    private void setTextWatcher() {
        // Only the number and initials fields carry the watcher, so choosing a date does not
        // re-run the check.
        patientNum.addTextChangedListener(watcher);
        patientPinyin.addTextChangedListener(watcher);
    }

    private void setTitle() {
        title.setTitleName(getString(R.string.add_patient_title));
        title.setBackListener(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.layout_time)
    public void selectTime() {
        // The dialog opens on the fields set by initCalendar. onDateSet's parameters shadow those
        // fields and only the label is updated, so reopening the picker starts again at today's
        // date.
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                patientDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, this.year, monthOfYear, dayOfMonth);

        dialog.show();
    }

    @OnClick(R.id.btn_complete)
    public void complete() {
        addPatient();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when the trimmed number and initials are non-empty and
            // the date label does not contain the hint text, so whitespace-only input keeps it
            // disabled.
            String num = patientNum.getText().toString().trim();
            String pinyin = patientPinyin.getText().toString().trim();
            String date = patientDate.getText().toString().trim();
            if (!TextUtils.isEmpty(num) && !TextUtils.isEmpty(pinyin) && !date.contains(getString(R.string.hint_input))) {
                btnComplete.setEnabled(true);
            } else {
                btnComplete.setEnabled(false);
            }
        }
    };


    /**
     * Looks up matches with checkPinyin for the current study and site. The loop keeps the first
     * occurrence of each id by scanning the kept list every time, so its cost grows with the
     * square of the number of matches.
     */
    private List<StudyPatient> getSimilariltyLocalPatients() {
        List<StudyPatient> patients = new ArrayList<>();
        String nameallpy = patientPinyin.getText().toString().trim();
        List<StudyPatient> allPatients = PatientManager.getInstance().checkPinyin(studyId, siteId, nameallpy);
        // keep each local patient with matching initials once, by id
        for (StudyPatient studyPatient : allPatients) {
            boolean isS = false;
            for (StudyPatient p : patients) {
                if (p.getId() == studyPatient.getId()) {
                    isS = true ;
                    break;
                }
            }
            if (!isS) {
                patients.add(studyPatient);
            }
        }
        return patients;
    }

    private void addPatient() {
        // These values are read untrimmed, unlike in the watcher, so surrounding spaces are sent
        // and stored exactly as typed.
        final String namePinyin = patientPinyin.getText().toString();
        final String num = patientNum.getText().toString();
        final String inDate = patientDate.getText().toString();
        PatientCreationInfo info = new PatientCreationInfo();
        info.setPatientNameInitials(namePinyin);
        info.setPatientNumber(num);
        // The date goes out in the label's year-month-day form without zero padding.
        info.setTakeInDate(inDate);
        info.setStudyId(studyId);
        info.setSiteId(siteId);
        this.showWaitDialog();
        TaskPatient.getInstance().addPatient(info, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult result, int id) {
                hideWaitDialog();
                // Only a call result of 1 counts as success. The local copy then gets status "0",
                // and startPatient gives it the server's result message as its id.
                if (result.getCallResult() == 1) {
                    StudyPatient patient = new StudyPatient();
                    patient.setPatientNumber(num);
                    patient.setPatientNameInitials(namePinyin);
                    patient.setTakeInDate(inDate);
                    patient.setStudyId(studyId);
                    patient.setStudySiteId(siteId);
                    patient.setStatus("0");

                    startPatient(result.getResultMessage(), patient);

                } else {
                    ToastUtil.show(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request closes the dialog and tells the user; offline (id -1) was told
                // already.
                hideWaitDialog();
                if (id != -1) ToastUtil.show(R.string.tip_save_fail);
            }
        });


    }


    /**
     * The refresh flag is set before the id is parsed, so it stays set even when parsing fails and
     * this screen remains open.
     */
    private void startPatient(String resultId, StudyPatient patient) {
        RefreshTag.getIns().setNeedRefresh();
        Intent intent = new Intent();
        intent.setClass(this, ProactivePatientActivity.class);
        intent.putExtra("studyId", studyId);
        intent.putExtra("studySiteId", siteId);
        intent.putExtra("StudyPatient", patient);
        try {
            // A non-numeric or null message throws here, and the catch shows a tip and skips
            // saving, navigation and finish.
            int patientId = Integer.parseInt(resultId);
            patient.setId(patientId);
            PatientManager.getInstance().savePatient(patient);
            RefreshManager.getNewIns().setPatient(patient);
            intent.putExtra("studyPatientId", patientId);
            startActivity(intent);
            // Finishing removes the add form, so going back from the patient screen does not
            // return to it.
            this.finish();
        } catch (Exception e) {
            ToastUtil.show(R.string.tip_getting_patient_id_fail);
        }
    }
}
