/*
 * Shows the list of studies so the user can pick one. The list comes from the local store when it
 * was saved less than 20 minutes ago and is non-empty; otherwise it comes from TaskStudy, with the
 * local store as fallback. A search box filters the full list by name or code. Picking a
 * multi-center study opens StudySiteListActivity. Any other pick stores the study in RunDataIns
 * and then either returns a result to a home screen or opens MainActivity. The activity registers
 * on EventBus in onCreate and unregisters in onDestroy, so an EventFinishStudyList can close it.
 */
package com.solmerel.edc.modules.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.db.StudyManager;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.recyclerview.LRecyclerView;
import com.galnevan.library.recyclerview.LRecyclerViewAdapter;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.ListStudyCallBack;
import com.solmerel.edc.http.taskiml.TaskStudy;
import com.solmerel.edc.modulehub.EventFinishPhoto;
import com.solmerel.edc.modulehub.EventFinishStudyList;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modules.MainActivity;
import com.solmerel.edc.modules.study.imageconvert.SyncStudyTagClient;
import com.solmerel.edc.views.RecyclerDivider;
import com.solmerel.edc.views.SearchView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sydelio.crabyter.view.title.UniteTitle;

public class StudyListActivity extends BaseActivity {

    /**
     * Package-private so StudyListActivity_ViewBinding can assign it during ButterKnife.bind.
     */
    SearchView searchview;

    LRecyclerView mRecyclerView;

    UniteTitle myTitle;

    private StudyDataAdapter mAdapter;
    private LRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Holds the full, unfiltered list. Search results are built from it and onFinish shows it
     * again. The fallback paths replace it with the stored list instead of appending.
     */
    private List<Study> dataSource;
    /**
     * Overwritten in onCreate from the "tag_from" extra; without that extra it becomes null and
     * every FROM comparison is false.
     */
    private FROM mFrom = FROM.NONE;

