/*
 * Lets a user create a patient by loading a patient form template, drawing it and uploading what
 * was entered. onCreate binds the views, and initViews stores site and patient values in
 * SharedUtil and then requests the template. The response locks the site field and posts to the
 * handler, which draws the form through DrawClient. The save button reads the single drawn section
 * and sends it as JSON. On success the patient is stored locally and ProactivePatientActivity
 * opens. The SharedUtil entries are cleared again in onStop and onDestroy.
 */
package com.solmerel.edc.modules.patient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.RefreshTag;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.StudySiteManager;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.modules.patient.proactive.ProactivePatientActivity;
import com.solmerel.edc.newclient.DrawClient;
import com.solmerel.edc.newclient.draw.FieldTools;
import com.solmerel.edc.views.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.title.UniteTitle;

/**
 * 新建病例界面，加载病例模板并保存新病例
 */

public class PatientNewActivity extends BaseActivity {

    LinearLayout contentContainer;

    MyScrollView scrollView;
    Button menuSaveFinish;
    UniteTitle title;

    /**
     * Patient number from the launching intent, also copied to SharedUtil under "patientNum".
     */
    private String patientNum;

    private int siteId;
    private int studyId;

    private CrfTemplates crfTemplates = null;
    /**
     * Sections handed to DrawClient. drawStart adds one blank section only when this list is
     * empty, so a later redraw reuses that same section.
     */
    private List<CrfSection> crfSection = new ArrayList<>();
    DrawClient drawClient;

    /**
     * Set by checkBeforeSave from the "Patcode" and "Patnumber" fields. The save callback reads
     * them to build the local patient record.
     */
    private String updateName;
    private String updateNum;

    View.OnClickListener mOnClickListener = view -> {
        if (view.getId() == R.id.btn_complete) {
            checkBeforeSave();
        }
    };

