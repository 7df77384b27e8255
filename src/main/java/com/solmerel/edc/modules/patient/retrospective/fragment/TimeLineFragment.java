/*
 * Shows a patient's event timeline in a lazily loaded fragment. loadData fetches the events by
 * patient id only when the current study is both SVOP and wizard. It copies them into a list
 * shared with TimeLineAdapter and turns <br/> in descriptions into newlines. Tapping an event icon
 * requests that event's CRF info and opens CrfInputActivity with the tree list from the
 * TimeLineDataGet host. A second launch is blocked until onResume.
 */
package com.solmerel.edc.modules.patient.retrospective.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnevan.library.base.LazyFragment;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.RefreshTag;
import com.galnevan.library.data.bean.CrfInfo;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.SVOPEventItem;
import com.galnevan.library.data.bean.SVOPModel;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.solmerel.edc.R;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;
import com.solmerel.edc.network.request.CrfRequest;
import com.solmerel.edc.network.request.StudyRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//时间轴
public class TimeLineFragment extends LazyFragment {
    /**
     * Filled by TimeLineFragment_ViewBinding when initViews binds the view.
     */
    ListView eventListView;
    TextView emptyTv;
    /**
     * The same instance is handed to the adapter and is only cleared and refilled, never replaced,
     * so the adapter sees every load.
     */
    private List<SVOPEventItem> list=new ArrayList<>();
    private TimeLineAdapter mAdapter;
    private int patientId;

    boolean isFirst=true;
    boolean hasClicked = false;
    /**
     * Null when built with the no-argument constructor, yet loadData and startCrfInputActivity
     * dereference it.
     */
    private TimeLineDataGet mDataGet;

    public TimeLineFragment() {
    }

    public TimeLineFragment(TimeLineDataGet dataGet) {
        mDataGet = dataGet;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the fragment becomes visible only clears isFirst. Later visible moments
        // reload only when RefreshTag reports a timeline change.
        if(isVisibleToUser) {
            if (isFirst) {
                isFirst = false;
            } else if (RefreshTag.getIns().getTimeLineChange()) {
                loadData();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_time_line;
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this,view);
    }

    @Override
    protected void loadData() {
        Study study = RunDataIns.INS.getIns().getStudy();
        // Any other study shows the empty text without sending a request.
        if (study.isSVOP() && study.isWizard()) {
            patientId = mDataGet.getPatientId();
            CrfRequest.getInstance().getCrfTimeLine(patientId, new MDBaseResponseCallBack<SVOPModel>() {
                @Override
                public void onResponse(SVOPModel svopModel) {
                    // A null model, or null or empty events, shows the empty text. onError keeps a
                    // previous list on screen and shows the empty text only when none was loaded.
                    if (svopModel == null || svopModel.getEvents() == null || svopModel.getEvents().isEmpty()) {
                        emptyTv.setVisibility(View.VISIBLE);
                        eventListView.setVisibility(View.GONE);
                    } else {
                        emptyTv.setVisibility(View.GONE);
                        eventListView.setVisibility(View.VISIBLE);
                        list.clear();
                        list.addAll(svopModel.getEvents());
                        dealData(list);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (list.isEmpty()) {
                        emptyTv.setVisibility(View.VISIBLE);
                        eventListView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            emptyTv.setVisibility(View.VISIBLE);
            eventListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //处理时间轴展示文本
    private void dealData(List<SVOPEventItem> list) {
        // Replaces every "<br/>" with a newline in each item's own description, so the change
        // stays on the shared list.
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getDesc()) && list.get(i).getDesc().contains("<br/>")) {
                String desc = list.get(i).getDesc().replace("<br/>", "\n");
                list.get(i).setDesc(desc);
            }
        }
        // The adapter is created and wired on the first successful load; later loads only refresh
        // it.
        if (mAdapter == null) {
            mAdapter = new TimeLineAdapter(getActivity(), this.list);
            eventListView.setAdapter(mAdapter);
            mAdapter.setOnclickListener(new TimeLineAdapter.MyTimeLineOnclickListener() {
                @Override
                public void onClickListener(View v, SVOPEventItem eventItem) {
                    // The event id is sent as a string. A null result is ignored, and errors are
                    // dropped silently.
                    StudyRequest.getcrfinfoforsvop("" + eventItem.getId(), new MDBaseResponseCallBack<CrfInfo>() {
                        @Override
                        public void onResponse(CrfInfo info) {
                            if (info != null) {
                                // Positions 0 and 0 mean the status taken is that of the first
                                // child under the first tree node.
                                startCrfInputActivity(info,  0, 0);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    public synchronized void startCrfInputActivity(CrfInfo info, int parentPos, int childPos) {
        // hasClicked is set before the launch and cleared only in onResume, so taps after the
        // first are ignored until the fragment resumes.
        if (hasClicked) return;
        hasClicked = true;
        List<PatientCrfTree> crfTreeList = mDataGet.getPatientTreeList();
        // A null or short tree list, or a non-numeric status, is caught and printed. The current
        // CRF status is then left as it was, and the activity still starts.
        try {
            com.solmerel.edc.config.CrfInfo.setCurrentCrfStatus(Integer.parseInt(crfTreeList.get(parentPos).getChildren().get(childPos)
                    .getAttributes().getCrfStatus()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent=new Intent(getActivity(), CrfInputActivity.class);
        intent.putExtra("studyPatientId", info.getStudyPatientId());
        intent.putExtra("crfId", info.getCrfId());
        intent.putExtra("visitId", info.getVisitId());
        // The cast throws ClassCastException unless the host's list is Serializable at runtime.
        intent.putExtra("list", (Serializable) crfTreeList);
        intent.putExtra("parentPos", parentPos);
        intent.putExtra("childPos", childPos);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        hasClicked = false;
    }
}