    /**
     * Records the current background so setBackGroundBlack repaints only when the state changes.
     */
    boolean setBlack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_list);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mFrom = (FROM) getIntent().getSerializableExtra("tag_from");
        LogUtil.Event("from :" + mFrom);
        // initRecyclerView must run before getStudyList, because loading fills mAdapter and
        // dataSource, which it creates.
        initRecyclerView();
        getStudyList();
        setMyTitle();
        setListener();
        searchview.setSearchListener(mSearchListener);
        // setMyTitle has already set the right button to cancel, so callers from login lose the
        // cancel button and must pick a study.
        if (mFrom == FROM.LOGIN) {
            myTitle.hideRight();
        }

    }

    private void initRecyclerView() {
        dataSource = new ArrayList<>();
        mAdapter = new StudyDataAdapter(this);
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerDivider(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
    }

    /**
     * When hasSync is true, the list has not had its tags synced and the wait dialog may still be
     * showing. The network success path syncs the tags itself and passes false. The selection is
     * reapplied from the runtime study id before the data is set, so the current study is
     * highlighted.
     */
    private void refreshListView(List<Study> list, boolean hasSync) {
        if (hasSync) {
            hideWaitDialog();
            SyncStudyTagClient.syncTags(list);
        }
        mAdapter.setSelectedId(RunDataIns.INS.getIns().getStudyId());
        mAdapter.setDataList(list);
    }

    private void getStudyList() {
        showWaitDialog();
        // Use the locally saved list if it was fetched less than 20 minutes ago
        long last = System.currentTimeMillis() - SharedUtil.getIns().getLong("save_study_list_time");
        if (last < 1200000L) {
            List<Study> localList = StudyManager.getInstance().getStudyList();
            // An empty or missing local list falls through to the network request even when it was
            // saved recently.
            if (localList != null && !localList.isEmpty()) {
                dataSource.addAll(localList);
                // Passing true hides the wait dialog shown above and syncs tags, since this path
                // skips the network callback.
                refreshListView(dataSource, true);
                return;
            }
        }
        TaskStudy.getInstance().getStudyList(new ListStudyCallBack() {
            @Override
            public void onResponse(List<Study> response, int resultCode) {
                hideWaitDialog();
                boolean hasSync = false;
                // Only a non-null response is saved locally and refreshes the timestamp, so a
                // failed fetch never makes old data look fresh.
                if (response != null) {
                    SyncStudyTagClient.syncTags(response);
                    StudyManager.getInstance().saveStudyList(response);
                    dataSource.addAll(response);
                    SharedUtil.getIns().putLong("save_study_list_time", System.currentTimeMillis());
                } else {
                    // Data read from the store has not had its tags synced here, so true makes
                    // refreshListView sync it.
                    hasSync = true;
                    dataSource = StudyManager.getInstance().getStudyList();
                }
                refreshListView(dataSource, hasSync);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                dataSource = StudyManager.getInstance().getStudyList();
                refreshListView(dataSource, true);
            }
        });
    }

    private void clear() {
        mAdapter.clear();
    }

    /**
     * While searching, onStart dims the list and empties it, and an empty query keeps it that way.
     * A non-empty query shows the matches on white, and onFinish restores dataSource.
     */
    SearchView.SearchListener mSearchListener = new SearchView.SearchListener() {
        @Override
        public void onStart() {
            setBackGroundBlack(true);
            clear();
        }

        @Override
        public void onSearch(String text) {
            if (text.length() == 0) {
                clear();
                setBackGroundBlack(true);
            } else {
                setBackGroundBlack(false);
                List<Study> showList = search(text);
                // False skips both the tag sync and the dialog hide, which matter only on first
                // load.
                refreshListView(showList, false);
            }
        }

        @Override
        public void onFinish() {
            setBackGroundBlack(false);
            refreshListView(dataSource, false);
        }
    };

    /**
     * Calling it twice with the same value repaints once; for example, true then true sets
     * black_50 only on the first call.
     */
    private void setBackGroundBlack(boolean black) {
        if (black) {
            if (!setBlack) {
                setBlack = true;
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.black_50));
            }
        } else {
            if (setBlack) {
                setBlack = false;
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Matches case-insensitive substrings in the name or the code and keeps the list order. For
     * example, "lu" matches a study named "Lung A". An empty dataSource is returned as the same
     * instance. Each study needs a non-null name and code.
     */
    private List<Study> search(String text) {
        List<Study> newList = new ArrayList<>();
        if (dataSource.isEmpty()) {
            return dataSource;
        }
        int len = dataSource.size();
        for (int i = 0; i < len; i++) {
            if (dataSource.get(i).getStudyName().toLowerCase().contains(text.toLowerCase()) || dataSource.get(i).getStudyCode().toLowerCase().contains(text.toLowerCase())) {
                newList.add(dataSource.get(i));
            }
        }
        return newList;
    }

    /**
     * Redraws the row of the previously selected id so its highlight clears; it does nothing when
     * that study is not in the shown list. It must run before the new id is set.
     */
    private void removeOldSelected() {
        int oldId = mAdapter.getSelectedId();
        int position = -1;
        for (int index = 0; index < mAdapter.getDataList().size(); index++) {
            if (mAdapter.getDataList().get(index).getId() == oldId) {
                position = index;
                break;
            }
        }
        if (position != -1) {
            mAdapter.notifyItemChanged(position);
        }
    }

    private void setListener() {
        mRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            Study study = mAdapter.getDataList().get(position);
            boolean isMulti = StudyInfo.isMultiCenter(study);
            // The old row is redrawn, then the new id is set and the new row redrawn, so the
            // highlight moves before the app navigates away.
            removeOldSelected();
            mAdapter.setSelectedId(study.getId());
            mAdapter.notifyItemChanged(position);
            if (!isMulti) {
                hubClient(study, mFrom);
            } else {
                Intent intent = new Intent(this, StudySiteListActivity.class);
                intent.putExtra("tag_from", FROM.STUDY_LIST);
                intent.putExtra("data_study", study);
                // The current site id is passed only when the user re-enters the study already in
                // use.
                if (study.getId() == RunDataIns.INS.getIns().getStudyId()) {
                    intent.putExtra("studySiteId", RunDataIns.INS.getIns().getSiteId());
                }
                if (study.getLocalTag() != null) {
                    intent.putExtra("study_photo_tag", study.getLocalTag());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Stores the chosen study in the runtime data and resets the site id to 0, so a site from an
     * earlier study is not kept.
     */
    public void hubClient(Study study, FROM from) {
        // save study to runtime
        RunDataIns.INS.getIns().setCurrentStudy(study);
        RunDataIns.INS.getIns().setSiteId(0);
        // Opened from a home screen (HOME_CRF or HOME_DATA_SOURCE): the caller gets a result
        // instead of a new MainActivity.
        if (from == FROM.HOME_CRF || from == FROM.HOME_DATA_SOURCE) {
            // RESULT_FIRST_USER tells the home screen a study was chosen, while onBackPressed
            // sends RESULT_CANCELED.
            setResult(RESULT_FIRST_USER);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("data_study", study);
            startActivity(intent);
            finish();
            // Posted after finish so any subscriber to EventFinishPhoto receives it once
            // MainActivity has been started.
            EventBus.getDefault().post(new EventFinishPhoto(true));
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Applies the exit animation to every way of closing: cancel, back, a chosen study and
        // EventFinishStudyList.
        overridePendingTransition(R.anim.no_anim, R.anim.activity_bottom_exit_anim);
    }

    private void setMyTitle() {
        myTitle.setRightButton(getString(R.string.cancel), v -> finish());
    }

    @Override
    public void onBackPressed() {
        if (mFrom == FROM.HOME_CRF || mFrom == FROM.HOME_DATA_SOURCE) {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish is safe to call from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFinish(EventFinishStudyList event) {
        finish();
    }
}
