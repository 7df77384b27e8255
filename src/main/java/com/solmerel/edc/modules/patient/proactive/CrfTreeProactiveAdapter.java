/*
 * Binds each PatientCrfTree child into a list row showing its title, a status label, an image tag
 * and, for some statuses, a lock or unlock menu. The status string is parsed to an int, falling
 * back to 0 when it is not numeric. That int drives both the status text, through the shared
 * CrfStatusSetter, and the lock menu's visibility and label. Clicks on the row body and on the
 * lock menu go through one listener that dispatches by view id to an OnCrfClickListener set from
 * outside; with no listener set, clicks do nothing.
 */
package com.solmerel.edc.modules.patient.proactive;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfTreeNodeAttributes;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.demo.ListBaseAdapter;
import com.solmerel.edc.demo.SuperViewHolder;
import com.solmerel.edc.modules.patient.status.CrfStatusSetter;

public class CrfTreeProactiveAdapter extends ListBaseAdapter<PatientCrfTree> {

    /**
     * One setter is reused for every row, and showStatus points it at the row's TextView right
     * before use, so those two calls must stay in that order.
     */
    CrfStatusSetter statusSetter = new CrfStatusSetter();
    /**
     * Row click callback; crfIndex and the index passed to the menu methods are the adapter
     * position at bind time.
     */
    interface OnCrfClickListener {
        public void onClickCrf(int crfIndex);

        public void onMenuLock(PatientCrfTree patientCrfTree, int crfIndex);

        public void onMenuMark(PatientCrfTree patientCrfTree, int crfIndex);
    }

    OnCrfClickListener mOnCrfClickListener;

    public CrfTreeProactiveAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_crftree_proactive;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final LinearLayout contentLayout = holder.getView(R.id.content_crf_proactive);

        final TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tvTitle = holder.getView(R.id.tv_title);
        final ImageView imgTag = holder.getView(R.id.img_tag);

        final PatientCrfTree childCrfTree = mDataList.get(position);
        CrfTreeNodeAttributes crfAttribute = childCrfTree.getAttributes();
        // Stays 0 when the status string cannot be parsed, e.g. "abc" leaves 0, which hides the
        // lock menu.
        int status = 0;
        tvTitle.setText(childCrfTree.getText());
        try {
            status = Integer.parseInt(crfAttribute.getCrfStatus());
        } catch (NumberFormatException ignored) {
        }
        showStatus(status, tvStatus);
        imgTag.setVisibility(crfAttribute.isImageTag() ? View.VISIBLE : View.GONE);

        // the lock menu is only shown for status 5 (lock) and 7 (unlock)
        final TextView doneRedo = holder.getView(R.id.menu_lock);
        if (status == 5 || status == 7) {
            doneRedo.setVisibility(View.VISIBLE);
            doneRedo.setText(status == 5 ? R.string.key_lock : R.string.key_unlock);
        } else doneRedo.setVisibility(View.GONE);

        // Built fresh on each bind so it captures this row's position and tree node; a recycled
        // row view gets a new listener when it is rebound.
        View.OnClickListener listener = (view) -> {
            if (mOnCrfClickListener == null) return;

            switch (view.getId()){
                case R.id.content_crf_proactive:
                    mOnCrfClickListener.onClickCrf(position);
                    break;
                case R.id.menu_lock:
                    mOnCrfClickListener.onMenuLock(childCrfTree, position);
                    break;
                case R.id.menu_mark:
                    mOnCrfClickListener.onMenuMark(childCrfTree, position);
                    break;
                default:
                    break;
            }
        };
        contentLayout.setOnClickListener(listener);
        doneRedo.setOnClickListener(listener);
    }

    private void showStatus(int crfStatus, TextView tvStatus) {
        // The TextView must be set before CrfInfo.getStatus writes through the setter, or the
        // previous row's label would be changed.
        statusSetter.setTextView(tvStatus);
        CrfInfo.getStatus(crfStatus, statusSetter);
    }

    public void setOnCrfClickListener(OnCrfClickListener onCrfClickListener) {
        mOnCrfClickListener = onCrfClickListener;
    }
}
