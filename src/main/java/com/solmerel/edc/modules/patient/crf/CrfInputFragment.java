/*
 * Loads a CRF form for one patient, CRF and visit, draws it with DrawClient and saves the edited
 * sections. loadData fetches the template, falling back to a cached copy. It then fetches the
 * section data, falling back first to locally kept sections and then to the web cache. A handler
 * message then waits on QueryLoadManager before drawing. Saves go through checkBeforeSave, which
 * sets the status and the saving flag, then doSaveData; a failed save keeps the sections locally
 * for the next load. EventBus events from radio widgets trigger a direct save or a data refresh.
 */
package com.solmerel.edc.modules.patient.crf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnevan.library.base.LazyFragment;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.StudySiteManager;
import com.galnevan.library.data.group.CrfTemplateManager;
import com.galnevan.library.okhttp.ErrorResolver;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.GsonUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.data.sync.crfdata.CrfManagerLocal;
import com.solmerel.edc.data.sync.crfdata.CrfManagerWeb;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListCrfSectionCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.modules.patient.RefreshCrfTime;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.modules.patient.query.QueryLoadManager;
import com.solmerel.edc.newclient.DrawClient;
import com.solmerel.edc.newclient.draw.FactoryTools;
import com.solmerel.edc.newclient.draw.FieldTools;
import com.solmerel.edc.newclient.widget.field.LabelWidget;
import com.solmerel.edc.newclient.widget.field.radio.RadioRandomGroupWidget;
import com.solmerel.edc.views.MyScrollView;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * description CRF录入
 */

public class CrfInputFragment extends LazyFragment {
    LinearLayout contentContainer;
    TextView scrollLabel;
    FrameLayout scrollLabelLayout;

    private CrfTemplates crfTemplates = null;
    private List<CrfSection> crfSection = null;
    private String siteName = "";
    private int siteId;
    public boolean changeView = false;
    MyScrollView scrollView;

    LinearLayout menuSaveFinish;
    TextView menuSaveTemp;

    DrawClient drawClient;

    /**
     * With this constructor activity stays null, so initViews uses site 0 and loadData loads
     * nothing.
     */
    public CrfInputFragment() {

    }

