/*
 * Drives the screen for one proactive study patient: a patient info header, a tab per CRF tree
 * node with a PatientFragment behind each tab, and a title bar with sync and status menu buttons.
 * The patient id and StudyPatient come from the launching Intent, and the CRF trees come from
 * TaskCrf, falling back to the PatientCrfTreeManager cache when the request fails. Status changes
 * go through TaskPatient, and only a successful reply updates mPatient and RefreshTag. A non-null
 * syncDialog marks a sync in progress, and switchPhotoTag turns the sync icon red while the
 * patient has photo tags.
 */
package com.solmerel.edc.modules.patient.proactive;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.DataLoader;
import com.galnevan.library.ILoadData;
import com.galnevan.library.base.LazyFragment;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.RefreshTag;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.data.group.PatientCrfTreeManager;
import com.galnevan.library.data.params.PatientStatusInfo;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.NetWorkTools;
import com.solmerel.edc.ConfigUpload;
import com.solmerel.edc.R;
import com.solmerel.edc.data.rxupload.RxDialogResult;
import com.solmerel.edc.data.rxupload.event.EventUploadFinish;
import com.solmerel.edc.data.sync2.SyncDialog2;
import com.solmerel.edc.db.PhotoManager;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.http.taskiml.TaskPatient;
import com.solmerel.edc.modules.patient.PatientInfoView;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.modules.patient.crf.CrfPhotoFragment;
import com.solmerel.edc.modules.patient.status.CrfImgMiss;
import com.solmerel.edc.modules.patient.status.GroupUtil;
import com.solmerel.edc.tools.AnimTools;
import com.solmerel.edc.views.dialog.BlackTipDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.dialog.DialogManager;
import sydelio.crabyter.view.title.UniteTitle;

/**
 * 主动式受试者界面
 */
public class ProactivePatientActivity extends BaseActivity implements ILoadData {
    UniteTitle title;
    PatientInfoView patientInfoView;
    TabLayout mTabLayout;

