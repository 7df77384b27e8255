/*
 * Fills AccountInfoActivity's view fields by looking up each id in a source view, and clears them
 * again in unbind.
 */
package com.solmerel.edc.modules.main.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class AccountInfoActivity_ViewBinding implements Unbinder {
  private AccountInfoActivity target;

  public AccountInfoActivity_ViewBinding(AccountInfoActivity target) {
    // Uses the window's decor view as the source, so it only finds views after setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  public AccountInfoActivity_ViewBinding(AccountInfoActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type fails with an exception that names the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UniteTitle.class);
    target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctor_name, "field 'doctorName'", TextView.class);
    target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    target.hospitalRoom = Utils.findRequiredViewAsType(source, R.id.hospital_room, "field 'hospitalRoom'", TextView.class);
    target.tvHospitalJob = Utils.findRequiredViewAsType(source, R.id.tv_hospital_job, "field 'tvHospitalJob'", TextView.class);
    target.tvHospitalTel = Utils.findRequiredViewAsType(source, R.id.tv_hospital_tel, "field 'tvHospitalTel'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountInfoActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.doctorName = null;
    target.tvHospital = null;
    target.hospitalRoom = null;
    target.tvHospitalJob = null;
    target.tvHospitalTel = null;
  }
}