    /**
     * Ids are copied here for early use; loadData reads them from the activity again before each
     * load.
     */
    public CrfInputFragment(CrfInputActivity activity) {

        this.activity = activity;
        this.mVisitId = activity.getVisitId();
        this.mPatientId = activity.getPatientId();
        this.mCrfId = activity.getCrfId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crf_input;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on any visibility hint change once changeView is set, whatever isVisibleToUser is.
        // The flag is cleared before reloading, so each set causes one scroll-to-top and reload.
        if (changeView) {
            scrollView.smoothScrollTo(0, 0);
            changeView = false;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 58 is the section-list request and 55 the template request, as registered by getCrfData
        // and getCrfTemplate.
        cancelRequest(58);
        cancelRequest(55);
    }

    @Override
    public void onDestroy() {
        // drawClient exists only after drawStart has run, so it is released only then.
        if (drawClient != null) {
            drawClient.releaseMasterHub();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onReceiveDoSaveCrfEvent(RadioRandomGroupWidget.DoSaveCrfEvent event) {
        showWaitDialog(R.string.tip_crf_data_uploading);
        String json = GsonUtil.getGson().toJson(drawClient.getCrfSections());
        TaskCrf.getInstance().saveCrfData(json, new MCallBack<BaseResult>() {


            @Override
            public void onResponse(BaseResult response, int id) {
                hideWaitDialog();
                // A call result of 1 counts as success here, as in doSaveData; any other value
                // shows the server's message.
                if (response.getCallResult() == 1) {
                    EventBus.getDefault().post(new RadioRandomGroupWidget.SaveCrfSuccessEvent());
                } else {
                    ToastUtil.show(response.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                keepAfterFailedSave(drawClient.getCrfSections(), e, id);
            }
        });
    }

    @Subscribe
    public void onReceiveRefreshCrfEvent(RadioRandomGroupWidget.DoRefreshCrfEvent event) {
        showWaitDialog(R.string.tip_updating_data);
        TaskCrf.getInstance().getCrfSectionList(mPatientId, mCrfId, mVisitId, new ListCrfSectionCallBack() {
            @Override
            public void onResponse(List<CrfSection> response, int id) {
                hideWaitDialog();
                if (response == null) {
                    return;
                }

                if (response != null) {
                    CrfManagerWeb.getIns().saveCrfSection(mPatientId, mCrfId, mVisitId, response);
                    FactoryTools.refreshCrfSectionData(crfSection, response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
            }
        });
    }

    @Override
    public void onDetach() {
        finishRequest(55);
        finishRequest(58);
        // Widgets are told the view is gone before unregistering, so they still get the event
        // while this fragment is subscribed.
        EventBus.getDefault().post(new RadioRandomGroupWidget.OnViewDestroyEvent());
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected void initViews(View v) {
        Study study = RunDataIns.INS.getIns().getStudy();
        // Without an activity the site id is 0, no lookup runs and siteName stays empty.
        siteId = activity != null ? activity.getStudySiteId() : 0;
        if (siteId != 0) {
            StudySite site = StudySiteManager.getInstance().getSiteById(study.getId(), siteId);
            if (site != null) {
                siteName = site.getSiteName();
            }
        }
        // Binding fills the view fields, so it must come before the button and scroll setup below.
        ButterKnife.bind(this, v);


        // Finished forms get only the finish button, centered. Unfinished, unlocked forms get both
        // buttons. Locked forms get neither, and no click listener is attached.
        if (CrfInfo.getIsFinished()) {
            menuSaveFinish.setOnClickListener(mOnClickListener);
            menuSaveTemp.setVisibility(View.GONE);
            menuSaveFinish.setGravity(Gravity.CENTER);
            v.findViewById(R.id.save_line).setVisibility(View.GONE);
        } else {
            if (CrfInfo.getNotLocked()) {
                menuSaveFinish.setOnClickListener(mOnClickListener);
                menuSaveTemp.setOnClickListener(mOnClickListener);
            } else {
                menuSaveTemp.setVisibility(View.GONE);
                menuSaveFinish.setVisibility(View.GONE);
                v.findViewById(R.id.save_line).setVisibility(View.GONE);
            }
        }

        // pin the title of a label that has scrolled near the top of the screen
        scrollView.setOnScrollListener(scrollY -> {
            // The last LabelWidget child above the threshold decides the pinned header's text;
            // the header is hidden when no label qualifies.
            String pinnedTitle = null;
            // Later children overwrite earlier ones, so the lowest qualifying label wins. For
            // example, labels at y=100 and y=300 pin the one at 300.
            for (int i = 0; i < contentContainer.getChildCount(); i++) {

                if (contentContainer.getChildAt(i) instanceof LabelWidget) {
                    LabelWidget labelWidget = (LabelWidget) contentContainer.getChildAt(i);
                    int[] location = new int[2];
                    labelWidget.getLocationOnScreen(location);
                    // location[1] is the vertical screen coordinate. A label qualifies when its
                    // top is above 360 px and its title is not empty.
                    int xLocation = location[1];
                    String title = labelWidget.getText();
                    if (xLocation < 360 && !TextUtils.isEmpty(title)) {
                        pinnedTitle = title;
                    }
                }

            }
            if (pinnedTitle != null) {
                scrollLabelLayout.setVisibility(View.VISIBLE);
                scrollLabel.setText(pinnedTitle);
            } else {
                scrollLabelLayout.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void loadData() {
        // Ids are refreshed from the activity so a reload follows its current visit, patient and
        // CRF.
        if (activity != null) {
            mVisitId = activity.getVisitId();
            mPatientId = activity.getPatientId();
            mCrfId = activity.getCrfId();
            getCrfTemplate(mPatientId, mCrfId, mVisitId);
        }
    }

    /**
     * First step of the load chain. Success caches the template; a null response or an error falls
     * back to the cached template. Every path reaches getCrfData, so sections load even without a
     * template, but drawing later still needs checkTemplate to pass.
     */
    private void getCrfTemplate(final int patientId, final int crfId, final int visitId) {
        addRequest(55);
        showWaitDialog(R.string.tip_load_crf_templates);
        TaskCrf.getInstance().getCrfTempLate(patientId, crfId, visitId, new MCallBack<CrfTemplates>() {
            @Override
            public void onResponse(CrfTemplates response, int id) {
                finishRequest(55);
                if (response != null) {
                    crfTemplates = response;
                    CrfTemplateManager.getIns().saveCrfTempLate(patientId, crfId, visitId, response);
                    getCrfData(mPatientId, mCrfId, mVisitId);
                } else {
                    initLocalTemplate(patientId, crfId, visitId);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                finishRequest(55);
                initLocalTemplate(patientId, crfId, visitId);
            }
        });
    }

    private void initLocalTemplate(int patientId, int crfId, int visitId) {
        // The field is replaced only when a cached template exists; otherwise any earlier template
        // stays in place.
        CrfTemplates crfTemplates = CrfTemplateManager.getIns().getCrfTemplate(patientId, crfId, visitId);
        if (crfTemplates != null) {
            this.crfTemplates = crfTemplates;
        }
        getCrfData(mPatientId, mCrfId, mVisitId);
    }

    private void initLocalSection(int patientId, int crfId, int visitId) {
        // Locally kept sections, which are written after failed saves, take precedence over the
        // web-cached copy. An empty local list falls through to the web cache. If both are null,
        // crfSection keeps its previous value.
        List<CrfSection> crfSections = CrfManagerLocal.getIns().getCrfSection(patientId, crfId, visitId);
        if (crfSections == null || crfSections.isEmpty()) {
            crfSections = CrfManagerWeb.getIns().getCrfSection(patientId, crfId, visitId);
        }
        if (crfSections != null) {
            this.crfSection = crfSections;
        }
    }

    private int mVisitId;
    private int mPatientId;
    private int mCrfId;

    private void getCrfData(final int patientId, final int crfId, final int visitId) {
        // Reset so the table-form callback set in drawStart decides the value for the new draw.
        mIsTableForm = false;
        addRequest(58);
        showWaitDialog(R.string.tip_load_crf_sections);
        TaskCrf.getInstance().getCrfSectionList(patientId, crfId, visitId, new ListCrfSectionCallBack() {
            @Override
            public void onResponse(List<CrfSection> response, int id) {
                finishRequest(58);
                if (response != null && response.size() > 0) {
                    // The first section's status is kept for temporary saves. With a null or empty
                    // response, originStatus keeps its previous value, which starts at -1.
                    originStatus = response.get(0).getStatus();
                }
                if (response != null) {
                    // fill an empty study site field with the current site
                    for (int i = 0; i < response.size(); i++) {
                        List<FieldItemsEntity> items = response.get(i).getFieldItems();
                        if (items != null) {
                            for (int j = 0; j < items.size(); j++) {
                                if ("Study_site_id".equals(items.get(j).getFieldId())) {
                                    if (TextUtils.isEmpty(items.get(j).getText()) && TextUtils.isEmpty(items.get(j).getValue())) {
                                        items.get(j).setText(siteName);
                                        items.get(j).setValue(String.valueOf(siteId));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                hideWaitDialog();
                // Any non-null response is cached and used, even an empty one; drawStart then adds
                // a blank section to an empty list.
                if (response != null) {
                    CrfManagerWeb.getIns().saveCrfSection(patientId, crfId, visitId, response);
                    crfSection = response;
                } else {
                    initLocalSection(patientId, crfId, visitId);
                }
                // Posted on both paths so the form is drawn whether the data came from the network
                // or from a cache.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                finishRequest(58);
                e.printStackTrace();
                hideWaitDialog();
                initLocalSection(patientId, crfId, visitId);
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * handleMessage ignores msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Drawing needs a template that passes checkTemplate and a non-null section list.
            // Clearing the container first stops a reload from stacking views.
            if (FieldTools.checkTemplate(crfTemplates) && crfSection != null) {
                if (contentContainer != null) {
                    contentContainer.removeAllViews();
                }
                // drawStart runs once the patient's queries have loaded, whatever isSuccess
                // reports.
                QueryLoadManager.getIns(mPatientId, isSuccess -> drawStart(crfSection, crfTemplates));
            }
        }
    };

    private void drawStart(List<CrfSection> section, CrfTemplates template) {
        drawClient = DrawClient.getInstance(getActivity());
        // An empty list gets one blank section built from the template's CRF id and the activity's
        // ids, with crfType 1. It is added to the list passed in, which is the crfSection field.
        if (section.isEmpty()) {
            CrfSection s = new CrfSection();
            s.setCrfId(template.getCrfId());
            s.setCrfType(1);
            s.setStudyId(activity.getStudyId());
            s.setStudySiteId(activity.getStudySiteId());
            s.setStudyPatientId(activity.getPatientId());
            s.setVisitId(activity.getVisitId());
            section.add(s);
        }
        drawClient.setTableFormCallBack(isTable -> mIsTableForm = isTable);
        drawClient.startDraw(contentContainer, template, section, true);
    }

    /**
     * Guards against overlapping saves. It is set in checkBeforeSave and cleared by doSaveData's
     * callbacks or onSaveConfirmed.
     */
    boolean saving = false;
    public boolean mIsTableForm = false;

    private boolean isFinishSave = false;

    /**
     * Synchronized with the saving flag so a second tap during an upload only shows a toast. A
     * null section list clears the flag again before returning.
     */
    public synchronized void checkBeforeSave(boolean isFinishSave) {
        if (saving) {
            ToastUtil.show(R.string.tip_crf_data_uploading);
            return;
        }
        if (drawClient == null) {
            ToastUtil.show(R.string.tip_crf_data_none);
            return;
        }
        saving = true;
        List<CrfSection> sections = drawClient.getCrfSections();
        Log.i("hwt", GsonUtil.getGson().toJson(sections));
        if (sections == null) {
            saving = false;
            ToastUtil.show(R.string.tip_crf_data_none);
            return;
        }
        showWaitDialog(R.string.tip_crf_data_uploading);
        int status;
        // A finish save always sends status 5. A temporary save sends originStatus, with 0
        // promoted to 1 and stored back. For example, 0 sends 1 and later temporary saves also
        // send 1; -1, from no loaded sections, passes through unchanged.
        if (isFinishSave) {
            status = 5;
        } else {
            if (originStatus == 0) {
                originStatus = 1;
            }
            status = originStatus;
        }
        for (CrfSection section : sections) {
            section.setStatus(status);
        }
        // Kept in a field because doSaveData's success callback records it with
        // CrfInfo.setSaveType.
        this.isFinishSave = isFinishSave;
        if (isFinishSave) {
            doSaveData(GsonUtil.getGson().toJson(sections), sections);
        } else {
            // Only temporary saves clear the change logs before serializing; finish saves send
            // them.
            FieldTools.clearChangeLogs(sections);
            doSaveData(GsonUtil.getGson().toJson(sections), sections);
        }
    }

    /**
     * A confirmed save continues with doSaveData; otherwise the saving flag is released and the
     * dialog hidden.
     */
    private void onSaveConfirmed(final String sectionJson, final List cleanSections, boolean isConfirmed) {
        if (isConfirmed) {
            doSaveData(sectionJson, cleanSections);
        } else {
            saving = false;
            hideWaitDialog();
        }
    }

    public void saveVerify() {
        // Save runs a temporary save. Discard closes the activity without saving. Dismissing the
        // dialog does neither.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(getString(R.string.key_tip)).setMessage(R.string.key_save_confirm).setPositiveButton(R.string.key_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkBeforeSave(false);
            }
        }).setNegativeButton(R.string.key_drop_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        }).setCancelable(true).show();
    }

    /**
     * On success the sent JSON becomes the web-cached copy, the save is marked and the activity
     * closes. Any exception from closing is ignored. A non-success result shows the server message
     * and keeps the sections locally.
     */
    private synchronized void doSaveData(final String jsonArray, final List<CrfSection> sections) {
        TaskCrf.getInstance().saveCrfData(jsonArray, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                saving = false;
                hideWaitDialog();
                if (response.getCallResult() == 1) {
                    RefreshManager.getIns().setSaved(true);
                    CrfInfo.setSaveType(isFinishSave);

                    ToastUtil.show(R.string.tip_save_success);

                    CrfManagerWeb.getIns().saveCrfSection(mPatientId, mCrfId, mVisitId, jsonArray);
                    RefreshCrfTime.getIns().setHasSaved();
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                    }
                } else {
                    ToastUtil.show(response.getErrorMessage());
                    CrfManagerLocal.getIns().saveCrfSection(mPatientId, mCrfId, mVisitId, sections);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                saving = false;
                hideWaitDialog();
                keepAfterFailedSave(sections, e, id);
            }
        });
    }

    /**
     * Keeps the sections locally after a failed save. An id of -1 shows the network message.
     * Errors that ErrorResolver treats as system errors get no toast here.
     */
    private void keepAfterFailedSave(List<CrfSection> sections, Exception e, int id) {
        // Writing locally first means initLocalSection prefers these sections on the next load,
        // whichever toast follows.
        CrfManagerLocal.getIns().saveCrfSection(mPatientId, mCrfId, mVisitId, sections);
        if (id == -1) {
            ToastUtil.show(R.string.tip_save_crf_net_error);
        } else if (!ErrorResolver.isSystemError(e)) {
            ToastUtil.show(R.string.tip_save_crf_data_error);
        }
    }

    /**
     * Stays -1 until a non-empty section list arrives from the network.
     */
    private int originStatus = -1;
    private CrfInputActivity activity;

    /**
     * Buttons map to finish or temporary saves. initViews attaches this listener only to buttons
     * allowed by the finished and locked state.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save_finish:
                    checkBeforeSave(true);
                    break;
                case R.id.save_temp:
                    checkBeforeSave(false);
                    break;
            }
        }
    };
}
