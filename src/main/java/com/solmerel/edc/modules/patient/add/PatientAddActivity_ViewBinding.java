/*
 * Connects PatientAddActivity's annotated fields to views found by id under a root view, and
 * routes clicks on the date row and the complete button to selectTime and complete. Each lookup
 * fails with an exception naming the field if the view is missing or has the wrong type. The two
 * clickable views are kept so unbind can detach their listeners. unbind clears every binding and
 * may be called only once.
 */
package com.solmerel.edc.modules.patient.add;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class PatientAddActivity_ViewBinding implements Unbinder {
    private PatientAddActivity target;

    private View view2131296616;
    private View view2131296341;

    public PatientAddActivity_ViewBinding(PatientAddActivity target) {
        // Uses the window's decor view as the root, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public PatientAddActivity_ViewBinding(final PatientAddActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
        target.patientNum = Utils.findRequiredViewAsType(source, R.id.patient_num, "field 'patientNum'", EditText.class);
        target.patientPinyin = Utils.findRequiredViewAsType(source, R.id.patient_pinyin, "field 'patientPinyin'", EditText.class);
        target.patientDate = Utils.findRequiredViewAsType(source, R.id.patient_date, "field 'patientDate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_time, "field 'layoutTime' and method 'selectTime'");
        target.layoutTime = Utils.castView(view, R.id.layout_time, "field 'layoutTime'", RelativeLayout.class);
        view2131296616 = view;
        // The debouncing listener drops a click that arrives right after another, so a fast double
        // tap does not open two pickers or submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'complete'");
        target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", Button.class);
        view2131296341 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.complete();
            }
        });
    }

    @Override
    public void unbind() {
        PatientAddActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.patientNum = null;
        target.patientPinyin = null;
        target.patientDate = null;
        target.layoutTime = null;
        target.btnComplete = null;

        // Detaching the listeners drops their references to the activity.
        view2131296616.setOnClickListener(null);
        view2131296616 = null;
        view2131296341.setOnClickListener(null);
        view2131296341 = null;
    }
}
