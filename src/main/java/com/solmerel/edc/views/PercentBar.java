/*
 * Shows the current study's name, completion progress, last patient update time and selected site
 * in a layout inflated from layout_percent. updateView reads the study from the RunDataIns
 * singleton and refreshes the progress, text and site sections in that order, while updatePercent
 * refreshes only the progress. The last non-null study given to the helpers is kept for getStudy.
 */
package com.solmerel.edc.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.StudySiteManager;
import com.solmerel.edc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import sydelio.crabyter.view.cicleProgress.TasksCompletedView;

public class PercentBar extends LinearLayout {

    /**
     * Stays null until updatePercentView or updateTextView receives a non-null study; a later null
     * study does not clear it.
     */
    private Study mStudy;
    private View mView;
    private Context mContext;
    private TasksCompletedView mProgressView;
    private TextView mStudyNameV;
    private TextView mStudyPercentV;
    private TextView mUpdateTimeV;
    OnClickListener mOnClickListener;
    // 站点信息
    private LinearLayout mLayoutStudySite;
    private TextView mSiteName;
    private TextView mSiteNameIcon;
    private TextView mSiteNameIconMain;

    public PercentBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_percent, this, true);

        mProgressView = mView.findViewById(R.id.info_study_progress);
        mStudyNameV = mView.findViewById(R.id.info_study_name);
        mStudyPercentV = mView.findViewById(R.id.info_count_view);
        mUpdateTimeV = mView.findViewById(R.id.info_update_time);

        mLayoutStudySite = mView.findViewById(R.id.info_layout_site);
        mSiteName = mView.findViewById(R.id.info_site_name);
        mSiteNameIconMain = mView.findViewById(R.id.percent_site_main_icon);
        mSiteNameIcon = mView.findViewById(R.id.percent_site_icon);
    }

    public void updateView() {
        // This local shadows the field. On null, the name shows a failure tip, the progress stays
        // as it was and the site row is hidden.
        Study mStudy = RunDataIns.INS.getIns().getStudy();
        // 数据更新
        updatePercentView(mStudy);
        updateTextView(mStudy);
        updateSiteView(mStudy);
    }

    /**
     * 切换站点后 对应站点显示变化
     * @param study 项目
     */
    public void updateSiteView(Study study) {
        // A site id of 0 counts as no site selected, so the site row is hidden just as for a
        // missing study.
        int siteId = RunDataIns.INS.getIns().getSiteId();
        if (study == null || siteId == 0) {
            mLayoutStudySite.setVisibility(GONE);
            return;
        }
        // Looks the site up by study id and site id; when none matches, the row is hidden rather
        // than left showing a previous site.
        StudySite site = StudySiteManager.getInstance().getSiteById(study.getId(), siteId);
        if (site != null) {
            mLayoutStudySite.setVisibility(VISIBLE);
            mSiteName.setText(site.getSiteName());
            // Type 0 shows the main-site icon and any other type shows the other icon, so exactly
            // one of the two is visible.
            if (site.getSiteType() == 0) {
                mSiteNameIconMain.setVisibility(VISIBLE);
                mSiteNameIcon.setVisibility(GONE);
            } else {
                mSiteNameIcon.setVisibility(VISIBLE);
                mSiteNameIconMain.setVisibility(GONE);
            }
        } else {
            mLayoutStudySite.setVisibility(GONE);
        }
    }

    public void switchPhotoTag(boolean isShow) {
    }

    public void updatePercent() {
        Study mStudy = RunDataIns.INS.getIns().getStudy();
        updatePercentView(mStudy);
    }

    /**
     * 更新完成度
     *
     * @param study
     */
    private void updatePercentView(Study study) {
        if (study == null) {
            return;
        }
        mStudy = study;
        int requiredPatientCount = study.getRequiredPatientCount();
        // Only the exact string "0" takes the proactive branch; any other type, including null,
        // goes to the retrospective branch.
        if ("0".equals(study.getStudyType())) {  //主动
            int lockedPatientCount = study.getLockedPatientCount();
            //从字符串资源中按需加载
            String percent = String.format(mContext.getResources().getString(R.string.study_percent_proactive), String.valueOf(lockedPatientCount), String.valueOf(requiredPatientCount));
            // The proactive format gets the locked count first and the required count second, both
            // as strings.
            mStudyPercentV.setText(percent);

            mProgressView.setVisibility(View.VISIBLE);
            // The same percentage drives the ring and its label, e.g. 40 draws 40 and shows "40%".
            mProgressView.setProgress(study.getCompletionPercentage());
            mProgressView.setText(study.getCompletionPercentage() + "%");
        } else {  //被动
            String percent = String.format(mContext.getResources().getString(R.string.study_percent_retrospective), String.valueOf(requiredPatientCount));
            mStudyPercentV.setText(percent);

            // INVISIBLE keeps the ring's space in the layout so neighbouring views do not shift;
            // its last progress value stays set.
            mProgressView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateTextView(Study study) {
        if (study == null) {
            mStudyNameV.setText(R.string.tip_study_refresh_fail);
            return;
        }
        mStudy = study;
        mStudyNameV.setText(study.getStudyName());

        String string = study.getLastPatientUpdateTime();
        if (!TextUtils.isEmpty(string)) {
            // A timestamp like yyyy-MM-ddTHH:mm:ss.SSS is cut to 16 characters and every T becomes
            // a space, giving yyyy-MM-dd HH:mm.
            if (string.length() > 16) {
                string = string.substring(0, 16);
            }
            string = string.replace("T", " ");

            String time = String.format(mContext.getResources().getString(R.string.study_update), string);
            mUpdateTimeV.setText(time);
        } else {
            // Without a stored update time the current device time is shown, with seconds, unlike
            // the trimmed stored value.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = String.format(mContext.getResources().getString(R.string.study_update), format.format(new Date()));
            mUpdateTimeV.setText(time);
        }

    }

    public Study getStudy() {
        return mStudy;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        mOnClickListener = onClickListener;
    }

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    //提供对外获取信息的方法

    public int getProgress() {
        // These accessors read and write the child views directly, so a later updateView or
        // updatePercent overwrites values set through them.
        return mProgressView.getProgress();
    }

    public String getProgressText() {
        return mProgressView.getText();
    }

    public void setProgress(int progress, String text) {
        mProgressView.setProgress(progress);
        mProgressView.setText(text);
    }

    public String getStudyName() {
        return mStudyNameV.getText().toString();
    }

    public void setStudyName(String name) {
        mStudyNameV.setText(name);
    }

    public String getPercent() {
        return mStudyPercentV.getText().toString();
    }

    public void setPercent(String percent) {
        mStudyPercentV.setText(percent);
    }

    public String getUpdateTime() {
        return mUpdateTimeV.getText().toString();
    }

    public void setUpdateTime(String time) {
        mUpdateTimeV.setText(time);
    }
}
