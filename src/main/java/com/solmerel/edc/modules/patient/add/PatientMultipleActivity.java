/*
 * Shows a patient about to be created next to existing patients that look similar, and lets the
 * user either open one of those or create the new one anyway. initData reads the pending
 * PatientCreationInfo and the candidate list from the launching intent. updateUI then renders both
 * and wires each row's button to startPatient. buildPatient sends the pending info to the server
 * and, on success, builds a local StudyPatient from it with the returned id before opening it.
 */
package com.solmerel.edc.modules.patient.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.cache.RefreshTag;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.data.params.PatientCreationInfo;
import com.galnevan.library.okhttp.ErrorResolver;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskPatient;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.modules.patient.proactive.ProactivePatientActivity;

import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.title.UniteTitle;

public class PatientMultipleActivity extends BaseActivity {
    @BindView(R.id.title)
    UniteTitle title;
    @BindView(R.id.patient_num)
    TextView patientNum;
    @BindView(R.id.patient_name)
    TextView patientName;
    @BindView(R.id.multiple_patient_code)
    TextView multiplePatientCode;
    @BindView(R.id.multiple_patient_date)
    TextView multiplePatientDate;
    @BindView(R.id.btn_build_patient)
    TextView btnBuildPatient;
    @BindView(R.id.listview)
    ListView listview;

    /**
     * This is null if the intent lacks the "StudyPatient" extra, and updateUI reads it without a
     * check.
     */
    private PatientCreationInfo info;
    private List<StudyPatient> list;
    private MultipleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_multiple);
        ButterKnife.bind(this);
        setTitle();
        initData();
    }

    private void initData() {
        info = (PatientCreationInfo) getIntent().getSerializableExtra("StudyPatient");

        // The serialized extra is cast without a type check, and the adapter later indexes it
        // directly.
        list = (List<StudyPatient>) getIntent().getSerializableExtra("list");

        updateUI();
    }

    @OnClick(R.id.btn_build_patient)
    public void buildPatient() {
        this.showWaitDialog();
        TaskPatient.getInstance().addPatient(info, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult result, int id) {
                hideWaitDialog();
                // Any call result other than 0 is treated as success here.
                if (result.getCallResult() == 0) {
                    ToastUtil.show(result.getErrorMessage());
                } else {
                    stillBuildPatient(result);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                // Only errors that ErrorResolver does not class as system errors get the fixed
                // failure toast.
                if (!ErrorResolver.isSystemError(e)) {
                    ToastUtil.show("添加失败");
                }
            }
        });
    }

    private void stillBuildPatient(BaseResult result) {
        StudyPatient studyPatient = new StudyPatient();

        studyPatient.setName(info.getPatientName());
        studyPatient.setPatientNumber(info.getPatientNumber());
        studyPatient.setPatientNameInitials(info.getPatientNameInitials());
        studyPatient.setStudySiteId(info.getSiteId());
        studyPatient.setStudyId(info.getStudyId());
        // The take-in date is stored as the create time, and no status is set on this path.
        studyPatient.setCreateTime(info.getTakeInDate());

        try {
            // A result message that is not an integer throws here and leads to the failure toast,
            // leaving the screen open.
            studyPatient.setId(Integer.parseInt(result.getResultMessage()));

            startPatient(studyPatient);
            // Only the create path finishes this screen; opening an existing patient from the list
            // keeps it.
            finish();
        } catch (Exception e) {
            ToastUtil.show("生成病例Id失败");
        }

    }


    public void updateUI() {
        patientNum.setText(info.getPatientNumber());
        patientName.setText(info.getPatientName());
        String patientPinyin = String.format(getString(R.string.multiple_patient_code), info.getPatientNameInitials());
        String patientDate = String.format(getString(R.string.multiple_patient_date), info.getTakeInDate());
        multiplePatientDate.setText(patientDate);
        multiplePatientCode.setText(patientPinyin);

        adapter = new MultipleAdapter(this, list);
        listview.setAdapter(adapter);
        adapter.setMyOnItemClickListener(new MultipleAdapter.MyOnItemClickListener() {
            @Override
            public void myOnItemClickListener(int position, View v) {
                // The position indexes the same list the adapter renders.
                startPatient(list.get(position));
            }
        });
    }


    /**
     * Saves the patient locally and marks data for refresh before opening it, and takes the ids
     * from the patient itself rather than from this screen.
     */
    private void startPatient(StudyPatient patient) {
        RefreshTag.getIns().setNeedRefresh();
        PatientManager.getInstance().savePatient(patient);
        RefreshManager.getNewIns().setPatient(patient);
        Intent intent = new Intent(this, ProactivePatientActivity.class);
        intent.putExtra("studyId", patient.getStudyId());
        intent.putExtra("studySiteId", patient.getStudySiteId());
        intent.putExtra("studyPatientId", patient.getId());
        intent.putExtra("StudyPatient", patient);
        startActivity(intent);
    }


    private void setTitle() {
        title.setTitleName(getString(R.string.title_multiple));
        title.setBackListener(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
