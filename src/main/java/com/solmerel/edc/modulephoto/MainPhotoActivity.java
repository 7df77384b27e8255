/*
 * Hosts a two-tab screen whose content area shows either a home fragment, built from the study and
 * site passed in the launch intent, or a profile fragment. onCreate binds the views and registers
 * with EventBus. It then clears restored fragments, prepares the home fragment and only then shows
 * it. Tab clicks go through onPageViewController, which records the new index, unselects the old
 * tab and lets showStatus hide the current fragment and add or show the next one. EventBus
 * handlers delete patient data off the main thread and close the screen on request, and leaving by
 * back needs a second press within two seconds.
 */
package com.solmerel.edc.modulephoto;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.LazyFragment;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.event.EventDeletePatient;
import com.solmerel.edc.event.EventDeletePatientPic;
import com.solmerel.edc.modulehub.EventFinishPhoto;
import com.solmerel.edc.modulephoto.home.FragmentHomeDataSource;
import com.solmerel.edc.modules.main.FragmentMe;
import com.solmerel.edc.modules.version.VersionManager;
import com.solmerel.edc.services.AlarmClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPhotoActivity extends BaseActivity {

    // bound by MainPhotoActivity_ViewBinding
    TextView tabStudy;

    TextView tabMe;

    ImageView guideImg;

    /**
     * Counts taps on the guide overlay: 0 means the first image is showing, and any other value
     * means the next tap hides it.
     */
    int guideCount = 0;


    /**
     * Fragment now visible in content_container. It is null until the first addOrShowFragment
     * call, which then adds it instead of hiding anything.
     */
    private LazyFragment currentFragment;
    private FragmentHomeDataSource mFragmentHomeDataSource;
    private FragmentMe fragmentMe;

    /**
     * Only HOME and ME have cases in clearStatus and showStatus, so any other index would change
     * mCurrentIndex without changing the screen.
     */
    private final int INDEX_HOME = 0;
    private final int INDEX_QUERY = 1;//下标从0开始,0就是首页,1表示下一个
    private final int INDEX_ME = 2;
    /**
     * Index of the tab last chosen. The click listener passes it as oldIndex, so tapping the tab
     * already selected is a no-op.
     */
    private int mCurrentIndex = INDEX_HOME;

    View.OnClickListener mOnClickListener = (view) -> {
        switch (view.getId()) {
            case R.id.tab_study:
                onPageViewController(mCurrentIndex, INDEX_HOME);
                break;
            case R.id.tab_me:
                onPageViewController(mCurrentIndex, INDEX_ME);
                break;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_photo);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Runs before initFragmentHome and init, so the container is handled before the new home
        // fragment is added to it.
        removeRestoredFragments(savedInstanceState, R.id.content_container);
        // Either extra may be absent; initFragmentHome skips a null value, and the fragment then
        // gets a bundle without that key.
        initFragmentHome((Study) getIntent().getSerializableExtra("data_study"), (StudySite) getIntent().getSerializableExtra("data_SITE"));
        // Must follow initFragmentHome, because startShowFragment adds mFragmentHomeDataSource to
        // the container.
        init();

        tabStudy.setOnClickListener(mOnClickListener);
        tabMe.setOnClickListener(mOnClickListener);
        // The photo-upload reminder: the alarm chain starts here and each firing schedules the next.
        AlarmClient.setNextAlarm(this);
        // Resets the isUpdating flag on every creation, before the version check runs.
        SharedUtil.getIns().putBoolean("isUpdating", false);
        new VersionManager(this, getIntent()).checkVersion();

    }

    /**
     * Builds the home fragment but does not attach it. Arguments have to be set before a fragment
     * is added, which is why this runs before init.
     */
    private void initFragmentHome(Study intentStudy, StudySite intentStudySite) {
        mFragmentHomeDataSource = new FragmentHomeDataSource();
        Bundle bundle = new Bundle();
        if (intentStudy != null) {
            bundle.putSerializable("data_study", intentStudy);
        }
        if (intentStudySite != null) {
            bundle.putSerializable("data_SITE", intentStudySite);
        }
        mFragmentHomeDataSource.setArguments(bundle);
    }

    /**
     * Shows the home tab first, then shows the guide overlay on each creation until the guide_main
     * flag reads true.
     */
    private void init() {
        startShowFragment();
        if (!SharedUtil.getIns().getBoolean("guide_main")) {
            guideImg.setVisibility(View.VISIBLE);
            showGuideImg();
        }
    }

    /**
     * The first tap swaps in the second guide image and raises guideCount to 1. The second tap
     * hides the overlay and stores guide_main, so later launches skip it; guideCount itself is not
     * stored.
     */
    private void showGuideImg() {
        View.OnClickListener listener = v -> {
            if (guideCount != 0) {
                guideImg.setVisibility(View.GONE);
                SharedUtil.getIns().putBoolean("guide_main", true);
            } else {
                guideCount++;
                guideImg.setImageResource(R.drawable.guide_select);
            }
        };
        guideImg.setOnClickListener(listener);
    }

    /**
     * Passes -1 as the old index, so the equality check in onPageViewController cannot match and
     * clearStatus finds no tab to unselect.
     */
    private void startShowFragment() {
        onPageViewController(-1, INDEX_HOME);
    }

    /**
     * Keeps every shown fragment added and toggles visibility with hide and show, so each keeps
     * its view and state between switches. The transaction is committed in every branch except
     * when the fragment is already current.
     */
    private void addOrShowFragment(FragmentTransaction transaction, LazyFragment fragment) {
        if (currentFragment == fragment) {
            return;
        }
        // 如果当前fragment为空，则直接添加
        if (currentFragment == null) {
            currentFragment = fragment;
            transaction.add(R.id.content_container, currentFragment).commit();
            return;
        }
        // 判断要替换的fragment是否已经添加
        if (!fragment.isAdded()) {
            // 隐藏当前的fragment，add下一个到Activity中
            transaction.hide(currentFragment)
                    .add(R.id.content_container, fragment)
                    .commit();
        } else {
            // 隐藏当前的fragment，显示下一个
            transaction.hide(currentFragment)
                    .show(fragment)
                    .commit();
        }
        // Set only after the commit, so the next switch hides this fragment.
        currentFragment = fragment;
    }

    /**
     * Synchronized on the activity. For example, tapping the me tab while on home calls (0, 2):
     * mCurrentIndex becomes 2, tabStudy is unselected, and fragmentMe is created if needed and
     * shown.
     */
    private synchronized void onPageViewController(int oldIndex, int nowIndex) {
        if (oldIndex == nowIndex) {
            return;
        }
        mCurrentIndex = nowIndex;
        clearStatus(oldIndex);
        showStatus(nowIndex);
    }

    private void clearStatus(int index) {
        switch (index) {
            case INDEX_HOME:
                tabStudy.setSelected(false);
                break;
            case INDEX_ME:
                tabMe.setSelected(false);
                break;
        }
    }

    /**
     * A new transaction is begun on each call, and fragmentMe is created on the first switch to
     * the me tab and reused afterwards.
     */
    private void showStatus(int index) {
        FragmentManager supportFragment = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragment.beginTransaction();
        switch (index) {
            case INDEX_HOME:
                addOrShowFragment(transaction, mFragmentHomeDataSource);
                tabStudy.setSelected(true);
                break;
            case INDEX_ME:
                tabMe.setSelected(true);
                if (fragmentMe == null) {
                    fragmentMe = new FragmentMe();
                }
                addOrShowFragment(transaction, fragmentMe);
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long clickTime = 0;

    /**
     * Consumes back so the default handler does not close the activity; other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Example: a press at 10000 ms shows the toast and stores 10000. A second press at 11500 is
     * 1500 ms later, not over 2000, so the activity finishes; a press at 12500 would instead show
     * the toast again and restart the window.
     */
    private void clickExit() {
        if (System.currentTimeMillis() - clickTime > 2000) {
            ToastUtil.show(R.string.tip_exit_tip);
            clickTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    /**
     * Callback taking the previous and the new tab positions.
     */
    public interface PageController {
        /**
         * 页面切换
         */
        void onPageChange(int oldPosition, int currentPosition);
    }

    /**
     * EventBus delivers this off the main thread, so the database work does not block the UI. It
     * removes the patient record first, then that patient's photos.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deletePatient(EventDeletePatient patient) {
        PatientManager.getInstance().deleteById(patient.getPatientId());
        PhotoManager.getInstance().deletePicByPatientId(patient.getPatientId());
    }

    /**
     * Overload for events that remove only a patient's photos and keep the patient record.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deletePatient(EventDeletePatientPic patient) {
        PhotoManager.getInstance().deletePicByPatientId(patient.getPatientId());
    }

    /**
     * Delivered on the main thread, where finish is called; an event whose isFinish is false is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchModeFinish(EventFinishPhoto photo) {
        if (photo.isFinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so EventBus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
