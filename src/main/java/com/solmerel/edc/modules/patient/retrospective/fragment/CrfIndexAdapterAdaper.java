/*
 * Backs a list view of one patient's CRF tree entries, showing each entry's title, a status text
 * and a photo marker. The constructor builds a parallel int array, tags, from PhotoManager. Each
 * slot holds 1 when one of the patient's stored photos matches that entry's crf id and visit id.
 * notifyDataChange recomputes one slot, clearPic zeroes them all, and notifyStatus rewrites a
 * status string in place before redrawing. The tags array keeps the length the list had when the
 * adapter was built.
 */
package com.solmerel.edc.modules.patient.retrospective.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.data.bean.PatientCrfTree;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.modules.patient.status.CrfStatusSetter;
import com.linj.PhotoModel;

import java.util.List;

public class CrfIndexAdapterAdaper extends BaseAdapter{
	
	private List<PatientCrfTree> list;
	private LayoutInflater layoutInflater;
	private int[] tags;
	private int patientId;
	/**
	 * Created lazily in showStatus and reused for every row, pointed at each row's status TextView
	 * in turn.
	 */
	CrfStatusSetter statusSetter;

	public CrfIndexAdapterAdaper(Context context, List<PatientCrfTree> list, int patientId) {
		super();
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
		this.patientId = patientId;
		initPhotoTag(list, patientId);
	}


	/**
	 * Only statuses "0" and "1" are changed: save type 1 turns them into "5" and save type 0 into
	 * "1", so "0" with save type 0 becomes "1". Any other save type leaves the status as it is but
	 * still returns true. The method returns false when i is not below the list size or the status
	 * is anything else.
	 */
	public boolean notifyStatus(int i, boolean notify) {
		if (list.size() > i) {
			String status = list.get(i).getAttributes().getCrfStatus();
			if (String.valueOf(0).equals(status) || String.valueOf(1).equals(status)) {
				if (CrfInfo.getSaveType() == 1) {
					list.get(i).getAttributes().setCrfStatus(String.valueOf(5));
				} else if (CrfInfo.getSaveType() == 0) {
					list.get(i).getAttributes().setCrfStatus(String.valueOf(1));
				}
				
				// Passing false lets a caller update several entries and redraw once.
				if (notify) {
					notifyDataSetChanged();
				}
				return true;
			}
		}
		return false;
	}


	private void clear() {
		// The array is zeroed in place and keeps its length, so positions still line up with the
		// list.
		if (tags == null) {
			return;
		}
		for (int i = 0; i < tags.length; i++) {
			tags[i] = 0;
		}
	}

	/**
	 * 刷新指定crf的图片标记
	 * @param ids crf visit
	 */
	public void notifyDataChange(int[] ids) {
		// ids is read as {crfId, visitId} and needs at least two elements. This path only ever
		// updates one tag. Tags are cleared only when the patient has no photos at all.
		List<PhotoModel> list1 = PhotoManager.getInstance().getAllPhotosByPatientId(patientId);
		if (list1 == null || list1.isEmpty()) {
			clear();
		} else {
			// Finds the first list entry whose crf id and visit id both equal the pair. If none
			// matches, no tag changes, but the view is still refreshed.
			int index = -1;
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getAttributes().getId() == ids[0] && list.get(j).getAttributes().getVisitId() == ids[1]) {
					index = j;
					break;
				}
			}
			if (index != -1) {
				// Reset before searching, so a pair whose photos are gone loses its marker.
				tags[index] = 0;
				for (int j = 0; j < list1.size(); j++) {
					if (list1.get(j).getCrfId() == ids[0] && list1.get(j).getVisitId() == ids[1]) {
						tags[index] = 1;
						break;
					}
				}
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 初始化是否有图片标签数组
	 * @param list IndexTree
	 */
	private void initPhotoTag(List<PatientCrfTree> list, int patientId) {
		// A new int array starts all zero, so with no photos every marker stays hidden. Otherwise
		// each entry scans the photos and stops at its first match.
		this.tags = new int[list.size()];
		List<PhotoModel> list1 = PhotoManager.getInstance().getAllPhotosByPatientId(patientId);
		if (list1 != null && !list1.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				PatientCrfTree patientCrfTree = list.get(i);
				for (int j = 0; j < list1.size(); j++) {
					PhotoModel photoModel = list1.get(j);
					if (photoModel.getCrfId() == patientCrfTree.getAttributes().getId()
							 && photoModel.getVisitId() == patientCrfTree.getAttributes().getVisitId()) {
						tags[i] = 1;
						break;
					}
				}
			}
		}
	}

	/**
	 * 清空照片标记
	 */
	public void clearPic() {
		clear();
		super.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// The row is inflated without a parent, and its views are cached in a ViewHolder set
			// as the view's tag for reuse.
			convertView = layoutInflater.inflate(R.layout.item_crf_index_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.imgTag = (ImageView) convertView.findViewById(R.id.img_tag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String taskName = ((PatientCrfTree) list.get(position)).getText();
		viewHolder.tvTitle.setText(taskName);
		String crfStatus = ((PatientCrfTree) list.get(position)).getAttributes()
				.getCrfStatus();
		// The status string must be numeric; parseInt throws NumberFormatException otherwise.
		int status = Integer.parseInt(crfStatus);
		showStatus(status, viewHolder.tvStatus);
		// Both visibilities are set because recycled rows would otherwise keep the previous row's
		// marker.
		viewHolder.imgTag.setVisibility(tags[position] == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private void showStatus(int status, TextView tvStatus) {
		if (statusSetter == null) {
			statusSetter = new CrfStatusSetter();
		}
		statusSetter.setTextView(tvStatus);
		CrfInfo.getStatus(status, statusSetter);
	}

	@Override
	public int getItemViewType(int position) {
		// The view type comes from the status string through CrfInfo.getCrfMenuType.
		String crfStatus = ((PatientCrfTree) list.get(position)).getAttributes()
				.getCrfStatus();
		return CrfInfo.getCrfMenuType(crfStatus);
	}

	class ViewHolder {
		private ImageView imgTag;
		private TextView tvStatus;
		private TextView tvTitle;
	}

}
