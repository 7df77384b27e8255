/*
 * Lists the sites of one study and lets the user choose an entry mode per site. The Study arrives
 * in the "data_study" extra. Its sites load from StudySiteManager, or from TaskStudy when none are
 * stored, and each site is paired with its PhotoTag from PhotoTagManager. Tapping a site opens
 * ModeChoseActivity for a result, and onActivityResult writes the returned mode into that site's
 * tag in memory and redraws.
 */
package com.solmerel.edc.modules.main.me.studypattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import butterknife.BindView;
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
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modulehub.ModeChoseActivity;
import com.solmerel.edc.views.RecyclerDivider;

import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.title.UniteTitle;

public class StudySitePatternActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;
    @BindView(R.id.title)
    UniteTitle myTitle;

    @BindView(R.id.study_name)
    TextView mViewSudyName;

    private StudySitePatternAdapter mAdapter;
    private LRecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * The study whose sites are listed; its id drives the site query, the tag query and new tags.
     */
    private Study mStudy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_pattern);
        ButterKnife.bind(this);

        // Can be null if the extra is absent; only the name label is guarded here.
        mStudy = (Study) getIntent().getSerializableExtra("data_study");
        if (mStudy != null) {
            mViewSudyName.setText(mStudy.getStudyName());
        }

        setMyTitle();
        initRecyclerView();
        getStudySiteList();
        setListener();
    }

    private void setMyTitle() {
        myTitle.hideRight();
        myTitle.setTitleName(getString(R.string.title_study_site));
        // The back label names the screen this one was opened from.
        myTitle.setBackListener(getString(R.string.menu_study_pattern), view -> {
            finish();
        });
    }

    private void initRecyclerView() {
        mAdapter = new StudySitePatternAdapter(this);
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new RecyclerDivider(this, 1));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
    }

    /**
     * Stored sites win when any exist. A network reply gets the study id written into each site
     * before tags are matched, and an empty reply leaves the list empty.
     */
    private void getStudySiteList() {
        showWaitDialog();
        List<StudySite> sites = StudySiteManager.getInstance().getSiteByStudyId(mStudy.getId());
        if (!sites.isEmpty()) {
            syncTags(sites);
            mAdapter.setDataList(sites);
            hideWaitDialog();
        } else {
            TaskStudy.getInstance().getSiteListByStudyId(mStudy.getId(), new ListStudySiteCallBack() {
                @Override
                public void onResponse(List<StudySite> response, int id) {
                    if (response != null && !response.isEmpty()) {
                        for (StudySite site : response) {
                            site.setStudyId(mStudy.getId());
                        }
                        syncTags(response);
                        mAdapter.setDataList(response);
                    }
                    hideWaitDialog();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    hideWaitDialog();
                }
            });
        }
    }

    /**
     * Attaches to each site the first tag whose site id matches. Example: tags for sites 3 and 7
     * with sites [7, 3]: site 7 takes tag 7, the tag list shrinks to [3], and site 3 takes tag 3.
     */
    private void syncTags(List<StudySite> sites) {
        List<PhotoTag> tags = PhotoTagManager.getInstance().getTagListOnStudy(mStudy.getId());
        for (StudySite site : sites) {
            for (PhotoTag tag: tags) {
                if (tag.getSiteId() == site.getId()) {
                    site.setUploadTag(tag);
                    // The break right after this removal keeps the for-each from resuming over the
                    // changed list, which would throw ConcurrentModificationException.
                    tags.remove(tag);
                    break;
                }
            }
        }
    }

    private void setListener() {
        mRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            StudySite site = mAdapter.getDataList().get(position);
            Intent intent = new Intent(StudySitePatternActivity.this, ModeChoseActivity.class);
            intent.putExtra("tag_from", FROM.CHOSE_CENTER);
            intent.putExtra("data_study", mStudy);
            intent.putExtra("data_SITE", site);
            // Sends both the study and the site so the chooser knows which site's mode to set.
            startActivityForResult(intent, REQUEST_MODE);
        });
    }

    /**
     * Request code for the per-site mode chooser; onActivityResult checks only the result code.
     */
    public static final int REQUEST_MODE = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == StudyPatternActivity.RESULT_PATTERN_SUCCESS && data != null) {
            // Missing extras read as 0, and the check below then skips the update.
            int studySiteId = data.getIntExtra("studySiteId", 0);
            int pattern = data.getIntExtra("web_mode", 0);
            // Example: site id 12 and pattern 2 finds site 12 and sets mode 2 on its tag, so its
            // row shows the patient label.
            if (studySiteId != 0 && pattern != 0) {
                for (StudySite site : mAdapter.getDataList()) {
                    if (studySiteId == site.getId()) {
                        if (site.getUploadTag() != null) {
                            site.getUploadTag().setMode(pattern);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            int siteId = site.getId();
                            int studyId = mStudy.getId();
                            int userId = RunDataIns.INS.getIns().getUserId();
                            // A new tag carries the current user, this study and this site.
                            PhotoTag photoTag = new PhotoTag(userId, studyId, siteId,false);
                            photoTag.setMode(pattern);
                            site.setUploadTag(photoTag);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }

                }
            }
        }
    }
}