    /**
     * Draws only when FieldTools.checkTemplate accepts the stored template. Existing child views
     * are removed first, so a repeated message does not stack a second copy of the form.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (FieldTools.checkTemplate(crfTemplates)) {
                if (contentContainer != null) {
                    contentContainer.removeAllViews();
                }
                drawStart(crfSection, crfTemplates);
            }
        }
    };

    /**
     * Set through the table-form callback that drawStart registers on DrawClient.
     */
    public boolean mIsTableForm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_patient);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removes the three keys written in initViews whenever the screen stops; onDestroy removes
        // them again.
        SharedUtil.getIns().clear("patientNum");
        SharedUtil.getIns().clear("siteName");
        SharedUtil.getIns().clear("siteCode");
    }

    @Override
    public void onDestroy() {
        SharedUtil.getIns().clear("patientNum");
        SharedUtil.getIns().clear("siteName");
        SharedUtil.getIns().clear("siteCode");

        // drawClient is only assigned once a template has been drawn, so it can still be null
        // here.
        if (drawClient != null) {
            drawClient.releaseMasterHub();
        }

        // Clears tag 123 in case the template request is still outstanding when the screen is
        // destroyed.
        finishRequest(123);
        super.onDestroy();
    }

    protected void initViews() {
        Study study = RunDataIns.INS.getIns().getStudy();
        // A site id of 0 is treated as no site, and then no site name or code is stored.
        siteId = RunDataIns.INS.getIns().getSiteId();

        if (siteId != 0) {
            StudySite site = StudySiteManager.getInstance().getSiteById(study.getId(), siteId);
            if (null != site) {
                String siteName = site.getSiteName();
                SharedUtil.getIns().putString("siteName", siteName);
                SharedUtil.getIns().putString("siteCode", String.valueOf(siteId));
            }
        }

        // Both ids default to 0 when the intent lacks them. studySiteId is used only for the
        // template request, while the siteId from RunDataIns goes into the drawn section and the
        // saved patient.
        studyId = getIntent().getIntExtra("studyId", 0);
        int studySiteId = getIntent().getIntExtra("studySiteId", 0);
        patientNum = getIntent().getStringExtra("patient_num");
        SharedUtil.getIns().putString("patientNum", patientNum);

        title.setTitleName(getString(R.string.add_patient_title));
        title.setBackListener(-1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getCrfTemplate(0, studyId, studySiteId);
        menuSaveFinish.setOnClickListener(mOnClickListener);
    }

    private void getCrfTemplate(int visitType, int studyId, int studySiteId) {
        // Tag 123 is paired with finishRequest in both callbacks and in onDestroy.
        addRequest(123);
        showWaitDialog(R.string.tip_load_crf_templates);
        TaskCrf.getInstance().getPatientTempLate(visitType, studyId, studySiteId, new MCallBack<CrfTemplates>() {
            @Override
            public void onResponse(CrfTemplates crfTemplates, int id) {
                finishRequest(123);

                // A null template leaves the form undrawn, but the wait dialog is still closed
                // below.
                if (crfTemplates != null) {
                    PatientNewActivity.this.crfTemplates = crfTemplates;

                    // 站点字段在新建时不可编辑
                    for (int i = 0; i < PatientNewActivity.this.crfTemplates.getFields().size(); i++) {
                        if (((CrfField) PatientNewActivity.this.crfTemplates.getFields().get(i)).getFieldId().equals("Study_site_id")) {
                            ((CrfField) PatientNewActivity.this.crfTemplates.getFields().get(i)).getSettings().setReadOnly(true);
                            break;
                        }
                    }
                    // The message content is ignored. handleMessage only checks the template
                    // stored just above.
                    handler.sendEmptyMessage(1);
                }
                hideWaitDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                finishRequest(123);
            }
        });
    }

    /**
     * A fresh list gets one section with CRF type 1, the current study and site, and patient and
     * visit id 0, so the form always has exactly one section to fill.
     */
    private void drawStart(List<CrfSection> dataInfo, CrfTemplates crfTemplate) {
        drawClient = DrawClient.getInstance(this);
        if (dataInfo.isEmpty()) {
            CrfSection crfSection = new CrfSection();
            crfSection.setCrfId(crfTemplate.getCrfId());
            crfSection.setCrfType(1);
            crfSection.setStudyId(studyId);
            crfSection.setStudySiteId(siteId);
            crfSection.setStudyPatientId(0);
            crfSection.setVisitId(0);
            dataInfo.add(crfSection);
        }
        drawClient.setTableFormCallBack(isTableForm -> mIsTableForm = isTableForm);
        drawClient.startDraw(contentContainer, crfTemplate, dataInfo, true);
    }

    /**
     * Save stops with a message when nothing has been drawn, no sections come back, or the count
     * is not exactly one, since only that one section is serialized. For each of "Patnumber" and
     * "Patcode" the last matching item wins. A missing field leaves the value from any earlier
     * attempt in place.
     */
    public synchronized void checkBeforeSave() {
        if (drawClient == null) {
            ToastUtil.show(R.string.tip_crf_data_none);
            return;
        }
        List<CrfSection> data = drawClient.getCrfSections();
        if (data == null) {
            ToastUtil.show(R.string.tip_crf_data_none);
            return;
        }
        if (data.size() != 1) {
            ToastUtil.show("数据有误,请重新新建");
            return;
        }

        CrfSection section = data.get(0);
        List<FieldItemsEntity> fieldItemsEntities = section.getFieldItems();
        for (int i = 0; i < fieldItemsEntities.size(); i++) {
            if ("Patnumber".equals(fieldItemsEntities.get(i).getFieldId())) {
                updateNum = fieldItemsEntities.get(i).getText();
            }
            if ("Patcode".equals(fieldItemsEntities.get(i).getFieldId())) {
                updateName = fieldItemsEntities.get(i).getText();
            }
        }

        showWaitDialog(R.string.tip_crf_data_uploading);
        // The wait dialog opened here is closed in both save callbacks.
        doSaveData(GsonUtil.getGson().toJson(section));
    }

    /**
     * Saves with visit id 0. A callResult of 1 counts as success, and any other result shows the
     * server's error message. Network errors show a generic failure toast unless the id is -1.
     */
    private synchronized void doSaveData(final String json) {
        int visitId = 0;

        TaskCrf.getInstance().savePatientData(json, visitId, studyId, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult data, int i) {
                hideWaitDialog();
                if (data.getCallResult() == 1) {
                    StudyPatient studyPatient = new StudyPatient();
                    studyPatient.setPatientNumber(updateNum);
                    studyPatient.setStudyId(studyId);
                    studyPatient.setStudySiteId(siteId);
                    // New patients are recorded locally with status "0".
                    studyPatient.setStatus("0");
                    studyPatient.setPatientNameInitials(updateName);
                    startPatient(data.getResultMessage(), studyPatient);
                } else {
                    ToastUtil.show(data.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                hideWaitDialog();
                if (i != -1) ToastUtil.show(R.string.tip_save_fail);
            }
        });
    }

    /**
     * Marks data for refresh, then expects resultMessage to hold an integer, for example "57"
     * gives id 57. The patient is saved locally and placed in a fresh RefreshManager from
     * getNewIns, which drops any state kept for an earlier patient. Any exception in this block,
     * including a non-numeric message, shows a toast and keeps this screen open instead of
     * navigating.
     */
    private void startPatient(String resultMessage, StudyPatient studyPatient) {
        RefreshTag.getIns().setNeedRefresh();

        Intent intent = new Intent();
        intent.setClass(this, ProactivePatientActivity.class);
        intent.putExtra("studyId", studyId);
        intent.putExtra("studySiteId", siteId);
        intent.putExtra("StudyPatient", studyPatient);
        try {
            // 服务器返回的结果信息即新病例的ID
            int patientId = Integer.parseInt(resultMessage);
            studyPatient.setId(patientId);
            PatientManager.getInstance().savePatient(studyPatient);
            RefreshManager.getNewIns().setPatient(studyPatient);
            intent.putExtra("studyPatientId", patientId);

            startActivity(intent);
            finish();
        } catch (Exception ignored) {
            ToastUtil.show(R.string.tip_getting_patient_id_fail);
        }
    }
}
