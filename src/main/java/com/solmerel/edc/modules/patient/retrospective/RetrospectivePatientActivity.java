/*
 * Builds the patient screen of a retrospective study. It reads the StudyPatient from the intent,
 * fills the title bar and the patient header, then pages a CRF tree fragment and, when the study
 * is both SVOP and wizard, a timeline fragment through CrfInputTabAdapter. Each fragment is built
 * with this activity, which serves the ids and patient from its intent extras. It also holds one
 * CRF tree list that stays null until setPatientTreeList is called.
 */
package com.solmerel.edc.modules.patient.retrospective;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudyPatient;
import com.solmerel.edc.R;
import com.solmerel.edc.modules.patient.PatientInfoView;
import com.solmerel.edc.modules.patient.crf.CrfInputTabAdapter;
import com.solmerel.edc.modules.patient.retrospective.fragment.TimeLineDataGet;
import com.solmerel.edc.modules.patient.retrospective.fragment.TimeLineFragment;

import java.util.ArrayList;
import java.util.List;

import sydelio.crabyter.view.title.UniteTitle;

/**
 * Patient screen of a retrospective study: the CRF tree, and the timeline for SVOP wizard
 * studies. Takes the extras of the proactive patient screen.
 */
public class RetrospectivePatientActivity extends BaseActivity implements TimeLineDataGet {
    private StudyPatient mPatient;
    private List<PatientCrfTree> mPatientTreeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_retrospective);
        // The patient is not checked. It goes to PatientInfoView and out through getPatient
        // exactly as read, including null when the extra is absent.
        mPatient = (StudyPatient) getIntent().getSerializableExtra("StudyPatient");
        UniteTitle title = findViewById(R.id.title);
        // Back returns to the previous screen by finishing this one.
        title.setBackListener(-1, getString(R.string.study), view -> finish());
        ((PatientInfoView) findViewById(R.id.patientInfoView)).setData(mPatient);

        // The CRF tree comes first: the timeline opens CRFs from the tree list it loads.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CrfTreeFragment(this));
        Study study = RunDataIns.INS.getIns().getStudy();
        // Both flags must hold for the timeline page, so other studies get the CRF tree page
        // alone.
        if (study.isSVOP() && study.isWizard()) {
            fragments.add(new TimeLineFragment(this));
        }
        ViewPager pager = findViewById(R.id.viewpager);
        // The adapter keeps this same list, so the page order is the order the fragments were
        // added above.
        pager.setAdapter(new CrfInputTabAdapter(getSupportFragmentManager(), fragments));
        TabLayout tabs = findViewById(R.id.tablayout);
        // setupWithViewPager makes one tab per page from the adapter's page titles.
        // CrfInputTabAdapter supplies none, so the labels are set by hand below.
        tabs.setupWithViewPager(pager);
        // Tab 0 always exists because the CRF tree fragment is always added.
        tabs.getTabAt(0).setText(R.string.tab_crf_tree);
        if (fragments.size() > 1) {
            tabs.getTabAt(1).setText(R.string.tab_time_line);
        } else {
            // With one page there is nothing to switch between, so the tab bar is hidden.
            tabs.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPatientId() {
        // The id is read from the intent on every call and is 0 when the extra is missing.
        return getIntent().getIntExtra("studyPatientId", 0);
    }

    @Override
    public int getStudySiteId() {
        return getIntent().getIntExtra("studySiteId", 0);
    }

    @Override
    public int getStudyId() {
        return getIntent().getIntExtra("studyId", 0);
    }

    @Override
    public StudyPatient getPatient() {
        return mPatient;
    }

    @Override
    public List<PatientCrfTree> getPatientTreeList() {
        return mPatientTreeList;
    }

    @Override
    public void setPatientTreeList(List<PatientCrfTree> patientCrfTreeList) {
        // Only the reference is stored, so the caller's later changes to that list show through
        // getPatientTreeList.
        mPatientTreeList = patientCrfTreeList;
    }
}
