/*
 * Shows the sites of the study passed in the intent and routes the user onward when a site is
 * tapped. onCreate reads the caller's origin, the study and a preselected site id, then fetches
 * the sites from the server. On an empty reply or an error it falls back to the sites stored
 * locally, and on both paths each site gets its matching photo tag before the adapter is filled. A
 * tap marks the site as selected, then depending on the site's photo tag opens the mode chooser,
 * MainActivity or MainPhotoActivity, or returns a result to a caller from a home screen. The
 * activity is registered on the default EventBus from onCreate to onDestroy.
 */
package com.solmerel.edc.modules.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.StudySiteManager;
import com.galnevan.library.data.db.phototag.PhotoTag;
import com.galnevan.library.recyclerview.LRecyclerView;
import com.galnevan.library.recyclerview.LRecyclerViewAdapter;
import com.solmerel.edc.R;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.http.result.ListStudySiteCallBack;
import com.solmerel.edc.http.taskiml.TaskStudy;
import com.solmerel.edc.modulehub.EventFinishCrf;
import com.solmerel.edc.modulehub.EventFinishPhoto;
import com.solmerel.edc.modulehub.EventFinishStudyList;
import com.solmerel.edc.modulehub.EventFinishStudySite;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modulehub.ModeChoseActivity;
import com.solmerel.edc.modulephoto.MainPhotoActivity;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.views.RecyclerDivider;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudySiteListActivity extends BaseActivity {
    // Views are bound by StudySiteListActivity_ViewBinding
    TextView backTextView;
    LRecyclerView mRecyclerView;

    private LRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Holds the site list and the selected id; mRecyclerViewAdapter wraps it, and click positions
     * are used directly as indexes into its data list.
     */
    private StudySiteAdapter mAdapter;
    TextView tvName;

    /**
     * Origin passed by the caller; HOME_CRF and HOME_DATA_SOURCE turn a tap into a returned result
     * and set the result codes used by the back paths.
     */
    private FROM mFrom;
    private int studyPercent;
    private Study mStudy;
    /**
     * Site to show as selected at start; 0 when the intent has no "studySiteId" extra.
     */
    private int mStudySiteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_center_list);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        mFrom = (FROM) getIntent().getSerializableExtra("tag_from");
        mStudy = (Study) getIntent().getSerializableExtra("data_study");
        mStudySiteId = getIntent().getIntExtra("studySiteId", 0);
        // The intent must carry "data_study", because it is dereferenced here straight away.
        studyPercent = mStudy.getCompletionPercentage();

        // setMyTitle needs tvName, bound by ButterKnife.bind above, and initRecyclerView must run
        // before getStudySiteList because the fetch callbacks fill mAdapter.
        setMyTitle();
        initRecyclerView();
        getStudySiteList();
    }
    /**
     * Redraws the row of the currently selected id so its highlight can clear; it must run before
     * setSelectedId changes that id. For ids [5, 8, 9] with 8 selected, index 1 is redrawn; an id
     * not in the list redraws nothing.
     */
    private void removeOldSelected(){
        int mSelIndex = -1;
        int selectedId = mAdapter.getSelectedId();
        for (int i = 0; i < mAdapter.getDataList().size(); i++) {
            StudySite item = mAdapter.getDataList().get(i);
            if (item.getId() == selectedId) {
                mSelIndex = i;
                break;
            }
        }
        if (mSelIndex != -1) {
            mAdapter.notifyItemChanged(mSelIndex);
        }
    }
    private void initRecyclerView() {
        mAdapter = new StudySiteAdapter(this,studyPercent);
        mAdapter.setSelectedId(mStudySiteId);
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerDivider(this, RecyclerView.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // The list is loaded once in onCreate, so pull refresh and load more are both off.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            final StudySite site = mAdapter.getDataList().get(position);
            // The old row is redrawn, the new id is stored, and then the new row is redrawn, so
            // only one row shows as selected before navigation starts.
            removeOldSelected();
            mAdapter.setSelectedId(site.getId());
            mAdapter.notifyItemChanged(position);
            hubClient(site);
        });
    }
    private void onChose(StudySite site){
        RunDataIns.INS.getIns().setSiteId(site.getId());
        overridePendingTransition(R.anim.no_anim, R.anim.activity_bottom_exit_anim);
        if (mFrom == FROM.HOME_CRF) {
            setResult(1);
            finish();
        } else {
            RunDataIns.INS.getIns().setCurrentStudy(mStudy);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("data_study", mStudy);
            intent.putExtra("data_SITE", site);
            startActivity(intent);
            finish();
            EventBus.getDefault().post(new EventFinishPhoto(true));
            EventBus.getDefault().post(new EventFinishStudyList());
        }
    }
    /**
     * Chooses the next screen from the local photo tag for this study and site. No tag or mode 0
     * opens ModeChoseActivity, mode 1 takes the MainActivity path and mode 2 the MainPhotoActivity
     * path; any other mode only leaves the new selection shown.
     */
    private void hubClient(StudySite site){
        PhotoTag studyTag = PhotoTagManager.getInstance().getStudyTag(mStudy.getId(), site.getId());
        if (studyTag == null) {
            startChoseMode(site);
        } else {
            switch (studyTag.getMode()) {
                case 0:
                    startChoseMode(site);
                    break;
                case 1:
                    // The site id goes into the shared runtime instance before either branch, so a
                    // caller that receives result 1 can read it there.
                    RunDataIns.INS.getIns().setSiteId(site.getId());
                    overridePendingTransition(R.anim.no_anim, R.anim.activity_bottom_exit_anim);
                    // A HOME_CRF caller gets result 1 and this screen closes. Any other caller
                    // gets MainActivity started with the study and site, this screen finishes, and
                    // EventFinishPhoto and EventFinishStudyList are posted to their subscribers.
                    if (mFrom == FROM.HOME_CRF) {
                        setResult(1);
                        finish();
                    } else {
                        RunDataIns.INS.getIns().setCurrentStudy(mStudy);
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("data_study", mStudy);
                        intent.putExtra("data_SITE", site);
                        startActivity(intent);
                        finish();
                        EventBus.getDefault().post(new EventFinishPhoto(true));
                        EventBus.getDefault().post(new EventFinishStudyList());
                    }
                    break;
                case 2:
                    RunDataIns.INS.getIns().setSiteId(site.getId());
                    overridePendingTransition(R.anim.no_anim, R.anim.activity_bottom_exit_anim);
                    // Mirrors mode 1, but a HOME_DATA_SOURCE caller gets the result, and otherwise
                    // MainPhotoActivity is started and EventFinishCrf is posted instead of
                    // EventFinishPhoto.
                    if (mFrom == FROM.HOME_DATA_SOURCE) {
                        setResult(1);
                        finish();
                    } else {
                        RunDataIns.INS.getIns().setCurrentStudy(mStudy);
                        Intent intent = new Intent(this, MainPhotoActivity.class);
                        intent.putExtra("data_study", mStudy);
                        intent.putExtra("data_SITE", site);
                        startActivity(intent);
                        finish();
                        EventBus.getDefault().post(new EventFinishStudyList());
                        EventBus.getDefault().post(new EventFinishCrf(true));
                    }
                    break;
            }
        }
    }
    /**
     * Does not finish this screen, so the list stays on the stack until back is pressed or an
     * EventFinishStudySite arrives; mFrom is passed on to the chooser.
     */
    private void startChoseMode(StudySite site) {
        Intent intent = new Intent(StudySiteListActivity.this, ModeChoseActivity.class);
        intent.putExtra("data_study", mStudy);
        intent.putExtra("data_SITE", site);
        intent.putExtra("tag_from", mFrom);
        startActivity(intent);
    }

    private void setMyTitle() {
        // For these two study ids the title text is replaced; any other study keeps the layout's
        // own title.
        if (mStudy != null && (10001047== mStudy.getId() || 10001084== mStudy.getId())){
            tvName.setText("质控单位列表");
        }
        backTextView.setOnClickListener(v -> {
            if (mFrom == FROM.HOME_CRF ||
                    mFrom == FROM.HOME_DATA_SOURCE) {
                // The back text returns 105 to home callers, while the system back key returns 0,
                // so the caller can tell the two apart.
                setResult(105);
                finish();
            }else{
                finish();
            }
        });
    }

    /**
     * The wait dialog is hidden on both the success path and the error path.
     */
    private void getStudySiteList() {
        showWaitDialog();
        TaskStudy.getInstance().getSiteListByStudyId(mStudy.getId(), new ListStudySiteCallBack() {
            @Override
            public void onResponse(List<StudySite> object, int id) {
                if (object != null && !object.isEmpty()) {
                    for (StudySite site : object) {
                        // Each site is stamped with this study's id before saving, so the stored
                        // rows carry the id that loadLocalData queries by.
                        site.setStudyId(mStudy.getId());
                    }
                    StudySiteManager.getInstance().saveStudySiteList(object);
                    syncTags(object);
                    mAdapter.setDataList(object);
                } else {
                    loadLocalData();
                }
                hideWaitDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                // A failed request still shows whatever sites were saved earlier for this study.
                loadLocalData();
            }
        });
    }

    private void loadLocalData() {
        List<StudySite> sites = StudySiteManager.getInstance().getSiteByStudyId(mStudy.getId());
        syncTags(sites);
        mAdapter.setDataList(sites);
    }

    /**
     * Attaches to each site the first remaining tag of this study with the same site id. The
     * matched tag is removed so it cannot match again, and the loop breaks at once so the iterator
     * is not advanced after the removal. For tags on sites [3, 7] and sites [7, 3], site 7 takes
     * the second tag, the list shrinks to [3], and site 3 takes the last one.
     */
    private void syncTags(List<StudySite> sites) {
        List<PhotoTag> photoTags = PhotoTagManager.getInstance().getTagListOnStudy(mStudy.getId());
        for (StudySite site : sites) {
            for (PhotoTag tag : photoTags) {
                if (tag.getSiteId() == site.getId()) {
                    site.setUploadTag(tag);
                    photoTags.remove(tag);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mFrom == FROM.HOME_CRF ||
                mFrom == FROM.HOME_DATA_SOURCE) {
            // Home callers get result 0 before super.onBackPressed finishes the screen.
            setResult(0);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFinish(EventFinishStudySite eventFinish) {
        finish();
    }
}
