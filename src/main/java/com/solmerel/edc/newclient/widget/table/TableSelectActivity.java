/*
 * Lets the user pick assessment sections for a table field and save them as rows of that table.
 * onCreate reads the table section, the table field and the existing row sections from the intent,
 * raises the TableIdManager level, wires up the title, tabs and list, and then loads the
 * current-visit tab. The two tabs, current and all, each keep their own cached list and their own
 * select-all flag, and refreshRecyclerView shows whichever tab isTabCurrent names. When saving at
 * level 1, the picks are merged into copies of the existing rows, checked and uploaded. At other
 * levels they are stored as JSON in shared preferences under "table_select_data" and the screen
 * closes.
 */
package com.solmerel.edc.newclient.widget.table;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.recyclerview.LRecyclerView;
import com.galnevan.library.recyclerview.LRecyclerViewAdapter;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListCrfSectionCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.http.taskiml.TaskCrfWidget;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.newclient.CheckCrf;
import com.solmerel.edc.newclient.draw.FieldTools;
import com.solmerel.edc.newclient.widget.table.adapter.TableSelectAdapter;
import com.solmerel.edc.views.RecyclerDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.title.UniteTitle;

public class TableSelectActivity extends BaseActivity {

    @BindView(R.id.title)
    UniteTitle title;
    @BindView(R.id.tab_current)
    TextView tabCurrent;
    @BindView(R.id.tab_all)
    TextView tabAll;
    @BindView(R.id.checkbox_all)
    CheckBox checkBoxAll;
    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;
    @BindView(R.id.empty_textview)
    TextView emtpyTextView;

    private TableSelectAdapter mAdapter;
    private LRecyclerViewAdapter mRecyclerViewAdapter;

    private CrfSection mCrfSection;
    private CrfField mTableField;
    private List<CrfSection> currentCrfSection;

    //全选按钮监听
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = (buttonView, isChecked) -> {
        checkedAllChange(isChecked);
    };

