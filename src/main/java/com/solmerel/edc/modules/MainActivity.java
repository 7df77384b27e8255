/*
 * Hosts the main screen: a bottom tab bar switches between a CRF home fragment and a FragmentMe
 * page, and a delete bar slides up for the patients selected on the home list. onCreate stores the
 * study and site from the intent in the shared run data, builds the home fragment and shows it,
 * then starts the reminder alarm and a version check. Patient deletion sends one server request
 * per selected id, counts the callbacks in deleteFinish and, once all have arrived, reloads the
 * list from the local store and reports any failures. Local record and photo removal runs through
 * this activity's EventBus subscribers, registered in onCreate and unregistered in onDestroy.
 */
package com.solmerel.edc.modules;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.LazyFragment;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.AppCache;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.db.group.AuthManager;
import com.solmerel.edc.event.EventDeletePatient;
import com.solmerel.edc.event.EventDeletePatientPic;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskPatient;
import com.solmerel.edc.modulehub.EventFinishCrf;
import com.solmerel.edc.modulephoto.home.FragmentHomeDataSource;
import com.solmerel.edc.modules.main.FragmentMe;
import com.solmerel.edc.modules.main.home.FragmentHomeCrf;
import com.solmerel.edc.modules.version.VersionManager;
import com.solmerel.edc.services.AlarmClient;
import com.solmerel.edc.views.dialog.BlackTipDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    @BindView(R.id.tab_study)
    TextView tabStudy;
    @BindView(R.id.tab_me)
    TextView tabMe;
    @BindView(R.id.delete_bar)
    RelativeLayout delete_bar;
    @BindView(R.id.bottom_bar)
    RelativeLayout bottom_bar;
    @BindView(R.id.guide_img)
    ImageView guideImg;
    TextView deletePic, deletePatient;
    /**
     * A copy of the home fragment's current selection, refreshed by the listener set in
     * initFragmentHome; its size alone decides whether the delete buttons are enabled.
     */
    private ArrayList<StudyPatient> selectPatients = new ArrayList<>();
    int guideCount = 0;
    //fragment index
    private final int INDEX_HOME = 0;
    private final int INDEX_QUERY = 1;
    private final int INDEX_ME = 2;

    /**
     * Starts at INDEX_HOME even though nothing is shown yet, which is why startShowFragment passes
     * -1 as the old index.
     */
    private int mCurrentIndex = INDEX_HOME;

    private FragmentHomeCrf fragmentCrf;
    private FragmentHomeDataSource fragmentDataSource;
    private FragmentMe fragmentMe;
    /**
     * The fragment now visible in contentFramlayout; it is null until the first addOrShowFragment
     * call, which adds a fragment without hiding anything.
     */
    private LazyFragment currentFragment;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_study:
                    onPageViewController(mCurrentIndex, INDEX_HOME);
                    break;
                case R.id.tab_me:
                    onPageViewController(mCurrentIndex, INDEX_ME);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Time in ms of the last back press that showed the exit hint; 0 means no press yet.
     */
    private long clickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        removeRestoredFragments(savedInstanceState, R.id.contentFramlayout);
        Study study = (Study) getIntent().getSerializableExtra("data_study");
        StudySite studySite = (StudySite) getIntent().getSerializableExtra("data_SITE");
        RunDataIns.INS.getIns().setCurrentStudy(study);
        // With no site in the intent the site id is 0, and deleteFinish later reloads patients by
        // that site id together with the study id.
        RunDataIns.INS.getIns().setSiteId(studySite == null ? 0 : studySite.getId());
        // The CRF-mode home: CRF screens opened from here start on their form page.
        AppCache.getIns().saveCrfModel(true);
        initFragmentHome();
        init();
        tabStudy.setOnClickListener(mOnClickListener);
        tabMe.setOnClickListener(mOnClickListener);
        // The photo-upload reminder: the alarm chain starts here and each firing schedules the next.
        AlarmClient.setNextAlarm(this);
        SharedUtil.getIns().putBoolean("isUpdating", false);
        new VersionManager(this, getIntent()).checkVersion();
    }

    private void initFragmentHome() {
        fragmentCrf = new FragmentHomeCrf();
        // On each selection change the fragment's list is copied into selectPatients, and the old
        // copy is kept if the fragment returns null; then the delete buttons are refreshed.
        fragmentCrf.setSelectPatientListener(selected -> {
            //调用选择病例更新相关数据刷新界面
            if (null != fragmentCrf.getSelectPatients()) {
                selectPatients.clear();
                selectPatients.addAll(fragmentCrf.getSelectPatients());
            }
            setDeleteState();
        });

    }

    private void init() {
        startShowFragment();
    }

    /**
     * The first tap on the guide image swaps it to the second picture; the second tap hides it and
     * stores guide_main as true in shared preferences.
     */
    private void showGuideImg() {
        View.OnClickListener listener = v -> {
            if (guideCount == 0) {
                guideCount++;
                guideImg.setImageResource(R.drawable.guide_select);
                return;
            }
            guideImg.setVisibility(View.GONE);
            SharedUtil.getIns().putBoolean("guide_main", true);
        };
        guideImg.setOnClickListener(listener);
    }

    private void startShowFragment() {
        // -1 is never a tab index, so the equality guard in onPageViewController cannot skip this
        // first show, even though mCurrentIndex already equals INDEX_HOME.
        onPageViewController(-1, INDEX_HOME);
        // Moves the delete bar 1000 px down in 10 ms so it starts off screen; showDeleteBar then
        // animates it between its own height and 0.
        ObjectAnimator.ofFloat(delete_bar, "TranslationY", 0, 1000).setDuration(10).start();
    }

    /**
     * 切换fragment状态
     */
    private void addOrShowFragment(FragmentTransaction transaction, LazyFragment fragment) {
        // Showing the current fragment again does nothing. The first fragment is only added; each
        // later one hides the current fragment and is added on first use or shown after that, so
        // every instance is added once and then kept.
        if (currentFragment == fragment)
            return;
        if (currentFragment == null) {
            currentFragment = fragment;
            transaction.add(R.id.contentFramlayout, fragment).commit();
            return;
        }
        if (!fragment.isAdded()) {
            transaction.hide(currentFragment).add(R.id.contentFramlayout, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }

    /**
     * fragment切换
     */
    private void clearStatus(int position) {
        // Only deselects the old tab; for -1 or INDEX_QUERY nothing changes.
        switch (position) {
            case INDEX_HOME:
                tabStudy.setSelected(false);
                break;
            case INDEX_ME:
                tabMe.setSelected(false);

                break;
            default:
                break;
        }
    }

    private void showStatus(int position) {
        switch (position) {
            case INDEX_HOME:
                // Rebuilds the home fragment if it is missing, which also reattaches the selection
                // listener.
                if (fragmentCrf == null)
                    initFragmentHome();
                addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragmentCrf);
                tabStudy.setSelected(true);
                break;
            case INDEX_QUERY:
                break;

            case INDEX_ME:
                tabMe.setSelected(true);
                if (fragmentMe == null) {
                    fragmentMe = new FragmentMe();

                }
                addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragmentMe);
                break;
            default:
                break;
        }
    }

    private synchronized void onPageViewController(int oldposition, int position) {
        // Reselecting the shown tab returns early. mCurrentIndex is updated before the switch, so
        // the next click compares against the new tab.
        if (oldposition == position)
            return;
        mCurrentIndex = position;
        clearStatus(oldposition);
        showStatus(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the system never closes the activity by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void clickExit() {
        if (isShowDelete) {//正在删除执行取消删除
            isShowDelete = false;
            fragmentCrf.onClickDelete();
            return;
        }
        // Two presses within 2000 ms finish the activity: presses at t=0 and t=1500 exit, while
        // presses at t=0 and t=2500 each show the hint.
        if (System.currentTimeMillis() - clickTime > 2000) {
            ToastUtil.show(R.string.tip_exit_tip);
            clickTime = System.currentTimeMillis();
        } else
            finish();
    }

    /**
     * True while the delete bar is up; set by showDeleteBar and checked on back.
     */
    boolean isShowDelete;

    public void showDeleteBar(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        if (isShowDelete) {
            bottom_bar.setVisibility(View.INVISIBLE);
            // Slides the bar from its own height up to 0 over 500 ms.
            ObjectAnimator.ofFloat(delete_bar, "TranslationY", delete_bar.getHeight(), 0).setDuration(500).start();
            // setDeleteState must run first, because it looks up the deletePatient view that the
            // next line uses.
            setDeleteState();
            // Only users allowed to delete patients see that button; photos can always be cleared.
            deletePatient.setVisibility(AuthManager.getIns().checkAuthPatientDelete() ? View.VISIBLE : View.GONE);
        } else {
            bottom_bar.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(delete_bar, "TranslationY", 0, delete_bar.getHeight()).setDuration(500).start();
        }
    }

    public void deletePatient() {
        // The counters differ only while a batch of requests is still running; both are 0 before
        // the first batch and are reset at the end of each one.
        if (totalDelete != processDelete) {
            ToastUtil.show("上个操作还未完成");
            return;
        }
        List<Integer> selectId = fragmentCrf.getSelectIds();
        if (selectId.size() == 0) {
            ToastUtil.show(getString(R.string.tip_patient_no_selected));
            return;
        }
        // Nothing is sent until the user confirms, and deletePatientAction then reads the
        // selection again.
        new AlertDialog.Builder(this).setMessage(R.string.tip_delete_confirm)
                .setPositiveButton(R.string.confirm, (dialog, which) -> deletePatientAction())
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    private void deletePatientAction() {
        List<Integer> selectId = fragmentCrf.getSelectIds();
        // totalDelete is set before any request starts, so every callback compares against the
        // full count.
        totalDelete = selectId.size();
        if (totalDelete == 0) {
            ToastUtil.show(getString(R.string.tip_patient_no_selected));
            return;
        }
        showWaitDialog(getString(R.string.tip_deleting));
        processDelete = 0;
        failIdList.clear();
        // One request goes out per id, and each callback path calls deleteFinish once.
        for (int i = 0; i < totalDelete; i++) {
            final int deletePatientId = selectId.get(i);
            TaskPatient.getInstance().deletePatient(deletePatientId, new MCallBack<BaseResult>() {
                @Override
                public void onResponse(BaseResult response, int sort) {
                    // A call result of 0 is recorded as a failure, the same as a network error;
                    // any other code counts as success and posts the local delete.
                    if (response.getCallResult() == 0)
                        deleteFinish(deletePatientId, false);
                    else
                        deleteFinish(deletePatientId, true);
                }

                @Override
                public void onError(Call call, Exception e, int sort) {
                    deleteFinish(deletePatientId, false);
                }
            });
        }

    }

    /**
     * totalDelete is the batch size and processDelete the number of callbacks received; equal
     * values mean no batch is running.
     */
    private int totalDelete, processDelete;
    /**
     * Ids not counted as deleted in the current batch; the list is cleared at the start of each
     * batch.
     */
    private ArrayList<Integer> failIdList = new ArrayList<>();

    /**
     * Synchronized so that concurrent callbacks cannot lose an increment or run the completion
     * block twice.
     */
    private synchronized void deleteFinish(int patientId, boolean isDeleteLocal) {
        processDelete++;
        if (!isDeleteLocal)
            failIdList.add(patientId);
        else {
            EventBus.getDefault().post(new EventDeletePatient(patientId));
        }
        // Runs when the last callback of a batch arrives. For example, with 3 ids and one failing,
        // the third call resets both counters, reloads the list and shows a dialog naming the one
        // failed patient.
        if (processDelete == totalDelete) {
            hideWaitDialog();
            totalDelete = 0;
            processDelete = 0;
            fragmentCrf.onClickDelete();
            fragmentCrf.onDeleteFinish(null);
            // Reloads from the local store, where the POSTING subscriber has already removed the
            // deleted records.
            List<StudyPatient> patients = PatientManager.getInstance().getPatientsByStudyId(RunDataIns.INS.getIns().getStudyId()
                    , RunDataIns.INS.getIns().getSiteId());
            fragmentCrf.refreshPatients(patients);
            if (failIdList.size() == 0)
                ToastUtil.show(R.string.tip_delete_success);
            else {
                List<StudyPatient> failPatients = PatientManager.getInstance().getPatientById(failIdList);
                StringBuffer names = new StringBuffer();
                // Builds one line per failed patient: the number, a space, then the name, or the
                // initials when the name is null. Lines are joined by newlines with none after the
                // last.
                for (int i = 0; i < failPatients.size(); i++) {
                    StudyPatient patient = failPatients.get(i);
                    names.append(patient.getPatientNumber()).append(" ");
                    if (null == patient.getName())
                        names.append(patient.getPatientNameInitials());
                    else names.append(patient.getName());

                    if (i < failPatients.size() - 1)
                        names.append("\n");
                }
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tip_delete_patient_fail)
                        .setMessage(names.toString())
                        .setPositiveButton(R.string.confirm, null)
                        .create().show();
            }
        }
    }

    public void deletePatientPic() {
        // Clears the photos of the selected patients only and keeps their records; there is no
        // confirmation and no server call.
        List<Integer> selectId = fragmentCrf.getSelectIds();
        int total = selectId.size();
        if (total == 0) {
            ToastUtil.show(getString(R.string.tip_patient_no_selected));
            return;
        }
        for (int i = 0; i < total; i++) {
            // The BACKGROUND subscriber handles each event, so removal runs off the posting thread
            // and may still be running when the fragment reloads below.
            EventBus.getDefault().post(new EventDeletePatientPic(selectId.get(i)));
        }
        //把图片数据清除掉，重新加载界面
        fragmentCrf.onClickDelete();
        fragmentCrf.onDeleteFinish(selectId);
        new BlackTipDialog(this).show();
    }

    private void setDeleteState() {
        // The buttons are enabled and blue when at least one patient is selected, and disabled and
        // gray otherwise.
        boolean isEnabled = selectPatients.size() > 0;
        // Both buttons are looked up inside the delete bar on first use and then cached.
        if (null == deletePic) {
            deletePic = (TextView) delete_bar.findViewById(R.id.delete_pic);
            deletePatient = (TextView) delete_bar.findViewById(R.id.delete_patient);
        }
        deletePic.setEnabled(isEnabled);
        deletePatient.setEnabled(isEnabled);
        if (isEnabled) {
            deletePic.setTextColor(getResources().getColor(R.color.text_blue));
            deletePatient.setTextColor(getResources().getColor(R.color.text_blue));
        } else {
            deletePic.setTextColor(getResources().getColor(R.color.text_gray));
            deletePatient.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * Runs in the posting thread, so the record is gone before deleteFinish reloads the list from
     * the local store; it removes the patient record, then that patient's photos.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void deletePatient(EventDeletePatient eventDeletePatient) {
        PatientManager.getInstance().deleteById(eventDeletePatient.getPatientId());
        PhotoManager.getInstance().deletePicByPatientId(eventDeletePatient.getPatientId());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deletePatient(EventDeletePatientPic eventDeletePatient) {
        PhotoManager.getInstance().deletePicByPatientId(eventDeletePatient.getPatientId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchModeFinish(EventFinishCrf crf) {
        // Closes this screen only when the event reports finished.
        if (crf.isFinish()) finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to the visible fragment; hidden fragments do not receive
        // them.
        if (null != currentFragment)
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
