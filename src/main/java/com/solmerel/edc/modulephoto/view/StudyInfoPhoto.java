/*
 * Header view that shows the study name, an optional task count and a site row with main or branch
 * markers. updateView reads the current study and site id from RunDataIns, looks the site up
 * through StudySiteManager and passes its type and name to updateSiteView. updateSiteView decides
 * which markers show. The last site type is kept so other views can copy it through getSiteType,
 * as HomeEmptyPhotoView does.
 */
package com.solmerel.edc.modulephoto.view;

import android.content.Context;
import android.util.AttributeSet;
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

public class StudyInfoPhoto extends LinearLayout {
  private View mView;
  private TextView mStudyNameV;
  private TextView mStudyTaskCount;
  private LinearLayout mLayoutStudySite;
  private TextView mSiteName;
  private TextView mSiteNameIconMain;
  private TextView mSiteNameIcon;

  /**
   * Stays -1 until updateSiteView runs, which matches the no-site case.
   */
  private int mStudySiteType = -1;

  private Context mContext;

  public StudyInfoPhoto(Context context) {
    super(context);
    mContext = context;
    init();
  }

  public StudyInfoPhoto(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    init();
  }


  private void init() {
    mView = LayoutInflater.from(mContext).inflate(R.layout.layout_study_info_photo, this, true);
    mStudyNameV = (TextView) mView.findViewById(R.id.info_study_name);
    mStudyTaskCount = (TextView) mView.findViewById(R.id.info_count_view);
    mLayoutStudySite = (LinearLayout) mView.findViewById(R.id.info_layout_site);
    mSiteName = (TextView) mView.findViewById(R.id.info_site_name);
    mSiteNameIconMain = (TextView) mView.findViewById(R.id.percent_site_main_icon);
    mSiteNameIcon = (TextView) mView.findViewById(R.id.percent_site_icon);
  }


  /**
   * 改变界面展示
   */
  public void updateView() {
    Study study = RunDataIns.INS.getIns().getStudy();
    // Without a study only the name line changes, to a refresh-failed tip; the site row and the
    // task count keep their previous state.
    if (study == null) {
      mStudyNameV.setText(R.string.tip_study_refresh_fail);
      return;
    }
    mStudyNameV.setText(study.getStudyName());
    // Starts as no site and stays -1 when siteId is 0 or the lookup returns null, which hides the
    // site row.
    int siteType = -1;
    String siteName = null;
    int siteId = RunDataIns.INS.getIns().getSiteId();
    if (siteId != 0) {
      // The lookup is scoped by the study's id as well as the site id.
      StudySite site = StudySiteManager.getInstance().getSiteById(study.getId(), siteId);
      if (site != null) {
        siteType = site.getSiteType();
        siteName = site.getSiteName();
      }
    }
    updateSiteView(siteType, siteName);

    //任务相关
    mStudyTaskCount.setVisibility(GONE);
    LogUtil.Event("updateView GONE");
  }


  /**
   * siteType: -1 no site, 0 main site, 1 branch site
   */
  public void updateSiteView(int siteType, String siteName) {
    this.mStudySiteType = siteType;
    if (mStudySiteType != -1) {
      switch (mStudySiteType) {
        case 0:
          mLayoutStudySite.setVisibility(VISIBLE);
          // For a main site the main marker shows unless the current site id equals one fixed id,
          // in which case both markers are hidden.
          if (10001084 != RunDataIns.INS.getIns().getSiteId()) {
            mSiteNameIconMain.setVisibility(VISIBLE);
          } else {
            mSiteNameIconMain.setVisibility(GONE);
          }
          mSiteNameIcon.setVisibility(GONE);
          break;
        // Any type other than -1, 0 and 1 matches no case and leaves the markers and row
        // untouched, though the type is still stored.
        case 1:
          mLayoutStudySite.setVisibility(VISIBLE);
          mSiteNameIcon.setVisibility(VISIBLE);
          mSiteNameIconMain.setVisibility(GONE);
          break;
      }
    } else {
      mLayoutStudySite.setVisibility(GONE);
    }
    // A null name keeps the text shown before, so getSiteName may then return an older name.
    if (siteName != null) {
      mSiteName.setText(siteName);
    }

  }

  /**
   * sTatusRes is a string resource id; e.g. a status text S with count 3 renders as "S：3 份", and
   * the count line is made visible.
   */
  public void updateTaskCount(int sTatusRes, int count) {

    String status = mContext.getString(sTatusRes);
    StringBuffer sb = new StringBuffer()
        .append(status).append("：").append(count).append(" 份");
    mStudyTaskCount.setText(sb.toString());
    mStudyTaskCount.setVisibility(VISIBLE);
    LogUtil.Event("setVisiblility Visible");
  }

  public void switchPhotoTag(boolean show) {
  }

  View.OnClickListener mOnClickListener;

  /**
   * Registers the listener normally and also keeps it in mOnClickListener.
   */
  @Override
  public void setOnClickListener(View.OnClickListener l) {
    super.setOnClickListener(l);
    mOnClickListener = l;
  }


  /**
   * Returns whatever is displayed, including the refresh-failed tip when updateView found no
   * study.
   */
  public String getStudyName(){
    return mStudyNameV.getText().toString();
  }

  public void setStudyName(String name){
    mStudyNameV.setText(name);
  }

  public void setTaskCountVisible(boolean show){
    mStudyTaskCount.setVisibility(show?VISIBLE:GONE);
  }

  public String getSiteName(){
    return mSiteName.getText().toString();
  }

  /**
   * Returns the type from the last updateSiteView call, or -1 if there was none.
   */
  public int getSiteType(){
    return mStudySiteType;
  }
}
