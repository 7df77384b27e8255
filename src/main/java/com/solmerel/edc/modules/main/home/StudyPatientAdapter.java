/*
 * ListView adapter over a caller-owned list of study patients that reuses row views through a
 * ViewHolder kept in each view's tag. Each row shows the number, the name or initials, the age
 * from the birthday, the sex, optional status text and colour, the arm code and two image flags. A
 * checkbox is added when delete mode is on. Checking a row writes the patient's selected flag and
 * reports it to SelectPatientListener, and getIds later collects ids from those flags rather than
 * from a separate list.
 */
package com.solmerel.edc.modules.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.PatientInfo;

import java.util.ArrayList;
import java.util.List;

public class StudyPatientAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so callers that change the list must call
	 * notifyDataSetChanged.
	 */
	private List<StudyPatient> list;
	private LayoutInflater layoutInflater;
	SelectPatientListener mSelectPatientListener;
	private boolean deleteSwitch = false;
	/**
	 * Read when a row is first inflated and on each bind; rows built earlier keep the status
	 * visibility they were inflated with.
	 */
	private boolean showStatus=true;

	public void setShowStatus(boolean statusVisiable){
		showStatus=statusVisiable;
	}
	public StudyPatientAdapter(Context context, List<StudyPatient> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// The row type depends on the runtime study type and, for type "0", also on the patient's
		// status; PatientInfo maps these to type numbers.
		Study study = RunDataIns.INS.getIns().getStudy();
		if(study != null){
			if("0".equals(study.getStudyType())){
				return PatientInfo.getMenuTypeProactive(list.get(position).getStatus());
			}else if("3".equals(study.getStudyType())){
				return PatientInfo.getMenuTypeRetrospective();
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout params from the row's root element are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.item_patient, null);
			holder.patientNum = (TextView) convertView
					.findViewById(R.id.patient_num);
			holder.patientName = (TextView) convertView
					.findViewById(R.id.patient_name);
			holder.patientAge = (TextView) convertView
					.findViewById(R.id.patient_age);
			holder.patientSex = (TextView) convertView
					.findViewById(R.id.patient_sex);
			holder.patientStatus = (TextView) convertView
					.findViewById(R.id.patient_status);

			holder.imageTag = (ImageView) convertView
					.findViewById(R.id.img_tag);
			holder.imageMissing = (ImageView) convertView
					.findViewById(R.id.img_missing);
			holder.patientGroup = (TextView)
					convertView.findViewById(R.id.patient_group);
			holder.patientStatus.setVisibility(showStatus?View.VISIBLE:View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 数据显示
		final StudyPatient patient = list.get(position);
		// Looked up on every bind because the holder does not cache the checkbox.
		final CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// 复用的视图仍带着上一项的监听，先移除再设置选中状态
		mCheckBox.setOnCheckedChangeListener(null);
		if(deleteSwitch){
			mCheckBox.setVisibility(View.VISIBLE);
			mCheckBox.setChecked(patient.isSelected());
		}else{
			mCheckBox.setVisibility(View.GONE);
		}
		holder.patientNum.setText(list.get(position).getPatientNumber());
		String name = patient.getName();
		// An empty or null name falls back to the initials, which can themselves be empty.
		if(TextUtils.isEmpty(name)){
			name = patient.getPatientNameInitials();
		}
		holder.patientName.setText(name);
		String birthday = patient.getBirthday();

		if(TextUtils.isEmpty(birthday)){
			holder.patientAge.setVisibility(View.GONE);
		}else{
			holder.patientAge.setVisibility(View.VISIBLE);
			int age = PatientInfo.getAge(birthday);
			// A negative result from getAge is shown as 0.
			if(age < 0){
				age = 0;
			}
			holder.patientAge.setText(age + "岁");
		}
		
		String gender = list.get(position).getGender();
		if (TextUtils.isEmpty(gender)) {
			holder.patientSex.setVisibility(View.GONE);
		} else {
			// Any non-empty gender other than GENDER_MALE is shown as girl.
			if (PatientInfo.GENDER_MALE.equals(gender)) { // 男
				holder.patientSex.setVisibility(View.VISIBLE);
				holder.patientSex.setText(R.string.boy);
			} else {
				holder.patientSex.setVisibility(View.VISIBLE);
				holder.patientSex.setText(R.string.girl);
			}
		}
		// The status is computed only while it is shown; PatientInfo.getStatus passes back the
		// label and a colour resource id, and the id is resolved here.
		if(showStatus) {
			final ViewHolder finalHolder = holder;
			PatientInfo.getStatus(patient.getStatus(), (statusString, statusColor) -> {
				finalHolder.patientStatus.setText(statusString);
				finalHolder.patientStatus.setTextColor(context.getResources().getColor(statusColor));
			});
		}
		// Attached after setChecked above, so restoring a reused row's state does not fire this
		// callback.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				patient.setSelected(isChecked);
				if(null != mSelectPatientListener){
					mSelectPatientListener.onSelected(list.get(position), isChecked);
				}
			}
		});
		holder.patientGroup.setText(patient.getArmCode());
		holder.imageMissing.setVisibility(patient.isImageMissing()?View.VISIBLE:View.GONE);
		holder.imageTag.setVisibility(patient.isHasImage() ? View.VISIBLE : View.GONE);

		return convertView;
	}

	public void setSelectPatientListener(
			SelectPatientListener mSelectPatientListener) {
		this.mSelectPatientListener = mSelectPatientListener;
	}

	public void setDelete(boolean isDelete){
		this.deleteSwitch = isDelete;
	}

	public boolean isCanDelete(){
		return deleteSwitch;
	}

	/**
	 * Scans the whole list; for example, flags set on rows 1 and 3 give their two ids in list
	 * order. Patients checked earlier stay selected until their flag is cleared.
	 */
	public List<Integer> getIds(){
		List<Integer> resultList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelected()) {
				resultList.add(list.get(i).getId());
			}
		}
		return resultList;
	}

	/**
	 * Stored on each inflated row through setTag, so getView skips findViewById for these fields
	 * when a row is reused.
	 */
	protected class ViewHolder {
		private TextView patientNum;
		private TextView patientName;
		private TextView patientAge;
		private TextView patientSex;
		private TextView patientStatus;
		private ImageView imageTag;
		private ImageView imageMissing;
		private TextView patientGroup;
	}

}
