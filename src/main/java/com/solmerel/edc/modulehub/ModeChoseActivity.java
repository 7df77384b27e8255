/*
 * Lets the user pick a working mode for a study and site. Page 0 of a two-page pager is mode 1,
 * CRF, and page 1 is mode 2, photo. The button runs choseMode, which saves the mode in the pair's
 * PhotoTag and flags a pending change in shared preferences when the pair is the session's current
 * one. It then either hands the choice back to a center-choice caller, or makes the study current
 * and opens MainActivity or MainPhotoActivity. After that it posts EventBus events so that other
 * screens finish. currentMode is the state shared between the pager listener and choseMode.
 */
package com.solmerel.edc.modulehub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.phototag.PhotoTag;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.modulephoto.MainPhotoActivity;
import com.solmerel.edc.modules.MainActivity;

import org.greenrobot.eventbus.EventBus;

import sydelio.crabyter.view.title.UniteTitle;

public class ModeChoseActivity extends BaseActivity {

    @BindView(R.id.title)
    UniteTitle title;
    @BindView(R.id.mode_description)
    TextView mDescription;
    @BindView(R.id.mode_chose)
    TextView modeChose;

    @BindView(R.id.dot_crf)
    TextView mViewDotCrf;
    @BindView(R.id.dot_photo)
    TextView mViewDotPhoto;
    @BindView(R.id.mode_viewpager_preview)
    JazzyViewPager mViewPager;

    /**
     * These are filled from intent extras in onCreate, and each may be null when its extra is
     * absent.
     */
    FROM mFrom;
    Study mStudy;
    StudySite mStudySite;
    /**
     * 1 means CRF and 2 means photo. It always tracks the selected page.
     */
    private int currentMode;






