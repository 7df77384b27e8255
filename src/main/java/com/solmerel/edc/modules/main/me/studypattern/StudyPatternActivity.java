/*
 * Lets the user view and change the entry mode of each study. The list comes from the local
 * StudyManager store, or from TaskStudy over the network when that store is empty, and each
 * study's tags are synced before display. Tapping a single-center study opens ModeChoseActivity
 * for a result; onActivityResult then writes the returned mode into that study's local PhotoTag in
 * memory and redraws. Tapping a multi-center study opens StudySitePatternActivity instead. On
 * leaving, finish() may reopen a main screen when a shared-preference flag says the mode changed.
 */
package com.solmerel.edc.modules.main.me.studypattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.db.StudyManager;
import com.galnevan.library.data.db.StudySiteManager;
import com.galnevan.library.data.db.phototag.PhotoTag;
import com.galnevan.library.recyclerview.LRecyclerView;
import com.galnevan.library.recyclerview.LRecyclerViewAdapter;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.ListStudyCallBack;
import com.solmerel.edc.http.taskiml.TaskStudy;
import com.solmerel.edc.modulehub.EventFinishCrf;
import com.solmerel.edc.modulehub.EventFinishPhoto;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modulehub.ModeChoseActivity;
import com.solmerel.edc.modulephoto.MainPhotoActivity;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.modules.study.StudyInfo;
import com.solmerel.edc.modules.study.imageconvert.SyncStudyTagClient;
import com.solmerel.edc.views.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import sydelio.crabyter.view.title.UniteTitle;

public class StudyPatternActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;
    @BindView(R.id.title)
    UniteTitle myTitle;

    /**
     * Loaded once by initStudyList; changeStudyMode searches it by study id and edits tags on the
     * Study objects it finds here.
     */
    private List<Study> dataSource;
    private StudyPatternAdapter mAdapter;
    private LRecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Request code for the single-center mode chooser; onActivityResult does not check it and
     * reacts only to the result code.
     */
    public static final int REQUEST_SINGLE = 10;
    /**
     * Result code both pattern screens treat as a completed mode choice; StudySitePatternActivity
     * compares against this same constant.
     */
    public static final int RESULT_PATTERN_SUCCESS = 101;
    public static final int RESULT_PATTERN_FAIL = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_pattern);
        ButterKnife.bind(this);

        // The layout is shared with StudySitePatternActivity, which fills this label; INVISIBLE
        // hides it here but keeps its space.
        findViewById(R.id.study_name).setVisibility(View.INVISIBLE);

        initRecyclerView();
        initStudyList();
        setListener();
        // Back goes through the overridden finish(), so it can trigger the mode-change redirect.
        myTitle.setBackOnClickListener(view -> {
            finish();
        });
        myTitle.hideRight();
    }

    private void initRecyclerView() {
        dataSource = new ArrayList<>();
        mAdapter = new StudyPatternAdapter(this);
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new RecyclerDivider(this, 1));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // No pull-to-refresh or paging; the list is loaded once in initStudyList.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
    }

    /**
     * Closes the wait dialog and syncs tags before binding, so rows show tag modes; tag sync is
     * skipped for an empty list.
     */
    private void refreshListView(List<Study> dataList) {
        hideWaitDialog();
        if (!dataList.isEmpty()) {
            SyncStudyTagClient.syncTags(dataList);
        }
        mAdapter.setDataList(dataList);
    }

    /**
     * The cache wins when it has any study. Only a fetched non-empty response is saved to
     * StudyManager, so an empty reply leaves the list blank and the next visit fetches again.
     */
    private void initStudyList(){
        showWaitDialog();
        List<Study> studyList = StudyManager.getInstance().getStudyList();
        if (studyList != null && !studyList.isEmpty()) {
            dataSource.addAll(studyList);
            refreshListView(dataSource);
        } else {
            TaskStudy.getInstance().getStudyList(new ListStudyCallBack() {
                @Override
                public void onResponse(List<Study> response, int id) {
                    hideWaitDialog();
                    if (response != null && !response.isEmpty()) {
                        StudyManager.getInstance().saveStudyList(response);
                        dataSource.addAll(response);
                        refreshListView(dataSource);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    hideWaitDialog();
                    // dataSource is still empty here, so an error shows an empty list.
                    refreshListView(dataSource);
                }
            });
        }
    }

    private void setListener() {
        mRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            Study study = mAdapter.getDataList().get(position);
            // Multi-center studies pick their mode per site, so they go to the site list rather
            // than the mode chooser.
            boolean isMultipleCenters = StudyInfo.isMultiCenter(study);
            mAdapter.notifyItemChanged(position);
            if (!isMultipleCenters) {
                Intent intent = new Intent(this, ModeChoseActivity.class);
                intent.putExtra("tag_from", FROM.CHOSE_CENTER);
                intent.putExtra("data_study", study);
                startActivityForResult(intent, REQUEST_SINGLE);
            } else {
                Intent intent = new Intent(this, StudySitePatternActivity.class);
                intent.putExtra("data_study", study);
                // Started without a result; the site screen applies site-mode results itself.
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_PATTERN_SUCCESS && data != null) {
            // A missing extra reads as 0, which changeStudyMode treats as no change.
            int studyId = data.getIntExtra("studyId", 0);
            int pattern = data.getIntExtra("web_mode", 0);
            changeStudyMode(studyId, pattern);
        }
    }

    /**
     * Example: id 5 and pattern 1 finds the study with id 5 and sets mode 1 on its tag, or on a
     * new tag when it has none; the row then shows the CRF label. The loop stops at the first
     * match.
     */
    private void changeStudyMode(int id,int pattern) {
        if (id != 0 && pattern != 0) {
            for (Study study : dataSource) {
                if (id == study.getId()) {
                    if (study.getLocalTag() != null) {
                        study.getLocalTag().setMode(pattern);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        int userId = RunDataIns.INS.getIns().getUserId();
                        // Passes 0 where the site screen passes a site id.
                        PhotoTag photoTag = new PhotoTag(userId, id, 0,false);
                        photoTag.setMode(pattern);
                        study.setLocalTag(photoTag);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }

            }
        }
    }

    /**
     * Runs the redirect only when the "tag_mode_change" flag is set. The flag is cleared first, so
     * the redirect happens once per change.
     */
    @Override
    public void finish() {
        String key = "tag_mode_change";
        SharedUtil util = SharedUtil.getIns();
        if (util.getBoolean(key)) {
            SharedUtil.getIns().clear(key);
            int mode = SharedUtil.getIns().getInt("tag_mode_current");
            Intent intent = new Intent();
            int studyId = RunDataIns.INS.getIns().getStudyId();
            int siteId = RunDataIns.INS.getIns().getSiteId();
            intent.putExtra("data_study", RunDataIns.INS.getIns().getStudy());
            // A site id of 0 means no current site, so no site extra is added.
            if (siteId != 0) {
                intent.putExtra("data_SITE",
                        StudySiteManager.getInstance().getSiteById(studyId, siteId));
            }
            // Mode 2 opens the photo screen and posts EventFinishCrf; mode 1 opens MainActivity
            // and posts EventFinishPhoto.
            if (mode == 2) {
                intent.setClass(StudyPatternActivity.this, MainPhotoActivity.class);
                EventBus.getDefault().post(new EventFinishCrf(true));
            }
            if (mode == 1) {
                intent.setClass(StudyPatternActivity.this, MainActivity.class);
                EventBus.getDefault().post(new EventFinishPhoto(true));
            }
            startActivity(intent);
        }
        // Runs whether or not the redirect happened.
        super.finish();
    }

}
