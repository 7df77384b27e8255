/*
 * Header view that shows the current study name, the refresh time, the patient count and the
 * current site with an icon for its type. updateView reads the study and the site id from the
 * RunDataIns runtime singleton and looks up the site through StudySiteManager. It then fills the
 * site row and the study text and hides the count. getInfo and updateInfo copy the three texts out
 * and back in as an array in fixed order.
 */
package com.solmerel.edc.modules.main.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.StudySiteManager;
import com.galnevan.library.log.LogUtil;
import com.solmerel.edc.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StudyInfoView extends LinearLayout {

	private TextView mStudyName;
	private TextView mUpdateTime;
	private TextView mPatientCount;
	private Context mContext;
    private View mView;
	private LinearLayout mLayoutStudySite;
	private TextView mSiteName;
	/**
	 * The last site type passed to updateSiteView; -1 means there is no site.
	 */
	private int mStudySiteType = -1;

	private TextView mSiteNameIconMain;
	private TextView mSiteNameIcon;
	/**
	 * Set only by updateView; updateSiteView reads it to hide both icons for one study id.
	 */
	private Study study;

	public StudyInfoView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public StudyInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public StudyInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}
	
	private void init(){
		// Inflates with attachToRoot set to true, so the returned view is this layout and the
		// lookups below search its children.
		mView = LayoutInflater.from(mContext).inflate(R.layout.layout_study_info, this, true);
		mStudyName = (TextView) mView.findViewById(R.id.info_study_name);
		mPatientCount = (TextView) mView.findViewById(R.id.info_count_view);
		mUpdateTime = (TextView) mView.findViewById(R.id.info_update_time);
		mLayoutStudySite = (LinearLayout) mView.findViewById(R.id.info_layout_site);
		mSiteName = (TextView) mView.findViewById(R.id.info_site_name);
		mSiteNameIconMain = (TextView) mView.findViewById(R.id.percent_site_main_icon);
		mSiteNameIcon = (TextView) mView.findViewById(R.id.percent_site_icon);
	}

	public void updateStudyInfo(Study study) {
        // A null argument falls back to the runtime study; if that is also null, the texts stay
        // unchanged.
        if (study == null) {
            study = RunDataIns.INS.getIns().getStudy();
            if (study == null) {
                return;
            }
        }

        mStudyName.setText(study.getStudyName());
		//获取当前时间
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String nowDate = sdf.format(date);
        mUpdateTime.setText(nowDate + " 更新");
    }

    public void updatePatientCount(int count) {
        setPatientCountText(count + " 例");
    }
	
	/**
	 * Index 0 holds the study name, 1 the update time and 2 the count; updateInfo expects the same
	 * order.
	 */
	public String[] getInfo(){
		return new String[]{
				mStudyName.getText().toString(),
				mUpdateTime.getText().toString(),
				mPatientCount.getText().toString()
		};
	}

	/**
	 * Needs at least three elements, or it throws ArrayIndexOutOfBoundsException.
	 */
	public void updateInfo(String[] strArr){
		mStudyName.setText(strArr[0]);
		mUpdateTime.setText(strArr[1]);
		setPatientCountText(strArr[2]);
	}
	
	private void setPatientCountText(String text){
		mPatientCount.setText(text);
	}

	public void updateView(){
		study = RunDataIns.INS.getIns().getStudy();
		Log.i("hwt","study== " + new Gson().toJson(study));
		if(study == null){
			mStudyName.setText(R.string.tip_study_refresh_fail);
			return;
		}
		// These stay -1 and null when the site id is 0 or no site is found, and that hides the
		// site row.
		int siteType = -1;
		String curSite = null;
		int mSiteId = RunDataIns.INS.getIns().getSiteId();
		if(mSiteId != 0){
			StudySite site = StudySiteManager.getInstance().getSiteById(study.getId(), mSiteId);
            if(site != null){
                siteType = site.getSiteType();
                curSite = site.getSiteName();
            }
		}
		updateSiteView(siteType, curSite);

		updateStudyInfo(study);
		// Hidden after each refresh that finds a study; updatePatientCount sets the text but does
		// not make the view visible again.
		mPatientCount.setVisibility(GONE);
		LogUtil.Event("updateView GONE");
	}

    /**
     * 根据中心类型显示中心名称及图标
     * @param siteType
     * @param curSite
     */
	public void updateSiteView(int siteType, String curSite) {
		mStudySiteType = siteType;
		// 0 shows the row with the main-site icon and 1 shows it with the other icon; any value
		// other than -1, 0 or 1 leaves the visibility as it was.
		switch(mStudySiteType){
			case -1:
				mLayoutStudySite.setVisibility(GONE);
				break;
			case 0:
				mLayoutStudySite.setVisibility(VISIBLE);
				// The icon stays hidden when the runtime study id equals this one fixed id.
				if(10001084 != RunDataIns.INS.getIns().getStudyId()){
					mSiteNameIconMain.setVisibility(VISIBLE);
				}else{
					mSiteNameIconMain.setVisibility(GONE);
				}
				mSiteNameIcon.setVisibility(GONE);
				break;
			case 1:
				mLayoutStudySite.setVisibility(VISIBLE);
				if(10001084 != RunDataIns.INS.getIns().getStudyId()){
					mSiteNameIcon.setVisibility(VISIBLE);
				}else{
					mSiteNameIcon.setVisibility(GONE);
				}
				mSiteNameIconMain.setVisibility(GONE);
				break;
			default:
				break;
		}
		// A null name keeps the previous text, so after a switch to no site the row is hidden but
		// still holds the old name.
		if(curSite != null){
			mSiteName.setText(curSite);
		}
		// Runs after the switch, so for this study id it overrides the icon choices made there.
		if(study != null){
			if(10001047 == study.getId()){
				mSiteNameIcon.setVisibility(GONE);
				mSiteNameIconMain.setVisibility(GONE);
			}
		}
	}
}
