/*
 * Binds study patients into swipe-menu rows of a recycler list. Each bind sets the row's swipe
 * style and direction and attaches a click handler that logs the clicked content view. A delete
 * callback can be registered through setOnDelListener.
 */
package com.solmerel.edc.modules.main.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.log.LogUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.demo.ListBaseAdapter;
import com.solmerel.edc.demo.SuperViewHolder;
import com.solmerel.edc.demo.SwipeMenuView;

public class PatientMenuAdapter extends ListBaseAdapter<StudyPatient> {
    private onSwipeListener mOnSwipeListener;

    public PatientMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_patient_swipemenu;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final View menuContent = holder.getView(R.id.menu_content);
        TextView patientNum = holder.getView(R.id.patient_num);
        TextView patientName = holder.getView(R.id.patient_name);
        TextView patientAge = holder.getView(R.id.patient_age);
        TextView patientSex = holder.getView(R.id.patient_sex);
        TextView patientStatus = holder.getView(R.id.patient_status);
        ImageView imageTag = holder.getView(R.id.img_tag);
        ImageView imageMissing = holder.getView(R.id.img_missing);
        TextView patientGroup = holder.getView(R.id.patient_group);
        TextView menuGroup = holder.getView(R.id.menu_group);
        TextView menuLock = holder.getView(R.id.menu_lock);
        TextView menuStudy = holder.getView(R.id.menu_study);
        ((SwipeMenuView) holder.itemView).setIos(false)//这里是设置是否为IOS滑动
                .setLeftSwipe(position % 2 == 0 ? true : false);//这里是设置是否为左滑

        menuContent.setOnClickListener(v -> LogUtil.d("TAG","onClick() called with: v = [" + v + "]"));
    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    /**
     * Callback type for deleting the row at pos; it is registered through setOnDelListener.
     */
    public interface onSwipeListener {
        void onDel(int pos);
    }
}
