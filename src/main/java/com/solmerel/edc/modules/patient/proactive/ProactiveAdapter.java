/*
 * ListView adapter for a visit's CRF rows, showing title, status label and a photo tag per row.
 * tags holds one int per row, 1 when a local photo exists for that CRF. It is computed at
 * construction by matching CRF id and visit id against the patient's photos from PhotoManager.
 * notifyDataChange and clearPic update tags later and redraw. getItemViewType gives each row a
 * menu type from its status string, which PatientFragment reads back to choose the lock or unlock
 * status.
 */
package com.solmerel.edc.modules.patient.proactive;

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

public class ProactiveAdapter extends BaseAdapter {
    private List<PatientCrfTree> list;
    private LayoutInflater layoutInflater;

    /**
     * Indexed by row position, so its length must match the list size; initPhotoTag sizes it that
     * way, or to 10 when the list is null.
     */
    private int[] tags;
    int patientId;

    /**
     * Resets every tag to 0 without redrawing; callers notify the list afterwards.
     */
    private void clear() {
        for (int i = 0; i < tags.length; i++) {
            tags[i] = 0;
        }
    }

    /**
     * With no local photos, every tag is cleared. Otherwise only the first row with this CRF id
     * has its tag updated. Matching here uses the CRF id alone.
     */
    public void notifyDataChange(int crfId) {
        List<PhotoModel> datas = PhotoManager.getInstance().getAllPhotosByPatientId(patientId);
        if (datas == null || datas.isEmpty()) {
            clear();
        } else {
            int position = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAttributes().getId() == crfId) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                // Cleared first so the row loses its tag when no remaining photo has this CRF id.
                tags[position] = 0;
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getCrfId() == crfId) {
                        tags[position] = 1;
                        break;
                    }
                }
            }
        }
        super.notifyDataSetChanged();
    }

    public void clearPic() {
        clear();
        super.notifyDataSetChanged();
    }

    public ProactiveAdapter(Context context, List<PatientCrfTree> list, int patientId) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.patientId = patientId;
        //加载图片标记
        initPhotoTag(list, patientId);
    }

    /**
     * For each row the inner loop stops at the first photo with the same CRF id and visit id, e.g.
     * a photo for CRF 12 in visit 3 tags only the row with id 12 and visit 3.
     */
    private void initPhotoTag(List<PatientCrfTree> list, int patientId) {
        if (list == null) {
            tags = new int[10];
            return;
        }
        tags = new int[list.size()];
        List<PhotoModel> datas = PhotoManager.getInstance().getAllPhotosByPatientId(patientId);
        if (datas != null && !datas.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                PatientCrfTree item = list.get(i);
                for (int j = 0; j < datas.size(); j++) {
                    PhotoModel model = datas.get(j);
                    if (model.getCrfId() == item.getAttributes().getId() && model.getVisitId() == item.getAttributes().getVisitId()) {
                        tags[i] = 1;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when rows are added or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row view is inflated once and then reused through the ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_crf_index_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.imgTag = (ImageView) convertView.findViewById(R.id.img_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String title = list.get(position).getText();
        viewHolder.tvTitle.setText(title);
        // Here the status string must be a number; there is no fallback as in
        // CrfTreeProactiveAdapter.
        int status = Integer.parseInt(list.get(position).getAttributes().getCrfStatus());
        showStatus(status, viewHolder.tvStatus);
        viewHolder.imgTag.setVisibility(tags[position] == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Created on the first showStatus call and shared by all rows, repointed at each row's
     * TextView before use.
     */
    CrfStatusSetter statusSetter;

    private void showStatus(int crfStatus, TextView tvStatus) {
        if (statusSetter == null)
            statusSetter = new CrfStatusSetter();
        statusSetter.setTextView(tvStatus);
        CrfInfo.getStatus(crfStatus, statusSetter);
    }

    @Override
    public int getItemViewType(int position) {
        String crfStatus = list.get(position).getAttributes().getCrfStatus();
        // The returned type becomes the swipe menu's view type, which PatientFragment compares
        // with CRF_MENU_LOCK and CRF_MENU_UNLOCK.
        return CrfInfo.getCrfMenuType(crfStatus);
    }

    class ViewHolder {
        private TextView tvStatus;
        private TextView tvTitle;
        private ImageView imgTag;
    }
}