    /**
     * Read from the Intent extra "studyPatientId", so it is 0 when the extra is absent; it keys
     * photo, tag and CRF tree lookups.
     */
    private int mPatientId;
    private StudyPatient mPatient;
    /**
     * Titles and fragments are appended in the same order as the tabs, so a tab position is also
     * an index into mFragmentList.
     */
    private List<String> mTitleList = new ArrayList<>();
    private List<PatientFragment> mFragmentList = new ArrayList<>();
    private List<PatientCrfTree> mPatientCrfTreeList;
    private LazyFragment currentFragment;
    /**
     * True only until the first onResume finishes, so that call always refreshes the photo tag but
     * skips the info refresh.
     */
    boolean isFirst = true;
    /**
     * Last photo-tag state pushed to the sync icon, so switchPhotoTag does not redo work while the
     * patient stays tagged.
     */
    boolean hasNotUpload = false;
    SyncDialog2 syncDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_proactive);
        // Binding must come before initPage, which already uses patientInfoView and mTabLayout.
        ButterKnife.bind(this);
        initPage();
        setMytitle();
        // crfImgMiss is a field initializer, so it is already set when this runs in onCreate.
        CrfPhotoFragment.setCrfMiss(crfImgMiss);
    }

    private void initGuideImg() {
        // Full-screen transparent dialog for the guide overlay; the window is sized after show(),
        // and tapping the inflated view anywhere dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.trans_dialog).create();
        dialog.show();

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.RIGHT | Gravity.TOP);

        View view = View.inflate(this, R.layout.layout_guide_pop, null);
        view.setOnClickListener(view1 -> dialog.dismiss());

        window.setContentView(view);
    }

    private void setMytitle() {
        title.setBackListener(-1, getString(R.string.study), view -> finish());
        // The menu is picked from mPatient's status at the time of the click, so it reflects
        // status updates made by earlier menu actions.
        title.setRightButton2(R.drawable.selector_more, view -> switchMore(mPatient.getStatus()));
        title.setRightButton(R.drawable.sync_icon, view -> {
                    // 0 表示无网络
                    if (NetWorkTools.getNetworkType(ProactivePatientActivity.this) == 0) {
                        NetWorkTools.showNoInternet(ProactivePatientActivity.this);
                        return;
                    }
                    syncData();
                }
        );
        // Registers this activity as the ILoadData whose onLoadDataNet and onLoadDataLocal fill
        // the tabs.
        DataLoader.startLoad(this);
    }

    /**
     * Model studies never sync. The dialog reference doubles as the in-progress flag: a second tap
     * while it is non-null only shows a toast, and finishSync clears it.
     */
    private synchronized void syncData() {
        if (ConfigUpload.isModelStudy(this)) return;

        if (syncDialog != null) {
            ToastUtil.show(R.string.tip_sync_progressing);
            return;
        }

        syncDialog = new SyncDialog2(this);
        syncDialog.show();
        ArrayList<StudyPatient> listPatient = new ArrayList<>();
        listPatient.add(mPatient);
        syncDialog.startSync(listPatient, new MDBaseResponseCallBack<EventUploadFinish>() {
            @Override
            public void onResponse(EventUploadFinish data) {
                // On success, teardown and the result dialog wait 500 ms; an error tears down at
                // once.
                new Handler().postDelayed(() -> {
                    finishSync();
                    new RxDialogResult(ProactivePatientActivity.this, data).show();
                }, 500);
            }

            @Override
            public void onError(Exception exception) {
                finishSync();
                ToastUtil.show(exception.getMessage());
            }
        });
    }

    // 结束同步
    private void finishSync() {
        // Runs before the dialog check, so the icon is refreshed even if no dialog is open.
        switchPhotoTag();// 中间上传如有图片，会有变化

        if (syncDialog != null) {
            // Flags a tag change through RefreshManager, the same flag onResume reads to refresh
            // the icon.
            RefreshManager.getIns().setTagChange();
            if (syncDialog.getSyncView() != null) {
                AnimTools.getInstance().stopAnim(syncDialog.getSyncView());
            }
            syncDialog.cancel();
            syncDialog = null;
        }
    }

    /***
     * 根据患者状态显示菜单
     * 0未设组（清除患者图片，设定组别，退出访视）
     * 1在组（清除患者图片，锁定，退出访视）
     * 2锁定（清除患者图片，解锁）
     * 7退出访视（清除患者图片，设定组别）
     */

    // 锁定状态菜单：清除患者图片，解锁
    private void showMenuDialog_2() {
        DialogManager.getInstance().showSheetMenu(ProactivePatientActivity.this, getString(R.string.menu_clear_patient_pic),
                v -> clearPatientPic(),
                getString(R.string.key_unlock),
                v -> setLockStatus(mPatient,false)
        );
    }

    // 在组状态菜单：清除患者图片，锁定，退出访视
    private void showMenuDialog_1() {
        DialogManager.getInstance().showThreeSheetMenu(ProactivePatientActivity.this, getString(R.string.menu_clear_patient_pic),
                v -> clearPatientPic(),
                getString(R.string.key_lock),
                v -> setLockStatus(mPatient,true),
                getString(R.string.exit_study),
                v -> outArm()
        );
    }

    // 清除患者图片
    private void showMenuClear() {
        DialogManager.getInstance().showMenuOne(ProactivePatientActivity.this, getString(R.string.menu_clear_patient_pic),
                v -> clearPatientPic()
        );
    }

    // 未设组状态菜单：清除患者图片，设定组别，退出访视
    private void showMenuDialog_0() {
        DialogManager.getInstance().showThreeSheetMenu(ProactivePatientActivity.this, getString(R.string.menu_clear_patient_pic),
                v -> clearPatientPic(),
                getString(R.string.group_in),
                v -> setPatientInGroup(),
                getString(R.string.exit_study),
                v -> outArm()
        );
    }

    /**
     * Status "7" (exited) can always be regrouped; any other status is blocked with a toast when
     * GroupUtil.isSystemRandom() is true, and otherwise sends the in-group request.
     */
    private void setPatientInGroup() {
        if ("7".equals(mPatient.getStatus()))
            patientInGroupStatus();
        else {
            if (GroupUtil.isSystemRandom())
                ToastUtil.show(R.string.tip_group_crf);
            else {
                patientInGroupStatus();
            }
        }

    }

    private void clearPatientPic() {
        // The wait dialog is shown and hidden within this one synchronous call.
        showWaitDialog(getString(R.string.tip_deleting));
        // 删除数据库，删除图片，（图片标签不影响）
        PhotoManager.getInstance().deletePicByPatientId(mPatientId);
        // 改变图片标签，恢复原图
        RefreshManager.getIns().setImageTag(false);
        // Each tab's fragment drops the pictures it shows, after the database rows are gone.
        for (PatientFragment fragment : mFragmentList) {
            fragment.clearPic();
        }
        hideWaitDialog();
        new BlackTipDialog(ProactivePatientActivity.this).show();
    }

    // 退出访视状态菜单：清除患者图片，设定组别
    private void showMenuDialog_7() {
        DialogManager.getInstance().showSheetMenu(ProactivePatientActivity.this, getString(R.string.menu_clear_patient_pic),
                v -> clearPatientPic(),
                getString(R.string.group_in),
                v -> setPatientInGroup()
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tag is rechecked on first resume, or when another screen or finishSync has flagged a
        // change.
        if (isFirst || RefreshManager.getIns().getIsTagChange()) {
            switchPhotoTag();
        }

        if (isFirst) {
            isFirst = false;
        } else {
            // mPatient is passed so RefreshManager can tell whether this patient's info changed.
            if (RefreshManager.getIns().getIsInfoChange(mPatient)) {
                patientInfoView.refreshInfo(RefreshManager.getIns().getPatient());
            }
        }
    }

    // 右上角同步按钮，标记变化
    private void switchPhotoTag() {
        boolean isTag = PhotoTagManager.getInstance().checkPatientTag(mPatientId);
        // Example: hasNotUpload is false and the tag is set, so the icon turns red and the flag
        // becomes true. Later calls with the tag still set return here. Once the tag clears, the
        // icon goes back to normal and the flag to false.
        if (isTag && hasNotUpload) return;
        else {
            hasNotUpload = isTag;
            if (title != null) title.setRightButton(isTag ? R.drawable.sync_icon_red : R.drawable.sync_icon);
            // Marking the current study as tagged happens only on a change to tagged, never on
            // clearing.
            if (isTag) PhotoTagManager.getInstance().saveTagCurrentStudy(true);
        }
    }

    private void patientInGroupStatus() {
        PatientStatusInfo patientStatusInfo = new PatientStatusInfo();
        patientStatusInfo.setOperation(1);
        // Grouping keeps the patient's current image-missing value, while outArm always sends
        // false.
        patientStatusInfo.setIsImageMissing(mPatient.isImageMissing());
        patientStatusInfo.setStatus("1");
        patientStatusInfo.setStudyPatientId(mPatient.getId());
        TaskPatient.getInstance().setPatientStatus(patientStatusInfo, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult result, int id) {
                inGroupSuccess(result);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(R.string.group_in_fail);
            }
        });
    }

    // 设组成功
    private void inGroupSuccess(BaseResult result) {
        // A callResult of 0 or any error message counts as failure and is shown in a dialog; only
        // then is local status left untouched.
        if (result.getCallResult() == 0 || !TextUtils.isEmpty(result.getErrorMessage())) {
            new AlertDialog.Builder(ProactivePatientActivity.this).setTitle(R.string.tip)
                    .setMessage(result.getErrorMessage())
                    .setPositiveButton(R.string.confirm, null)
                    .create().show();
        } else {
            mPatient.setStatus("1");
            // RefreshTag receives the new status so other screens can pick up the change.
            RefreshTag.getIns().setStatusInfo(mPatient.getId(), mPatient.getStatus());
        }
    }

    /**
     * 退出访视
     */
    private void outArm() {
        PatientStatusInfo patientStatusInfo = new PatientStatusInfo();
        patientStatusInfo.setOperation(1);
        patientStatusInfo.setIsImageMissing(false);// 退出访视图片缺失状态清空
        patientStatusInfo.setStatus("7");
        patientStatusInfo.setStudyPatientId(mPatient.getId());
        TaskPatient.getInstance().setPatientStatus(patientStatusInfo, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult result, int id) {
                if (result.getCallResult() == 0 || !TextUtils.isEmpty(result.getErrorMessage())) {
                    new AlertDialog.Builder(ProactivePatientActivity.this).setTitle(R.string.tip)
                            .setMessage(result.getErrorMessage())
                            .setPositiveButton(R.string.confirm, null)
                            .create().show();
                    return;
                }
                mPatient.setStatus("7");
                RefreshTag.getIns().setStatusInfo(mPatient.getId(), mPatient.getStatus());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(R.string.group_out_fail);
            }
        });
    }

    private void switchMore(String str) {
        // A null or empty status shows no menu. "0" is matched with contains, so any status
        // holding a 0 gets the ungrouped menu. "1", "2" and "7" are matched exactly, and "8", "9"
        // or any other value show nothing.
        if (TextUtils.isEmpty(str)) return;
        if (str.contains("0")) {
            showMenuDialog_0();

        } else if (str.equals("1")) {
            showMenuDialog_1();

        } else if (str.equals("2")) {
            showMenuDialog_2();

        } else if (str.equals("7")) {
            showMenuDialog_7();

        } else if (str.equals("8")) {
        } else if (str.equals("9")) {
        }
    }


    private void initPage() {
        mPatientId = getIntent().getIntExtra("studyPatientId", 0);
        // The same patient is sent separately as a serializable object; mPatientId comes from its
        // own extra, not from mPatient.
        mPatient = (StudyPatient) getIntent().getSerializableExtra("StudyPatient");
        patientInfoView.setData(mPatient);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes mFragmentList directly, which relies on dealData adding
                // each fragment before its tab.
                addOrShowFragment(getSupportFragmentManager().beginTransaction(), mFragmentList.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    private void addOrShowFragment(FragmentTransaction transaction, LazyFragment fragment) {
        // Reselecting the shown fragment does nothing, so it is never hidden and shown again.
        if (currentFragment == fragment)
            return;
        // The first fragment is added without a hide step. currentFragment is set before the
        // commit, so it is recorded even if the IllegalStateException below is caught.
        if (currentFragment == null) {
            currentFragment = fragment;
            try {
                transaction.add(R.id.container_fragment, fragment).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
            return;
        }
        // Later fragments are added on their first visit and only shown after that, so each keeps
        // its state while hidden.
        if (!fragment.isAdded()) {
            // 隐藏当前的fragment，add下一个到Activity中
            transaction.hide(currentFragment).add(R.id.container_fragment, fragment).commit();
        } else {
            // 隐藏当前的fragment，显示下一个
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }

    @Override
    public void onLoadDataNet() {
        getCrfData();
    }

    @Override
    public void onLoadDataLocal() {
        // Builds a fresh list from the cache for this patient and is also the fallback when the
        // network load fails.
        mPatientCrfTreeList = new ArrayList<>();
        List<PatientCrfTree> treeList = PatientCrfTreeManager.getIns().getPatientCrfTree(mPatientId);
        mPatientCrfTreeList.addAll(treeList);
        dealData(mPatientCrfTreeList);
    }

    private void getCrfData() {
        TaskCrf taskCrf = TaskCrf.getInstance();
        taskCrf.getPatientCrfTree(mPatientId, new MCallBack<List<PatientCrfTree>>() {
            @Override
            public void onResponse(List<PatientCrfTree> treeLists, int id) {

                mPatientCrfTreeList = new ArrayList<>();
                // A null reply becomes an empty list, so dealData gets zero tabs rather than a
                // null.
                if (null != treeLists) {
                    mPatientCrfTreeList.addAll(treeLists);
                }
                dealData(mPatientCrfTreeList);
                PatientCrfTreeManager.getIns().savePatientCrfTree(mPatientId, treeLists);
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                onLoadDataLocal();
            }
        });
    }

    private void dealData(List<PatientCrfTree> treeLists) {
        // Four or fewer tabs share the width; five or more scroll. With zero trees the mode is
        // fixed and no tabs are added.
        if (treeLists.size() <= 4) mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        else mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < treeLists.size(); i++) {
            mTitleList.add(treeLists.get(i).getText());
            // Each fragment gets its own tree node plus the whole list.
            PatientFragment fragment = new PatientFragment(this, treeLists.get(i), mPatientId);
            fragment.setList(treeLists);
            mFragmentList.add(fragment);
            // TabLayout selects the first tab added to an empty layout, which fires onTabSelected;
            // the fragment is already in mFragmentList by then.
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(i)));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guide is shown once per install: the "guide_proactive" flag is stored right after
        // the first focused display.
        if (hasFocus && !SharedUtil.getIns().getBoolean("guide_proactive")) {
            initGuideImg();
            SharedUtil.getIns().putBoolean("guide_proactive", true);
        }
    }

    public int getCurrentIndex() {
        // Returns -1 while no tab is selected, for example before any CRF data has loaded.
        return mTabLayout.getSelectedTabPosition();
    }

    public StudyPatient getPatient() {
        return mPatient;
    }

    /**
     * Handed to CrfPhotoFragment in onCreate. position picks the tree node and currentIndex picks
     * its child. Any exception, such as an index out of range or a list not yet loaded, is
     * swallowed and leaves the data unchanged.
     */
    CrfImgMiss crfImgMiss = new CrfImgMiss() {
        @Override
        public void changeCrfImgMiss(int position, int currentIndex, boolean isImgMiss) {
            // 修改数据，记录图片缺失，上传有变化，
            try {
                mPatientCrfTreeList.get(position).getChildren().get(currentIndex).getAttributes().setIsImageMissing(isImgMiss);
            } catch (Exception e) {
            }
        }
    };


    /**
     * isLock true sends status "2" (locked), and false sends "1" (in group). The local status,
     * RefreshTag and the run-time lock flag change only after a successful reply.
     */
    private void setLockStatus(StudyPatient patient, boolean isLock) {
        PatientStatusInfo info = new PatientStatusInfo();
        info.setOperation(1);
        info.setIsImageMissing(patient.isImageMissing());
        info.setStatus(isLock?"2":"1");
        info.setStudyPatientId(patient.getId());
        TaskPatient.getInstance().setPatientStatus(info, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult result, int id) {
                if (result.getCallResult() == 0 || !TextUtils.isEmpty(result.getErrorMessage())) {
                    new AlertDialog.Builder(ProactivePatientActivity.this).setTitle(R.string.tip)
                            .setMessage(result.getErrorMessage())
                            .setPositiveButton(R.string.confirm, null)
                            .create().show();
                    return;
                }

                mPatient.setStatus(isLock ? "2" : "1");
                RefreshTag.getIns().setStatusInfo(mPatient.getId(), mPatient.getStatus());
                RunDataIns.INS.getIns().updateLock(isLock);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(isLock ? R.string.tip_lock_fail : R.string.tip_unlock_fail);
            }
        });
    }

}