    /**
     * Decides which of dataCurrent/dataAll and which of tagCurrentSelect/tagAllSelect the list,
     * the select-all box and the fetch callbacks use.
     */
    private volatile boolean isTabCurrent = true;  //true: 当前   false: 全部
    private boolean tagCurrentSelect = false, tagAllSelect = false; //当前和全部是否全选
    /**
     * Per-tab caches filled by getData responses. A tab whose cache is empty triggers a new fetch
     * when it is clicked.
     */
    private ArrayList<CrfSection> dataCurrent = new ArrayList<>();
    private ArrayList<CrfSection> dataAll = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_select);
        ButterKnife.bind(this);
        // All three extras are needed: getData reads mTableField and mCrfSection, and saveData at
        // level 1 iterates currentCrfSection.
        mCrfSection = (CrfSection) getIntent().getSerializableExtra("table_section");
        mTableField = (CrfField) getIntent().getSerializableExtra("table_field");
        currentCrfSection = (List<CrfSection>) getIntent().getSerializableExtra("table_line_sections");
        // saveData reads this level later: at level 1 it uploads, and otherwise it stores the
        // picks for the caller.
        TableIdManager.levelIncrease();

        initTitle();
        initView();
        initRecyclerView();

        // This listener is detached around programmatic changes by changeAllStatusWithOutListener
        // and reattached afterwards.
        checkBoxAll.setOnCheckedChangeListener(mCheckedChangeListener);

        getData(isTabCurrent);
    }

    /**
     * Records the select-all state for the visible tab, then applies it to every row the adapter
     * holds. Checking the box with no rows shows a toast and unchecks it. That setChecked(false)
     * re-enters this method with false, which resets the flag that was just set to true and loops
     * over the empty list.
     */
    private void checkedAllChange(boolean isChecked) {
        if (isTabCurrent) {
            tagCurrentSelect = isChecked;
        } else {
            tagAllSelect = isChecked;
        }
        List<CrfSection> data = mAdapter.getDataList();
        if (isChecked && data.isEmpty()) {
            ToastUtil.show(R.string.key_select_none);
            checkBoxAll.setChecked(false);
            return;
        }
        for (CrfSection crfSection : data) {
            crfSection.setSelected(isChecked);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The assessment type is the default value of the child field whose id is Tu_lesionsasstype;
     * if no such child exists, a toast is shown and nothing is requested. The request passes the
     * section's visit id for the current tab and 0 for the all tab. The response replaces that
     * tab's cache, but refreshRecyclerView shows whichever tab is active when the reply arrives. A
     * late reply for the other tab therefore only updates its cache.
     */
    public void getData(boolean isShowCurrent) {
        String assessmentTypeId = null;
        for (CrfField crfField : mTableField.getChildren()) {
            if ("Tu_lesionsasstype".equals(crfField.getFieldId())) {
                assessmentTypeId = crfField.getSettings().getDefaultValue();
                break;
            }
        }
        if (assessmentTypeId == null) {
            ToastUtil.show(R.string.key_assessment_select_none_type);
            return;
        }
        TaskCrfWidget.getInstance().getAssessmentList(RefreshManager.getIns().getPatientId(), isShowCurrent ? mCrfSection.getVisitId() : 0, assessmentTypeId, new ListCrfSectionCallBack() {

            @Override
            public void onResponse(List<CrfSection> response, int id) {
                // A null response leaves both the cache and the views untouched.
                if (response == null) return;
                if (isShowCurrent) {
                    dataCurrent.clear();
                    dataCurrent.addAll(response);
                } else {
                    dataAll.clear();
                    dataAll.addAll(response);
                }
                refreshRecyclerView();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (e != null) {
                    e.printStackTrace();
                }
                // On error the cache keeps its earlier contents, and the refresh shows the empty
                // text if that tab has nothing yet.
                refreshRecyclerView();
            }
        });
    }

    /**
     * Points the adapter at the active tab's cache and swaps the list for the empty text when that
     * cache is empty. It returns true only when the shown cache has rows, and the tab clicks treat
     * false as a signal to fetch.
     */
    private synchronized boolean refreshRecyclerView() {
        boolean result = false;
        if (isTabCurrent) {
            mAdapter.setDataList(dataCurrent);
            if (dataCurrent.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                emtpyTextView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                emtpyTextView.setVisibility(View.GONE);
                result = true;
            }
        } else {
            mAdapter.setDataList(dataAll);
            if (dataAll.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                emtpyTextView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                emtpyTextView.setVisibility(View.GONE);
                result = true;
            }
        }
        return result;
    }

    private void initTitle() {
        // The back arrow goes through the same unsaved-selection prompt as the hardware back key.
        title.setBackListener(-1, view -> {
            customFinish();
        });
        title.setRightButton(getString(R.string.key_save), view -> {
            doSave();
        });
        title.setLineVisible(false);
    }

    private void initView() {
        tabCurrent.setSelected(true);
        tabAll.setSelected(false);
        tabCurrent.setOnClickListener(mOnClickListener);
        tabAll.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_current:
                    isTabCurrent = true;
                    tabCurrent.setSelected(true);
                    tabAll.setSelected(false);
                    // Restores this tab's select-all state without firing checkedAllChange, which
                    // would otherwise overwrite the selection of every row. An empty cache is
                    // fetched again, so an empty result is re-requested on each click.
                    changeAllStatusWithOutListener(tagCurrentSelect);
                    if (!refreshRecyclerView()) {
                        getData(isTabCurrent);
                    }
                    break;
                case R.id.tab_all:
                    isTabCurrent = false;
                    tabCurrent.setSelected(false);
                    tabAll.setSelected(true);
                    changeAllStatusWithOutListener(tagAllSelect);
                    if (!refreshRecyclerView()) {
                        getData(isTabCurrent);
                    }
                    break;
            }
        }
    };

    private void initRecyclerView() {
        mAdapter = new TableSelectAdapter(this);
        // Unchecking one row quietly clears the visible tab's select-all flag and box, so the
        // other rows keep their selection.
        mAdapter.setUnSelectListener(position -> {
            if (isTabCurrent) {
                tagCurrentSelect = false;
            } else {
                tagAllSelect = false;
            }
            changeAllStatusWithOutListener(false);
        });

        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerDivider(this, RecyclerView.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // Pull-to-refresh and load-more are turned off, so data arrives only through getData.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
    }

    /**
     * The box is set while mCheckedChangeListener is detached, so row selections are not
     * rewritten.
     */
    private void changeAllStatusWithOutListener(boolean isChecked) {
        checkBoxAll.setOnCheckedChangeListener(null);
        checkBoxAll.setChecked(isChecked);
        checkBoxAll.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    /**
     * Collects the selected sections from the list the adapter currently shows, so only picks on
     * the visible tab are counted.
     */
    private ArrayList<CrfSection> countSelectData() {
        ArrayList<CrfSection> selectData = new ArrayList<>();
        for (CrfSection crfSection : mAdapter.getDataList()) {
            if (crfSection.isSelected()) {
                selectData.add(crfSection);
            }
        }
        return selectData;
    }

    /**
     * Set only after the server accepts an upload, which lets customFinish close without
     * prompting.
     */
    private boolean hasSave = false;

    /**
     * Prompts only when nothing has been saved and the visible list has selections. Choosing save
     * runs doSave, and choosing drop closes without saving.
     */
    private void customFinish() {
        if (!hasSave && !countSelectData().isEmpty()) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.key_tip))
                    .setMessage(R.string.key_save_confirm)
                    //保存所选数据
                    .setPositiveButton(R.string.key_save, (dialog, which) -> {
                        doSave();
                    })
                    //回退更改并退出界面
                    .setNegativeButton(R.string.key_drop, (dialog, which) -> {
                        finish();
                    })
                    .setCancelable(true).show();
        } else {
            finish();
        }
    }

    /**
     * An empty selection is refused with a toast before any wait dialog appears.
     */
    private void doSave() {
        List<CrfSection> selectData = countSelectData();
        if (selectData.isEmpty()) {
            ToastUtil.show(R.string.key_assessment_select_none);
            return;
        }
        showWaitDialog(R.string.tip_saving);
        saveData(selectData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            customFinish();
            // Returning true consumes the back key, so customFinish decides whether the screen
            // closes.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * At level 1 the children of mCrfSection are replaced by the packaged rows and its field items
     * are cleared. The list holding only mCrfSection is then serialized and passed to CheckCrf,
     * and the upload starts only if that check succeeds. The row sections are copied through a
     * JSON round trip, so filling them does not change the objects in currentCrfSection.
     */
    private void saveData(List<CrfSection> mSelectedSection) {
        int currentLevel = TableIdManager.getCurrentLevel();
        if (currentLevel == 1) {
            showWaitDialog(getString(R.string.tip_crf_data_uploading));
            List<CrfSection> needUploadSection = new ArrayList<>();
            needUploadSection.add(mCrfSection);
            mCrfSection.getChildren().clear();
            List<CrfSection> lineCopies = new ArrayList<>();
            for (CrfSection line : currentCrfSection) {
                lineCopies.add(GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(line), CrfSection.class));
            }
            List<CrfSection> packageCrfSection = packageTableData(mCrfSection, lineCopies, mTableField, mSelectedSection);
            mCrfSection.getChildren().addAll(packageCrfSection);
            mCrfSection.getFieldItems().clear();
            // Serialized after the children are replaced, so the payload carries the merged rows.
            String jsonData = GsonUtil.getGson().toJson(needUploadSection);
            CheckCrf.checkCrf(TableSelectActivity.this, succed -> {
                if (succed) {
                    // The wait dialog is hidden on success, on error, or on a failed check. The
                    // screen closes once the server has taken the rows, and stays open otherwise.
                    TaskCrf.getInstance().saveCrfData(jsonData, new MCallBack<BaseResult>() {
                        @Override
                        public void onResponse(BaseResult response, int id) {
                            hideWaitDialog();
                            if (response.getCallResult() == 1) {
                                hasSave = true;
                                ToastUtil.show(R.string.tip_save_success);
                                finish();
                            } else {
                                ToastUtil.show(response.getErrorMessage());
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            hideWaitDialog();
                            ToastUtil.show(R.string.tip_save_fail);
                        }
                    });
                } else {
                    hideWaitDialog();
                }
            }, jsonData);
        } else {
            // Other levels hand the raw picks back to the caller through shared preferences
            // instead of uploading them.
            SharedUtil.getIns().putString("table_select_data", GsonUtil.getGson().toJson(mSelectedSection));
            finish();
        }
    }

    /**
     * Builds rows for the picks from the table section's own children, after
     * FieldTools.filterSection. For each pick it scans every source row and keeps the last one
     * whose named items are all empty. That row receives the pick's values; if no such row exists,
     * a new row is created. Example: three filled source rows and two picks give new rows 4 and 5.
     */
    public static List<CrfSection> packageData(CrfSection mCrfSection, CrfField mTableField, List<CrfSection> mSelectedSection) {
        List<CrfSection> sourceCrfSection = mCrfSection.getChildren();
        sourceCrfSection = FieldTools.filterSection(mTableField, sourceCrfSection);
        int rowIndex = sourceCrfSection.size();
        List<CrfSection> newCrfSection = new ArrayList<>();
        String controlFieldId = null;
        for (CrfField crfField : mTableField.getChildren()) {
            if ("hidden".equals(crfField.getInputType())) {
                controlFieldId = crfField.getFieldId();
                break;
            }
        }
        for (CrfSection crfSection : mSelectedSection) {
            CrfSection needUpload = null;
            //判断需不需要新增条线
            for (CrfSection section : sourceCrfSection) {
                // Rows without field items are never chosen for filling.
                if (section.getFieldItems() == null || section.getFieldItems().isEmpty()) {
                    continue;
                }
                boolean allNull = true;
                for (FieldItemsEntity item : section.getFieldItems()) {
                    if (TextUtils.isEmpty(item.getFieldName())) {
                        continue;
                    }
                    // A filled value in the hidden control field does not count, so a row that
                    // holds only that value is still treated as blank.
                    if (controlFieldId != null && controlFieldId.equals(item.getFieldId()) && !com.galnevan.library.utils.TextUtils.isEmpty(item.getValue())) {
                        //控制字段的值不计入
                        continue;
                    } else if (!TextUtils.isEmpty(item.getValue())) {
                        allNull = false;
                        break;
                    }
                }
                if (allNull) {
                    needUpload = section;
                }
            }

            if (needUpload != null) {
                newCrfSection.add(needUpload);
                List<FieldItemsEntity> selectItems = crfSection.getFieldItems();
                List<FieldItemsEntity> sourceItems = needUpload.getFieldItems();
                setDataFieldItems(selectItems, sourceItems);
                //填充已存在的数据
            } else {
                //创建新的条线
                rowIndex++;
                needUpload = createSectionAndFieldItems(mCrfSection, mTableField, rowIndex);
                newCrfSection.add(needUpload);
                List<FieldItemsEntity> selectItems = crfSection.getFieldItems();
                List<FieldItemsEntity> sourceItems = needUpload.getFieldItems();
                setDataFieldItems(selectItems, sourceItems);
            }
        }
        return newCrfSection;
    }

    /**
     * Walks the existing rows in order, filling each blank row with the first remaining pick and
     * removing that pick from selectedSections, so the caller's list is consumed. Every existing
     * row is kept in the result. Example: with rows A (filled), B (blank), C (filled) and picks P1
     * and P2, B takes P1 and P2 becomes a new row with index 4.
     */
    public static List<CrfSection> packageTableData(CrfSection tableSection, List<CrfSection> lineSections, CrfField tableField, List<CrfSection> selectedSections) {
        List<CrfSection> newCrfSection = new ArrayList<>();
        String controlFieldId = null;
        for (CrfField crfField : tableField.getChildren()) {
            if ("hidden".equals(crfField.getInputType())) {
                controlFieldId = crfField.getFieldId();
                break;
            }
        }

        //填充已存在的数据
        for (CrfSection adapterSection : lineSections) {
            if (adapterSection.getFieldItems() == null || adapterSection.getFieldItems().isEmpty()) {
                continue;
            }
            boolean allNull = true;
            for (FieldItemsEntity item : adapterSection.getFieldItems()) {
                if (controlFieldId != null && controlFieldId.equals(item.getFieldId()) && !com.galnevan.library.utils.TextUtils.isEmpty(item.getValue())) {
                    //控制字段的值不计入
                    continue;
                } else if (!TextUtils.isEmpty(item.getValue())) {
                    allNull = false;
                    break;
                }
            }

            if (allNull) {
                if (!selectedSections.isEmpty()) {
                    setDataFieldItems(selectedSections.get(0).getFieldItems(), adapterSection.getFieldItems());
                    selectedSections.remove(0);
                }
            }
            newCrfSection.add(adapterSection);
        }

        //因为数据都填充完毕，selectedSections中的数据都是需要新增为条线section的
        int rowIndex = newCrfSection.size();
        for (int i = 0; i < selectedSections.size(); i++) {
            rowIndex++;
            CrfSection section = createSectionAndFieldItems(tableSection, tableField, rowIndex);
            setDataFieldItems(selectedSections.get(i).getFieldItems(), section.getFieldItems());
            newCrfSection.add(section);
        }

        return newCrfSection;
    }

    /**
     * Creates an empty row with crfType 3 that is tied to the table field, and copies the study,
     * site, patient and visit from the table section. Both the row index and the row id take
     * rowIndex. The creator is the logged-in user's real name and the creation time is today's
     * date in yyyy-MM-dd. One blank field item is added for each child field, except children with
     * no element type or of type line, group, table or tableandwindow.
     */
    private static CrfSection createSectionAndFieldItems(CrfSection tableSection, CrfField tableField, int rowIndex) {
        CrfSection section = new CrfSection();
        section.setRowIndex(rowIndex);
        section.setRowId(rowIndex);
        section.setCrfId(tableSection.getCrfId());
        section.setCrfType(3);
        section.setRowTableId(tableField.getTableId());
        section.setRowFieldCode(tableField.getFieldCode());
        section.setTableFieldId(tableField.getStudyCrfFieldId());
        section.setRowFieldId(tableField.getStudyCrfFieldId());

        section.setStudyId(tableSection.getStudyId());
        section.setStudySiteId(tableSection.getStudySiteId());
        section.setStudyPatientId(tableSection.getStudyPatientId());

        section.setVisitId(tableSection.getVisitId());

        section.setCreatedBy(RunDataIns.INS.getIns().getUser().getRealName());
        SimpleDateFormat yMd = new SimpleDateFormat("yyyy-MM-dd");
        section.setCreateTime(yMd.format(new Date()));

        section.setFieldItems(new ArrayList<>());
        for (CrfField childField : tableField.getChildren()) {
            String elementType = childField.getElementType();
            if (elementType == null || elementType.equals("line") || elementType.equals("group") || elementType.equals("table") || elementType.equals("tableandwindow"))
                continue;
            FieldItemsEntity item = FieldTools.createFieldItem(childField);
            section.getFieldItems().add(item);
        }
        return section;
    }

    /**
     * For each source item with a non-empty value, copies its text and value onto the first target
     * item with the same field id. Empty source values never blank out a target, and source items
     * with no match are ignored. If either list is null, nothing happens.
     */
    private static void setDataFieldItems(List<FieldItemsEntity> fromItem, List<FieldItemsEntity> toItem) {
        if (fromItem == null || toItem == null) return;

        for (FieldItemsEntity field : fromItem) {
            if (com.galnevan.library.utils.TextUtils.isEmpty(field.getValue())) {
                continue;
            }
            for (FieldItemsEntity fieldItemsEntity : toItem) {
                if (field.getFieldId().equals(fieldItemsEntity.getFieldId())) {
                    fieldItemsEntity.setText(field.getText());
                    fieldItemsEntity.setValue(field.getValue());
                    break;
                }
            }
        }
    }
}
