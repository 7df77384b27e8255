/*
 * Binds the title bar, patient info view and tab layout of ProactivePatientActivity to its fields
 * by view id, and clears them again on unbind.
 */
package com.solmerel.edc.modules.patient.proactive;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;
import com.solmerel.edc.modules.patient.PatientInfoView;

import sydelio.crabyter.view.title.UniteTitle;

/**
 * ProactivePatientActivity 的视图绑定
 */
public class ProactivePatientActivity_ViewBinding implements Unbinder {
    private ProactivePatientActivity target;

    public ProactivePatientActivity_ViewBinding(ProactivePatientActivity target) {
        // With no view given, the lookup runs from the activity's decor view, so views anywhere in
        // its window can be found.
        this(target, target.getWindow().getDecorView());
    }

    public ProactivePatientActivity_ViewBinding(ProactivePatientActivity target, View source) {
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
        target.patientInfoView = Utils.findRequiredViewAsType(source, R.id.patientInfoView, "field 'patientInfoView'", PatientInfoView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        ProactivePatientActivity target = this.target;
        // A second unbind throws, because the target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.patientInfoView = null;
        target.mTabLayout = null;
    }
}