    /**
     * Records a pending mode change only when the given study and site are the session's current
     * pair, a tag exists for them, and its mode differs. Example: the session is study 7 at site 3
     * and the tag's mode is 1, so a call of (7, 3, 2) stores tag_mode_change=true and
     * tag_mode_current=2. Any other pair, a missing tag or an equal mode leaves the preferences
     * untouched.
     */
    public static void changeCurrent(int studyId, int siteId, int mode) {
        int mCurrentStudyId = RunDataIns.INS.getIns().getStudyId();
        int mCurrentSiteId = RunDataIns.INS.getIns().getSiteId();
        if (mCurrentStudyId == studyId && mCurrentSiteId == siteId) {
            PhotoTag tag = PhotoTagManager.getInstance().getStudyTag(studyId, siteId);
            if (tag != null && tag.getMode() != mode) {
                SharedUtil.getIns().putBoolean("tag_mode_change", true);
                SharedUtil.getIns().putInt("tag_mode_current", mode);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Page 0 is shown first with the CRF dot selected, so the mode starts at 1 to match.
        this.currentMode = 1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_chose);
        ButterKnife.bind(this);
        mFrom = FROM.NONE;
        mStudy = (Study) getIntent().getSerializableExtra("data_study");
        mStudySite = (StudySite) getIntent().getSerializableExtra("data_SITE");
        // This overwrites the NONE default. Without a "tag_from" extra mFrom becomes null, which
        // matches none of the compared values, so it takes the same branches as NONE.
        mFrom = (FROM) getIntent().getSerializableExtra("tag_from");
        // The label is the study name, plus "  -  " and the site name when a site is given, for
        // example "Study A  -  Site B".
        StringBuffer builder = new StringBuffer();
        if (mStudy != null) {
            builder.append(mStudy.getStudyName());
        }
        if (mStudySite != null) {
            builder.append("  -  ");
            builder.append(mStudySite.getSiteName());
        }
        mDescription.setText(String.format(getString(R.string.mode_description), builder.toString()));

        // From center choice, back sets result 102, which is distinct from the 101 that choseMode
        // sets when returning a choice.
        if (mFrom == FROM.CHOSE_CENTER) {
            title.setBackListener(getString(R.string.menu_study_pattern), v -> {
                ModeChoseActivity.this.setResult(102);
                finish();
            });
        } else {
            title.setBackOnClickListener(v -> finish());
        }
        mViewDotCrf.setSelected(true);
        modeChose.setOnClickListener(v -> choseMode());
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        mViewPager.setAdapter(new MainAdapter());
        mViewPager.setPageMargin(30);
        mViewPager.setOutlineEnabled(true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page to the mode and keeps both dots and the button text in step. The
                // adapter has exactly two pages, so positions 0 and 1 are the only cases.
                switch (position) {
                    case 0:
                        currentMode = 1;
                        mViewDotCrf.setSelected(true);
                        mViewDotPhoto.setSelected(false);
                        modeChose.setText(R.string.mode_crf_chose);
                        break;
                    case 1:
                        currentMode = 2;
                        mViewDotCrf.setSelected(false);
                        mViewDotPhoto.setSelected(true);
                        modeChose.setText(R.string.mode_photo_chose);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void choseMode() {
        // mStudy is used without a null check. A missing site gives site id 0, and that 0 is also
        // the key used for the tag lookup and save.
        int studyId = mStudy.getId();
        int siteId = mStudySite == null ? 0 : mStudySite.getId();
        PhotoTag tag = PhotoTagManager.getInstance().getStudyTag(studyId, siteId);
        // When the pair has no tag yet, a new one is built for the current user before the mode is
        // set.
        if (tag == null) {
            tag = new PhotoTag(RunDataIns.INS.getIns().getUserId(), studyId, siteId, false);
        }
        tag.setMode(currentMode);
        // This runs before saveTag, so its own getStudyTag lookup happens before the new mode is
        // saved.
        changeCurrent(studyId, siteId, currentMode);
        PhotoTagManager.getInstance().saveTag(tag);
        mStudy.setLocalTag(tag);
        // From center choice: return 101 with study, site and mode, and skip the session change,
        // the screen launch and the finish events.
        if (mFrom == FROM.CHOSE_CENTER) {
            Intent intent = new Intent();
            intent.putExtra("studyId", studyId);
            intent.putExtra("studySiteId", siteId);
            intent.putExtra("web_mode", currentMode);
            this.setResult(101, intent);
            finish();
            return;
        }
        // The chosen study and site become the session's before the home screen opens.
        RunDataIns.INS.getIns().setCurrentStudy(mStudy);
        RunDataIns.INS.getIns().setSiteId(siteId);
        // If the caller was the CRF home screen, result 1 sends the user back to it without
        // opening a new screen. Otherwise MainActivity opens and EventFinishPhoto is posted.
        if (currentMode == 1) {
            if (mFrom == FROM.HOME_CRF) {
                this.setResult(1);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("data_study", mStudy);
                if (mStudySite != null) {
                    intent.putExtra("data_SITE", mStudySite);
                }
                startActivity(intent);
                EventBus.getDefault().post(new EventFinishPhoto(true));
            }
        } else {
            // If the caller was the data-source home screen, result 1 sends the user back to it.
            // Otherwise MainPhotoActivity opens and EventFinishCrf is posted.
            if (mFrom == FROM.HOME_DATA_SOURCE) {
                this.setResult(1);
            } else {
                Intent intent = new Intent(this, MainPhotoActivity.class);
                intent.putExtra("data_study", mStudy);
                if (mStudySite != null) {
                    intent.putExtra("data_SITE", mStudySite);
                }
                startActivity(intent);
                EventBus.getDefault().post(new EventFinishCrf(true));
            }
        }
        // Every path that is not center choice ends here, whichever mode was chosen, and then
        // posts both finish events.
        finish();
        EventBus.getDefault().post(new EventFinishStudyList());
        EventBus.getDefault().post(new EventFinishStudySite());
    }


    /**
     * Supplies the two fixed pages, CRF and photo, whose order matches the position-to-mode
     * mapping in the page listener.
     */
    private class MainAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A view that is an OutlineContainer matches when its first child is the page object.
            // Any other view matches only itself.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflated layout is both added to the pager and returned as the page's key
            // object.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(ModeChoseActivity.this).inflate(R.layout.item_viewpager_mode_chose, container, false);
            ImageView mDrawable = view.findViewById(R.id.item_mode_drawable);
            TextView mName = view.findViewById(R.id.item_mode_name);
            TextView mDescription = view.findViewById(R.id.item_mode_description);
            if (position == 0) {
                mDrawable.setImageResource(R.drawable.mode_chose_desc_crf);
                mName.setText(R.string.mode_crf_name);
                mDescription.setText(R.string.mode_crf_description);
            }
            if (position == 1) {
                mDrawable.setImageResource(R.drawable.mode_chose_desc_photo);
                mName.setText(R.string.mode_photo_name);
                mDescription.setText(R.string.mode_photo_description);
            }
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewPager.findViewFromObject(position));
        }
    }
}
