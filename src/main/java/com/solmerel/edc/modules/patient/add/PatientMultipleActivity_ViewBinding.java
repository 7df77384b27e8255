/*
 * Connects PatientMultipleActivity's annotated fields to views found by id under a root view, and
 * sends clicks on the build button to buildPatient through a debouncing listener. Each lookup
 * fails with an exception naming the field if the view is absent or of the wrong type. Only the
 * build button is remembered, because it is the one clickable view whose listener unbind must
 * remove.
 */
package com.solmerel.edc.modules.patient.add;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class PatientMultipleActivity_ViewBinding implements Unbinder {
    private PatientMultipleActivity target;

    private View view2131296339;

    public PatientMultipleActivity_ViewBinding(PatientMultipleActivity target) {
        // The decor view holds the layout only after setContentView, which onCreate calls before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    public PatientMultipleActivity_ViewBinding(final PatientMultipleActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
        target.patientNum = Utils.findRequiredViewAsType(source, R.id.patient_num, "field 'patientNum'", TextView.class);
        target.patientName = Utils.findRequiredViewAsType(source, R.id.patient_name, "field 'patientName'", TextView.class);
        target.multiplePatientCode = Utils.findRequiredViewAsType(source, R.id.multiple_patient_code, "field 'multiplePatientCode'", TextView.class);
        target.multiplePatientDate = Utils.findRequiredViewAsType(source, R.id.multiple_patient_date, "field 'multiplePatientDate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_build_patient, "field 'btnBuildPatient' and method 'buildPatient'");
        target.btnBuildPatient = Utils.castView(view, R.id.btn_build_patient, "field 'btnBuildPatient'", TextView.class);
        view2131296339 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buildPatient();
            }
        });
        // The list view is bound last and gets no listener, since the adapter drives its rows.
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    }

    @Override
    public void unbind() {
        PatientMultipleActivity target = this.target;
        // Calling unbind again throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.patientNum = null;
        target.patientName = null;
        target.multiplePatientCode = null;
        target.multiplePatientDate = null;
        target.btnBuildPatient = null;
        target.listview = null;

        // Removing the listener releases its reference to the activity.
        view2131296339.setOnClickListener(null);
        view2131296339 = null;
    }
}
