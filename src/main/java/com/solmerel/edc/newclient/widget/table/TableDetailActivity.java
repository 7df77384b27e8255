/*
 * Screen for viewing and editing an existing row of a table field. It reads the table section, the
 * field, the row fields, the templates and the row section from the intent, and raises the shared
 * nesting level. Loading runs as a chain: checkTemplate may fetch a row template, then
 * checkChildFields may fetch the row's stored data, then dealResult merges it, and startDraw draws
 * the row. Editing works only while CrfInfo reports the form as not locked. The menu then offers
 * save and, when the table's delete rules allow it, delete. Save at level 1 rebuilds the table
 * section around this row. Deeper levels cache the row under their level.
 */
package com.solmerel.edc.newclient.widget.table;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.bean.DefaultColumn;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.data.cache.CacheCrf;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListCrfSectionCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.newclient.DrawClient;
import com.solmerel.edc.newclient.draw.FieldTools;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.dialog.DialogManager;
import sydelio.crabyter.view.title.UniteTitle;

public class TableDetailActivity extends BaseActivity {
  UniteTitle title;

  LinearLayout contentContainer;

  private CrfSection mTableSection;
  
  private CrfField mTableField;
  private List<CrfField> tableLineFieldList;
  private CrfTemplates mCrfTemplates;
  /**
   * The row shown on this screen, taken from "table_line_section". It is the section drawn, saved
   * and deleted.
   */
  private CrfSection currentCrfSection;
  private boolean hasSave = false;
  
