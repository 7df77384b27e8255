/*
 * Screen for adding one new row to a table-type form field. onCreate reads the parent table
 * section, the table field, the row's field list, the templates and the new row number from the
 * intent. It raises the shared nesting level in TableIdManager and appends a freshly built row
 * section to the parent's children. It may fetch a row template first, then hands the row to
 * DrawClient, which draws it into contentContainer. Saving depends on the nesting level. At level
 * 1 the table section is rebuilt around the new row and serialized to JSON. At deeper levels the
 * row is cached in CacheCrf under that level. Both paths then close the screen.
 */
package com.solmerel.edc.newclient.widget.table;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.data.cache.CacheCrf;
import com.solmerel.edc.http.result.ListCrfSectionCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.newclient.DrawClient;
import com.solmerel.edc.newclient.draw.FieldTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import sydelio.crabyter.view.dialog.DialogManager;
import sydelio.crabyter.view.title.UniteTitle;

public class TableAddActivity extends BaseActivity {
    /**
     * Title bar and row container. They are assigned by TableAddActivity_ViewBinding during
     * ButterKnife.bind and are null before that call.
     */
    UniteTitle title;

    LinearLayout contentContainer;
    /**
     * Parent table section from the intent. The new row is added to its children, and at level 1
     * it is the object that gets serialized.
     */
    private CrfSection mTableSection;
    /**
     * Definition of the table field. It supplies the title, the table id, the field code, the
     * field ids and the element type.
     */
    private CrfField mTableField;
    /**
     * Fields of one row. A fetched template replaces the contents of this list in place, keeping
     * the same list object.
     */
    private List<CrfField> tableLineFieldList;
    private CrfTemplates mCrfTemplates;
    /**
     * The row being added. It is the only section drawn, stamped and cached by this screen.
     */
    private CrfSection createCrfSection;
    /**
     * Row number taken from the "new_line_no" extra, defaulting to 1. It is used as both the row
     * index and the row id.
     */
    private int currentRowIndex;
    /**
     * Set only by saveSuccess. When true, customFinish closes without asking to save.
     */
    private boolean hasSave = false;
    private final boolean skipSaveDefault = true;
    DrawClient drawClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_add);
        ButterKnife.bind(this);
        // The section and field extras must be present, because createSection and initTitle
        // dereference them without null checks.
        mTableSection = (CrfSection) getIntent().getSerializableExtra("table_section");
        mTableField = (CrfField) getIntent().getSerializableExtra("table_field");
        tableLineFieldList = (List<CrfField>) getIntent().getSerializableExtra("table_line_fields");
        mCrfTemplates = (CrfTemplates) getIntent().getSerializableExtra("table_templates");
        currentRowIndex = getIntent().getIntExtra("new_line_no", 1);
        // Raised before anything can save, so doSave and saveSuccess read this screen's depth.
        // Opening from the top-level form gives level 1.
        TableIdManager.levelIncrease();
        // Must run before checkTemplate, because both the template request and startDraw read
        // createCrfSection.
        createSection();
        initTitle();
        checkTemplate();
    }

    private void initTitle() {
        title.setTitleName(FieldTools.getFieldTitle(mTableField));
        // The back arrow goes through customFinish, so an unsaved row prompts before the screen
        // closes.
        title.setBackListener(-1, v -> customFinish());
        title.setRightButton(R.drawable.selector_more, v -> showMenuDialog());
    }

    private void createSection() {
        createCrfSection = new CrfSection();
        // A table with no rows yet gets a new children list holding only the new row. Otherwise
        // the row is appended after the existing ones.
        if (mTableSection.getChildren() == null) {
            List<CrfSection> tableLines = new ArrayList<>();
            tableLines.add(createCrfSection);
            mTableSection.setChildren(tableLines);
        } else {
            mTableSection.getChildren().add(createCrfSection);
        }
        // Row index and row id start equal. For example, new_line_no 3 gives rowIndex 3 and rowId
        // 3.
        createCrfSection.setRowIndex(currentRowIndex);
        createCrfSection.setRowId(currentRowIndex);
        createCrfSection.setCrfId(mTableSection.getCrfId());
        createCrfSection.setCrfType(3);
        createCrfSection.setRowTableId(mTableField.getTableId());
        createCrfSection.setRowFieldCode(mTableField.getFieldCode());
        // The table field id and the row field id both take the field's study CRF field id.
        createCrfSection.setTableFieldId(mTableField.getStudyCrfFieldId());
        createCrfSection.setRowFieldId(mTableField.getStudyCrfFieldId());
        createCrfSection.setStudyId(mTableSection.getStudyId());
        createCrfSection.setStudySiteId(mTableSection.getStudySiteId());
        createCrfSection.setStudyPatientId(mTableSection.getStudyPatientId());
        createCrfSection.setVisitId(mTableSection.getVisitId());
        createCrfSection.setCreatedBy(RunDataIns.INS.getIns().getUser().getRealName());
        // The date is formatted as yyyy-MM-dd with Locale.US so the digits stay ASCII whatever the
        // device locale.
        createCrfSection.setCreateTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    private void checkTemplate() {
        boolean needGetTemplate = false;
        // Only a field that FieldTools does not treat as a table can trigger a template fetch. For
        // those, the row's field list decides.
        if (!FieldTools.isTable(mTableField)) {
            needGetTemplate = FieldTools.checkNeedGetTemplate(tableLineFieldList);
        }
        if (needGetTemplate) {
            getNewTemplates(createCrfSection);
        } else {
            startDraw();
        }
    }

    /**
     * Draws exactly one section, the new row, using the current templates and row fields. The
     * element type must be non-null because equals is called on it.
     */
    private synchronized void startDraw() {
        drawClient = DrawClient.getInstance(this);
        drawClient.setCrfTemplate(mCrfTemplates);
        List<CrfSection> sectionList = new ArrayList<>();
        sectionList.add(createCrfSection);
        drawClient.setIsTable(mTableField.getElementType().equals("table"));
        drawClient.startDraw(contentContainer, tableLineFieldList, sectionList);
    }

    /**
     * Requests the row template by patient, CRF, visit and table field id. On success the response
     * is merged into the existing templates by syncIds and its fields replace the row fields. On
     * error the row is drawn with the fields it already has. Both callbacks hide the wait dialog
     * and then draw.
     */
    private void getNewTemplates(CrfSection mCrfSection) {
        showWaitDialog(R.string.tip_getting_table_template);
        TaskCrf.getInstance().getCrfTempLateLineAdd(mCrfSection.getStudyPatientId(), mCrfSection.getCrfId(),
                mCrfSection.getVisitId(), mCrfSection.getTableFieldId(), new MCallBack<CrfTemplates>() {
                    @Override
                    public void onResponse(CrfTemplates response, int id) {
                        hideWaitDialog();
                        mCrfTemplates = FieldTools.syncIds(response, mCrfTemplates);
                        tableLineFieldList.clear();
                        tableLineFieldList.addAll(mCrfTemplates.getFields());
                        startDraw();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideWaitDialog();
                        startDraw();
                    }
                });
    }


    private void showMenuDialog() {
        // Save runs doSave. Drop closes at once, without the confirmation customFinish would show.
        DialogManager.getInstance().showSheetMenu(this, getString(R.string.key_save), v -> doSave(), getString(R.string.key_drop), v -> finish());
    }


    /**
     * Before a save, leaving asks whether to save or drop. The dialog is cancelable, so dismissing
     * it keeps the screen open.
     */
    private void customFinish() {
        if (hasSave) {
            finish();
        } else {
            new AlertDialog.Builder(this).setTitle(getString(R.string.key_tip)).setMessage(R.string.key_save_confirm)
                    .setPositiveButton(R.string.key_save, (dialog, which) -> doSave())
                    .setNegativeButton(R.string.key_drop, (dialog, which) -> finish()).setCancelable(true).show();
        }
    }

    /**
     * Level 1 goes through doSaves. Deeper levels stamp each field item with the row id and the
     * table row id, cache the row under the current level, and finish. The row's field item list
     * must not be null.
     */
    private void doSave() {
        if (TableIdManager.getCurrentLevel() == 1) {
            doSaves();
        } else {
            for (FieldItemsEntity entity : createCrfSection.getFieldItems()) {
                entity.setIRowId(createCrfSection.getRowId());
                entity.setTableRowId(mTableField.getTableRowId());
            }
            CacheCrf.getIns().saveSection(TableIdManager.getCurrentLevel(), createCrfSection);
            finish();
        }
    }

    /**
     * Stamps the row's items, then strips the parent section down to just this row. Its children
     * become only the new row with status 1, and its own field items are cleared. Change logs are
     * cleared unless the section's status is 5. The one-element list is serialized with Gson and
     * passed to doSaveReal, which leads to saveSuccess.
     */
    private void doSaves() {
        showWaitDialog(getString(R.string.tip_crf_data_uploading));
        List<CrfSection> sectionList = new ArrayList<>();
        for (FieldItemsEntity entity : createCrfSection.getFieldItems()) {
            entity.setIRowId(createCrfSection.getRowId());
            entity.setTableRowId(mTableField.getTableRowId());
        }
        sectionList.add(mTableSection);
        // The children list is non-null here because createSection either created it or appended
        // to it.
        mTableSection.getChildren().clear();
        mTableSection.getChildren().add(createCrfSection);
        createCrfSection.setStatus(1);
        mTableSection.getFieldItems().clear();
        if (mTableSection.getStatus() != 5)
            FieldTools.clearChangeLogs(sectionList);
        doSaveReal(GsonUtil.getGson().toJson(sectionList));
    }

    private void onSaveResult(String url, boolean status) {
        if (status) {
            doSaveReal(url);
        } else {
            hideWaitDialog();
        }
    }


    private void doSaveReal(String sections) {
        saveSuccess();
    }

    /**
     * Also called from SaveResultCallBack. It marks the screen saved, caches the row under the
     * current level, and closes.
     */
    final void saveSuccess() {
        hasSave = true;
        CacheCrf.getIns().saveSection(TableIdManager.getCurrentLevel(), createCrfSection);
        finish();
    }

    private void afterSaveSuccess() {
        showWaitDialog(getString(R.string.tip_refreshing_rowid));
        TaskCrf.getInstance().getCrfSectionLine(createCrfSection.getStudyPatientId(), createCrfSection.getCrfId(),
                createCrfSection.getVisitId(), createCrfSection.getTableFieldId(), 0,
                new ListCrfSectionCallBack() {
                    @Override
                    public void onResponse(List<CrfSection> response, int id) {
                        hideWaitDialog();
                        if (response != null && !response.isEmpty() && response.get(0).getChildren() != null) {
                            for (CrfSection crfSection : response.get(0).getChildren()) {
                                if (createCrfSection.getRowFieldCode().equals(crfSection.getRowFieldCode())
                                        && createCrfSection.getRowTableId().equals(crfSection.getRowTableId())
                                        && createCrfSection.getRowIndex() == crfSection.getRowIndex()) {
                                    createCrfSection.setFieldItems(crfSection.getFieldItems());
                                    createCrfSection.setRowId(crfSection.getRowId());
                                    break;
                                }
                            }
                            saveSuccess();
                        } else {
                            saveSuccess();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideWaitDialog();
                        saveSuccess();
                    }
                });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through customFinish, so it cannot close the screen
        // without the save prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            customFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // drawClient is still null if the screen is destroyed before any draw, for example while
        // the template request is pending.
        if (drawClient != null)
            drawClient.releaseMasterHub();
        super.onDestroy();
    }
}