  DrawClient drawClient;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_table_detail);
    ButterKnife.bind(this);
    this.mTableSection = (CrfSection)getIntent().getSerializableExtra("table_section");
    this.mTableField = (CrfField)getIntent().getSerializableExtra("table_field");
    this.tableLineFieldList = (List<CrfField>)getIntent().getSerializableExtra("table_line_fields");
    this.mCrfTemplates = (CrfTemplates)getIntent().getSerializableExtra("table_templates");
    this.currentCrfSection = (CrfSection)getIntent().getSerializableExtra("table_line_section");
    // Raised so that doSave, doDelete and doSaveReal work at this screen's depth.
    TableIdManager.levelIncrease();
    initTitle();
    checkTemplate();
  }

  private void checkTemplate() {
    boolean needGetTemplate = false;
    if (!FieldTools.isTable(this.mTableField))
      needGetTemplate = FieldTools.checkNeedGetTemplate(this.tableLineFieldList); 
    if (needGetTemplate) {
      // The return defers checkChildFields until the template request's callback, so the chain
      // continues only after the template arrives.
      getNewTemplates(this.currentCrfSection);
      return;
    } 
    checkChildFields();
  }

  /**
   * The no-fetch branches hide the wait dialog because this method is also reached from
   * getNewTemplates' callbacks, whose dialog is still showing. An empty row field list skips the
   * child check entirely.
   */
  private void checkChildFields() {
    boolean needGetChild = false;
    if (!this.tableLineFieldList.isEmpty()) {
      if (!FieldTools.isTable(this.mTableField))
        needGetChild = FieldTools.checkNeedGetChildSection(this.tableLineFieldList); 
      if (needGetChild) {
        getChildSection(this.currentCrfSection);
      } else {
        hideWaitDialog();
        startDraw();
      } 
    } else {
      hideWaitDialog();
      startDraw();
    } 
  }

  /**
   * Draws the single current row with the current templates and fields. The element type must be
   * non-null.
   */
  private synchronized void startDraw() {
    this.drawClient = DrawClient.getInstance(this);
    this.drawClient.setCrfTemplate(this.mCrfTemplates);
    List<CrfSection> sectionList = new ArrayList<>();
    sectionList.add(this.currentCrfSection);
    this.drawClient.setIsTable(this.mTableField.getElementType().equals("table"));
    this.drawClient.startDraw(this.contentContainer, this.tableLineFieldList, sectionList);
  }

  private void getNewTemplates(CrfSection mCrfSection) {
    showWaitDialog(R.string.tip_getting_table_template);
    // A row whose tableFieldId is 0 falls back to the table field's study CRF field id. For
    // example, tableFieldId 0 and a field id of 57 requests with 57.
    int fieldId = mCrfSection.getTableFieldId();
    if (fieldId == 0)
      fieldId = this.mTableField.getStudyCrfFieldId(); 
    TaskCrf.getInstance().getCrfTemplateLineDetail(mCrfSection
        .getStudyPatientId(), mCrfSection
        .getCrfId(), mCrfSection
        .getVisitId(), fieldId, mCrfSection
        .getRowId(), new MCallBack<CrfTemplates>() {
          // The wait dialog is not hidden here. checkChildFields hides it, or getChildSection
          // replaces it with its own.
          public void onResponse(CrfTemplates response, int id) {
            TableDetailActivity.this.mCrfTemplates = FieldTools.syncIds(response, TableDetailActivity.this.mCrfTemplates);
            TableDetailActivity.this.tableLineFieldList.clear();
            TableDetailActivity.this.tableLineFieldList.addAll(TableDetailActivity.this.mCrfTemplates.getFields());
            TableDetailActivity.this.checkChildFields();
          }

          // A failed template fetch still continues the chain, using the existing fields.
          public void onError(Call call, Exception e, int id) {
            TableDetailActivity.this.checkChildFields();
          }
        });
  }

  /**
   * Fetches this row's stored data by row id. The first returned section is merged by dealResult.
   * An empty reply or an error draws the row as it is.
   */
  private void getChildSection(CrfSection mCrfSection) {
    showWaitDialog(getString(R.string.tip_getting_table_detail));
    TaskCrf.getInstance().getCrfSectionLine(mCrfSection
        .getStudyPatientId(), mCrfSection
        .getCrfId(), mCrfSection
        .getVisitId(), mCrfSection
        .getTableFieldId(), mCrfSection
        .getRowId(), new ListCrfSectionCallBack() {
          public void onResponse(List<CrfSection> response, int id) {
            TableDetailActivity.this.hideWaitDialog();
            if (response != null && !response.isEmpty()) {
              TableDetailActivity.this.dealResult(TableDetailActivity.this.currentCrfSection, 
                  response.get(0));
            } else {
              TableDetailActivity.this.startDraw();
            } 
          }

          public void onError(Call call, Exception e, int id) {
            TableDetailActivity.this.hideWaitDialog();
            TableDetailActivity.this.startDraw();
          }
        });
  }
  /**
   * Copies children and field items from the result only when the server's list is non-empty, so
   * an empty list never erases the row's current data. For example, a result with no children and
   * four field items keeps the current children and takes the four items. Every path ends in
   * startDraw.
   */
  private void dealResult(CrfSection page_section, CrfSection mResultSection) {
    if (mResultSection == null) {
      startDraw();
      return;
    } 
    if (!isEmptyList(mResultSection.getChildren()))
      page_section.setChildren(mResultSection.getChildren()); 
    if (!isEmptyList(mResultSection.getFieldItems()))
      page_section.setFieldItems(mResultSection.getFieldItems()); 
    startDraw();
  }
  private boolean isEmptyList(List list) {
    return (list == null || list.isEmpty());
  }

  private void initTitle() {
    this.title.setTitleName(FieldTools.getFieldTitle(this.mTableField));
    // When the form is locked, back closes without the save prompt.
    this.title.setBackListener(-1, v -> {
          if (CrfInfo.getNotLocked()){
            customFinish();
          }else{
            finish();
          }
        });
    // The menu button is added only for an editable, unlocked row, never for a field that holds
    // only labels.
    if (!DrawClient.onlyLabelField(this.mTableField) &&
        CrfInfo.getNotLocked())
      this.title.setRightButton(R.drawable.selector_more, v -> TableDetailActivity.this.showMenuDialog()); 
  }
  @SuppressWarnings("unchecked")
  private void showMenuDialog() {
    boolean mAllowDeleteLine = this.mTableField.getSettings().getTableSettings().isAllowDeleteLine();
    if (mAllowDeleteLine && !this.mTableField.getSettings().getTableSettings().isAllowDeleteDefaultLine() && 
      !TextUtils.isEmpty(this.mTableField.getSettings().getDefaultValue()))
      try {
        List<DefaultColumn> defaultColumns = (List<DefaultColumn>)GsonUtil.getGson()
        
        .fromJson(this.mTableField.getSettings()
          .getDefaultValue(), (new TypeToken<List<DefaultColumn>>() {
          
          }).getType());
        if (defaultColumns.size() >= this.currentCrfSection.getRowIndex())
          mAllowDeleteLine = false; 
      } catch (Exception exception) {} 
    if (mAllowDeleteLine) {
      DialogManager.getInstance().showSheetMenu(this, getString(R.string.key_save), view -> doSave(), getString(R.string.key_delete), view -> doDelete());
    } else {
      DialogManager.getInstance().showMenuOne(this, getString(R.string.key_save), view -> doSave());
    }
  }

  /**
   * Asks the server to delete the row by patient, CRF, visit, row id and row table id. On code 1
   * the row is flagged deleted, its row index is cached under the current level, and the screen
   * closes. Any other code leaves the screen open and shows the server message.
   */
  private void doDelete() {
    showWaitDialog(R.string.tip_deleting);
    TaskCrf.getInstance().deleteTableLine(this.currentCrfSection
        .getStudyPatientId(), this.currentCrfSection
        .getCrfId(), this.currentCrfSection
        .getVisitId(), this.currentCrfSection
        .getRowId(), this.currentCrfSection
        .getRowTableId(), new MCallBack<BaseResult>() {
          public void onResponse(BaseResult response, int id) {

            TableDetailActivity.this.hideWaitDialog();
            if (response.getCallResult() == 1) {
              TableDetailActivity.this.currentCrfSection.setIsDeleted(true);
              CacheCrf.getIns().saveDelRowIndex(TableIdManager.getCurrentLevel(), TableDetailActivity.this.currentCrfSection.getRowIndex());
              ToastUtil.show(R.string.tip_delete_success);
              TableDetailActivity.this.finish();
              return;
            } 
            ToastUtil.show(response.getErrorMessage());
          }

          public void onError(Call call, Exception e, int id) {
            TableDetailActivity.this.hideWaitDialog();
            ToastUtil.show(R.string.tip_delete_fail);
          }
        });
  }

  /**
   * Level 1 saves through doSaveCurrent. Deeper levels cache the row under their level and close.
   */
  private void doSave() {
    if (TableIdManager.getCurrentLevel() == 1) {
      doSaveCurrent();
    } else {
      CacheCrf.getIns().saveSection(TableIdManager.getCurrentLevel(), this.currentCrfSection);
      finish();
    } 
  }

  /**
   * Strips the table section down to this row. Its children become just the current row, and its
   * field items are set to null. Change logs are kept only when its status is 5. The resulting
   * one-element list is serialized and passed on.
   */
  private void doSaveCurrent() {
    showWaitDialog(getString(R.string.tip_crf_data_uploading));
    List<CrfSection> sectionList = new ArrayList<>();
    this.mTableSection.getChildren().clear();
    this.mTableSection.getChildren().add(this.currentCrfSection);
    this.mTableSection.setFieldItems(null);
    sectionList.add(this.mTableSection);
    if (this.mTableSection.getStatus() != 5)
      FieldTools.clearChangeLogs(sectionList); 
    doSaveReal(GsonUtil.getGson().toJson(sectionList));
  }

  private void onSaveResult(String url, boolean status) {
    if (status) {
      doSaveReal(url);
    } else { hideWaitDialog(); }
  }

  /**
   * Caches the row under the current level, shows a success toast and closes.
   */
  private void doSaveReal(String sections) {
    CacheCrf.getIns().saveSection(TableIdManager.getCurrentLevel(), this.currentCrfSection);
    ToastUtil.show(R.string.tip_save_success);
    finish();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Key code 4 is the back key. While the form is locked, it falls through to the default
    // handling and closes without a prompt.
    if (keyCode == 4 && CrfInfo.getNotLocked()) {
      customFinish();
      return true;
    } 
    return super.onKeyDown(keyCode, event);
  }

  private void customFinish() {
    if (this.hasSave) {
      finish();
    } else {
      // A field that holds only labels has nothing to save, so it closes without the prompt.
      if (DrawClient.onlyLabelField(this.mTableField)) {
        finish();
        return;
      } 
      (new AlertDialog.Builder(this))
        .setTitle(getString(R.string.key_tip))
        .setMessage(R.string.key_save_confirm)
        .setPositiveButton(R.string.key_save, (dialog, which) -> doSave())
        .setNegativeButton(R.string.key_drop_save, 
          (dialog, which) -> finish())
        .setCancelable(true)
        .show();
    } 
  }

  protected void onDestroy() {
    // drawClient stays null if the screen is destroyed before loading reached startDraw.
    if (this.drawClient != null)
      this.drawClient.releaseMasterHub(); 
    super.onDestroy();
  }
}
