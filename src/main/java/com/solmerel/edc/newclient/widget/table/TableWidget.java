/*
 * Shows a CRF table field as a list of row sections and lets the user add, edit, pick or auto-fill
 * rows. The rows are held in currentTableLines and allTableLines, which come from BaseTableWidget,
 * and every change ends with setTableListView rebuilding the adapter and renumbering rows. Each
 * row activity is started only after setting one of three resume flags. When the window next gains
 * focus, onWindowFocusChanged uses that flag to read the result from CacheCrf or SharedUtil, merge
 * it into the rows and call TableIdManager.levelDecrease. Auto-calculation and last-assessment
 * requests go through TaskCrfWidget behind a non-cancelable wait dialog and a busy flag.
 */
package com.solmerel.edc.newclient.widget.table;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.AutoAssessment;
import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.InspectionItem;
import com.galnevan.library.data.bean.TableFieldSettings;
import com.galnevan.library.data.params.AssessmentParamAuto;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.data.cache.CacheCrf;
import com.solmerel.edc.http.result.ListCrfSectionCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.http.taskiml.TaskCrfWidget;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.newclient.widget.base.BaseTableWidget;
import com.solmerel.edc.newclient.widget.table.adapter.TableLineAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.dialog.WaitDialog;

/**
 * Description: tableWidget
 */

public class TableWidget extends BaseTableWidget implements View.OnClickListener {

  // 跳转去选择结果的key
  public static final String DATA_ASSESSMENT_LIST = "table_select_data";

  /**
   * Assigned in setData and read by onClick, so setData must run before the add button is tapped.
   */
  private TableFieldSettings tableSettings;

  private ListView mTableListView;
  private TableLineAdapter mTableAdatper;
  private TextView addTableView;

  /**
   * Busy flags that drop repeat taps while a request is in flight; each request callback clears
   * its flag on both success and error.
   */
  private boolean gettingAssessmentAuto = false;
  private boolean gettingAssessmentLast = false;


  /**
   * Passed to the adapter, so tapping a row's detail opens the detail activity for that list
   * position.
   */
  TableDetailClickListener mDetailClickListener = position -> {
    startTableDetailActivity(position);
  };


  public TableWidget(Context context) {
    super(context);
  }

  public TableWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  @Override
  protected void initView(Context context) {
    // Inflated with attachToRoot true, so the widget itself is the parent and the views below can
    // be found on it directly.
    LayoutInflater.from(context).inflate(R.layout.widget_table, this, true);

    bTitleView = findViewById(R.id.widget_title_tv);

    bQueryImg = findViewById(R.id.widget_query_img);

    addTableView = findViewById(R.id.add);

    mTableListView = findViewById(R.id.listview);

    addTableView.setOnClickListener(this);

  }

  @Override
  public void setData(CrfField crfField, CrfSection mCrfSection) {
    super.setData(crfField, mCrfSection);
    // The list is rebuilt before tableSettings is read; showAdd below depends on tableSettings.
    setTableListView(crfField);
    tableSettings = crfField.getSettings().getTableSettings();
    // The add button shows only when the CRF is not locked and at least one of the four add paths
    // is enabled; a locked CRF always hides it.
    if (CrfInfo.getNotLocked()) {
      if (tableSettings.isAllowAddLine()
          || tableSettings.isShowAutoCalculateButton()
          || tableSettings.isShowLastAssessmentButton()
          || tableSettings.isShowSelectFromFocusTableButton()) {
        showAdd(true);
      } else {
        showAdd(false);
      }
    } else {
      showAdd(false);
    }

  }


  private void setTableListView(CrfField crfField) {
    // With no child field definitions no adapter is built, and the list keeps whatever adapter it
    // had.
    if (crfField.getChildren() == null || crfField.getChildren().size() == 0) {
      return;
    }
    mTableAdatper = new TableLineAdapter(mContext, mCrfField, currentTableLines);
    // 按当前顺序重新设置行号
    int size = currentTableLines.size();
    // Row indexes are rewritten as 1..size in list order, so after row 2 of 3 is deleted the
    // former row 3 becomes 2. Add, edit and delete handling all match rows by this index.
    for (int i = 0; i < size; i++) {
      CrfSection secction = currentTableLines.get(i);
      secction.setRowIndex(i + 1);
    }
    mTableAdatper.setDetailListener(mDetailClickListener);
    mTableListView.setAdapter(mTableAdatper);
    // The ListView is given the full height of its rows instead of scrolling on its own.
    setListViewHeightBasedOnChildren(mTableListView);
  }




  @Override
  protected void createDefaultLineByInspection(List<InspectionItem> inspectionItems) {
    super.createDefaultLineByInspection(inspectionItems);
    // Rebuilds the list so the default rows created by the base class appear.
    setTableListView(mCrfField);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.add:
        // Only when add-line is the sole enabled option does the tap open the add activity
        // directly; if, for example, add-line and auto-calculate are both on, the menu is shown
        // instead.
        if (tableSettings.isAllowAddLine() && !tableSettings.isShowAutoCalculateButton()
            && !tableSettings.isShowLastAssessmentButton() && !tableSettings
            .isShowSelectFromFocusTableButton()) {
          startAddLine();
        } else {
          onClickMenu();
        }
        break;
    }
  }

  /**
   * 显示添加方式的菜单
   */

  public void onClickMenu() {
    TableFieldSettings settings = mCrfField.getSettings().getTableSettings();
    // Each menu callback forwards to the matching method of this widget; cancel does nothing.
    TableMenuDialog menuDialog = new TableMenuDialog(mContext, settings, effectiveBaseFlag);
    menuDialog.setMenuListener(new TableMenuDialog.TableMenuListener() {
      @Override
      public void assessmentAuto() {
        TableWidget.this.assessmentAuto();
      }

      @Override
      public void assessmentLast() {
        TableWidget.this.assessmentLast();
      }

      @Override
      public void assessmentList() {
        TableWidget.this.assessmentList();
      }

      @Override
      public void addLine() {
        TableWidget.this.startAddLine();
      }

      @Override
      public void cancel() {

      }
    });
    menuDialog.show();
  }

  /**
   * 自动计算
   */
  private synchronized void assessmentAuto() {
    // The synchronized method and the flag together drop a second request; every exit path below
    // resets the flag.
    if (gettingAssessmentAuto) {
      return;
    }
    gettingAssessmentAuto = true;
    AssessmentParamAuto mAssessmentParamAuto = null;
    try {
      // A NullPointerException while building the parameters is reported as a data error and
      // leaves the parameters null, so the method resets the flag and returns.
      mAssessmentParamAuto = TaskCrfWidget.getAssessmentParamsAuto(mCrfSection);
    } catch (NullPointerException e) {
      ToastUtil.show(R.string.data_error);
    }
    if (mAssessmentParamAuto == null) {
      gettingAssessmentAuto = false;
      return;
    }
    final WaitDialog dialog = new WaitDialog(mContext);
    dialog.setTipStr(R.string.key_assessment_auto_calculating);
    // The dialog cannot be dismissed by the user and is closed only by the request callbacks.
    dialog.setCancelable(false);
    dialog.show();
    TaskCrfWidget.getInstance()
        .autoAssessment(mAssessmentParamAuto, new MCallBack<AutoAssessment>() {
          @Override
          public void onResponse(AutoAssessment response, int id) {
            gettingAssessmentAuto = false;
            dialog.cancel();
            if (autoAssessmentResultCall != null && response != null) {
              // The result is forwarded only if at least one of T, N, M, Z or result is non-empty
              // and a result listener is set; otherwise the same toast as an error is shown.
              if ((!TextUtils.isEmpty(response.getT())) || (!
                  TextUtils.isEmpty(response.getN()))
                  || (!TextUtils.isEmpty(response.getM())) || (!
                  TextUtils.isEmpty(response.getZ())) || (!
                  TextUtils.isEmpty(response.getResult()))) {
                autoAssessmentResultCall.onAutoResult(response);
              } else {
                ToastUtil.show(R.string.key_assessment_auto_result_null);
              }

            } else {
              ToastUtil.show(R.string.key_assessment_auto_result_null);
            }
          }

          @Override
          public void onError(Call call, Exception e, int id) {
            gettingAssessmentAuto = false;
            dialog.cancel();
            ToastUtil.show(R.string.key_assessment_auto_result_null);
          }
        });
  }

  /**
   * 上次结果
   */
  private synchronized void assessmentLast() {
    // Same guard as auto-calculation: a tap while a request is pending is ignored.
    if (gettingAssessmentLast) {
      return;
    }
    gettingAssessmentLast = true;
    final WaitDialog dialog = new WaitDialog(mContext);
    dialog.setTipStr(R.string.key_assessment_last_getting);
    dialog.setCancelable(false);
    dialog.show();
    // The request uses the patient id from RefreshManager and the parameters from
    // getAssessmentParamsLast.
    TaskCrfWidget.getInstance()
        .getAssessmentLast(RefreshManager.getIns().getPatientId(), getAssessmentParamsLast(),
            new ListCrfSectionCallBack() {
              @Override
              public void onResponse(List<CrfSection> response, int id) {
                dialog.cancel();
                gettingAssessmentLast = false;
                if (response != null && !response.isEmpty()) {
                  List<CrfSection> mCrfSections;
                  // packageTableData merges the returned rows with the current ones, and the
                  // merged list then replaces the current rows.
                  mCrfSections = TableSelectActivity
                      .packageTableData(mCrfSection, currentTableLines, mCrfField, response);

                  // The current rows are removed from allTableLines and cleared before addLines
                  // adds the merged rows. The list is rebuilt afterwards so the new rows are
                  // renumbered.
                  allTableLines.removeAll(currentTableLines);
                  currentTableLines.clear();
                  addLines(mCrfSections);
                  setTableListView(mCrfField);
                } else {
                  ToastUtil.show(R.string.key_assessment_last_empty);
                }
              }

              @Override
              public void onError(Call call, Exception e, int id) {
                dialog.cancel();
                gettingAssessmentLast = false;
                ToastUtil.show(R.string.key_assessment_last_empty);
              }
            });
  }

  /**
   * 获取上次结果的参数
   */
  private HashMap<String, String> getAssessmentParamsLast() {
    // Builds rowId from the section, lesionType from the default value of the first child field
    // with id Tu_lesionsasstype, and evaluationDate from the first field item with id
    // Rs_evaluationdate. A key with no matching field is left out of the map.
    HashMap<String, String> mHashMap = new HashMap<>();
    mHashMap.put("rowId", String.valueOf(mCrfSection.getRowId()));
    if (mCrfField.getChildren() != null) {
      for (CrfField mCrfField : mCrfField.getChildren()) {
        if ("Tu_lesionsasstype".equals(mCrfField.getFieldId())) {
          mHashMap.put("lesionType", mCrfField.getSettings().getDefaultValue());
          break;
        }
      }
    }
    for (FieldItemsEntity entity : mCrfSection.getFieldItems()) {
      if ("Rs_evaluationdate".equals(entity.getFieldId())) {
        mHashMap.put("evaluationDate", entity.getValue());
        break;
      }
    }

    return mHashMap;
  }


  /**
   * 从现有评估中获取
   */
  private synchronized void assessmentList() {
    // Ignored while a previous selection is still pending. The flag is set after launch, and the
    // result is read back in onWindowFocusChanged under DATA_ASSESSMENT_LIST.
    if (resumeAssessmentList) {
      return;
    }
    Intent intent = new Intent(mContext, TableSelectActivity.class);
    intent.putExtra("table_section", mCrfSection);
    intent.putExtra("table_field", mCrfField);
    intent.putExtra("table_line_sections", (Serializable) currentTableLines);
    if (crfTemplates != null) {
      intent.putExtra("table_templates", crfTemplates);
    }
    mContext.startActivity(intent);
    resumeAssessmentList = true;
  }

  /**
   * Each flag is set when its activity starts, blocks a repeated launch, and is cleared by the
   * next focus gain, which processes that activity's result. Only one flag is handled per focus
   * gain, checked in the order add, edit, list.
   */
  boolean resumeAddLine = false;
  boolean resumeEditLine = false;
  boolean resumeAssessmentList = false;


  public synchronized void startTableDetailActivity(int position) {
    if (resumeEditLine) {
      return;
    }
    //请检查传递的值
    if (position > currentTableLines.size() - 1) {
      // A position past the last row shows a data error and launches nothing.
      ToastUtil.show(R.string.data_error);
    } else {
      Intent intent = new Intent(mContext, TableDetailActivity.class);
      intent.putExtra("table_section", mCrfSection);
      intent.putExtra("table_field", mCrfField);
      intent.putExtra("table_line_fields", (Serializable) crfFieldLines);
      if (crfTemplates != null) {
        intent.putExtra("table_templates", crfTemplates);
      }
      CrfSection section = currentTableLines.get(position);
      // A row whose rowId or rowIndex is 0 gets both set to 1 before it is passed on.
      if (section.getRowId() == 0 || section.getRowIndex() == 0) {
        section.setRowId(1);
        section.setRowIndex(1);
      }
      doDetail(intent, section);

    }
  }

  private void doDetail(Intent intent, CrfSection section) {
    // Set before the launch so the next focus gain is handled as an edit.
    resumeEditLine = true;
    intent.putExtra("table_line_section", section);
    mContext.startActivity(intent);

  }

  public synchronized void startAddLine() {
    //判断是否正在进行活动切换 debouding
    if (resumeAddLine) {
      return;
    }
    // IsAddLine stays true while the add activity is open; every focus gain resets it to false.
    SharedUtil.getIns().putBoolean("IsAddLine", true);
    Intent intent = new Intent(mContext, TableAddActivity.class);
    intent.putExtra("table_section", mCrfSection);
    intent.putExtra("table_field", mCrfField);
    intent.putExtra("table_line_fields", (Serializable) crfFieldLines);
    if (crfTemplates != null) {
      intent.putExtra("table_templates", crfTemplates);
    }
    // 新行号为最后一行的行号加一
    if (currentTableLines.isEmpty()) {
      // The new line number is the last row's index plus one, so rows 1..3 give 4 and an empty
      // table gives 1.
      intent.putExtra("new_line_no", 1);
    } else {
      intent.putExtra("new_line_no",
          currentTableLines.get(currentTableLines.size() - 1).getRowIndex() + 1);
    }
    resumeAddLine = true;
    mContext.startActivity(intent);
  }


  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Focus loss is ignored; only regaining focus processes a returned result.
    if (!hasFocus) {
      return;
    }
    SharedUtil.getIns().putBoolean("IsAddLine", false);
    if (resumeAddLine) {
      resumeAddLine = false;
      // The row saved by the add activity is read from CacheCrf at TableIdManager's current level,
      // and the level is decreased afterwards whether or not a row was found.
      CrfSection mSection = CacheCrf.getIns().getSection(TableIdManager.getCurrentLevel());
      System.out.println("IsAddLine set AddLine:" + SharedUtil.getIns().getBoolean("IsAddLine"));

      if (mSection != null) {
        // A null section means nothing was saved, so the list stays unchanged.
        addLine(mSection);
        setTableListView(mCrfField);
      }
      TableIdManager.levelDecrease();
    } else if (resumeEditLine) {

      resumeEditLine = false;
      // The edited row is found by row index, and only its field items are replaced.
      CrfSection section = CacheCrf.getIns().getSection(TableIdManager.getCurrentLevel());
      if (section != null) {
        for (int i = 0; i < currentTableLines.size(); i++) {
          if (currentTableLines.get(i).getRowIndex() == section.getRowIndex()) {
            currentTableLines.get(i).setFieldItems(section.getFieldItems());
            break;
          }
        }
        setTableListView(mCrfField);
      }

      // A deleted row index of 0 means no deletion. Any other value removes the row with that
      // index from both lists, and this check runs in the same pass as the edit update.
      int delRowIndex = CacheCrf.getIns().getDelRowIndex(TableIdManager.getCurrentLevel());

      if (delRowIndex != 0) {
        for (int i = 0; i < currentTableLines.size(); i++) {
          if (currentTableLines.get(i).getRowIndex() == delRowIndex) {
            allTableLines.remove(currentTableLines.get(i));

            currentTableLines.remove(i);
            break;
          }
        }
        setTableListView(mCrfField);
      }
      TableIdManager.levelDecrease();
    } else if (resumeAssessmentList) {

      resumeAssessmentList = false;
      // An empty value means nothing was selected, so only the level is decreased.
      String tableSelectData = SharedUtil.getIns().getString(DATA_ASSESSMENT_LIST);
      if (TextUtils.isEmpty(tableSelectData)) {
        TableIdManager.levelDecrease();
        return;
      }
      // Cleared before use so the same selection is not applied on a later focus gain.
      SharedUtil.getIns().clear(DATA_ASSESSMENT_LIST);
      // Gson needs the TypeToken to keep the ArrayList<CrfSection> element type when parsing the
      // JSON.
      List<CrfSection> selectData = GsonUtil.getGson().fromJson(tableSelectData,
          new TypeToken<ArrayList<CrfSection>>() {
          }.getType());
      List<CrfSection> mCrfSections = TableSelectActivity
          .packageTableData(mCrfSection, currentTableLines, mCrfField, selectData);
      allTableLines.removeAll(currentTableLines);
      currentTableLines.clear();
      addLines(mCrfSections);
      setTableListView(mCrfField);
      TableIdManager.levelDecrease();
    }
  }


  public void showAdd(boolean show) {
    if (show) {
      addTableView.setVisibility(VISIBLE);
    } else {
      addTableView.setVisibility(GONE);
    }
  }

  /**
   * 根据ListView 里额item布局的高度总和设置ListView的高度
   *
   * @param listView
   */

  public void setListViewHeightBasedOnChildren(ListView listView) {

    // 获取listView的的adapter

    ListAdapter listAdapter = listView.getAdapter();

    //如果没有设置数据 则为空

    if (listAdapter == null) {
      return;
    }

    //初始化高度

    int totalHeight = 0;

    // The height is the sum of each row's measured height plus one divider between each pair of
    // rows. For example, 3 rows of 40 px with a 1 px divider give 122; an empty adapter gives 0.
    int count = listAdapter.getCount();

    // 获取listView中所有item布局之和

    for (int i = 0; i < count; i++) {
      View listItem = listAdapter.getView(i, null, listView);

      // measure(0, 0) passes UNSPECIFIED specs for both dimensions, so each item reports its
      // natural height.
      listItem.measure(0, 0);

      totalHeight = totalHeight + listItem.getMeasuredHeight();

    }

    ViewGroup.LayoutParams params = listView.getLayoutParams();

    //将item所有布局的实际高度 加上 分割线的高度

    params.height = totalHeight +

        (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));

    //设置Layout 参数

    listView.setLayoutParams(params);

  }

  @Override
  protected void actionType(String actionType, boolean isAction) {
    // For show and hide, the rule result sets every row's status to 2 or 0 and sets visibility to
    // match. Enable only toggles enabled state. Disable sets status 0 when active and 1 otherwise,
    // and enables the widget inversely. Unknown action types do nothing.
    switch (actionType) {
      case "show":
        //一次针对definition显示处理会覆盖其下的answer status的
        if (isAction) {
          for (CrfSection section : currentTableLines) {
            section.setStatus(2);
          }
          this.setVisibility(VISIBLE);
        } else {
          for (CrfSection section : currentTableLines) {
            section.setStatus(0);
          }
          this.setVisibility(GONE);
        }
        break;
      case "hide":
        if (isAction) {
          for (CrfSection section : currentTableLines) {
            section.setStatus(2);
          }
          this.setVisibility(GONE);
        } else {
          for (CrfSection section : currentTableLines) {
            section.setStatus(0);
          }
          this.setVisibility(VISIBLE);
        }
        break;
      case "enable":
        setEnables(this, isAction);
        break;
      case "disable":
        for (CrfSection section : currentTableLines) {
          section.setStatus(isAction ? 0 : 1);
        }
        setEnables(this, !isAction);
        break;
      default:
        break;
    }
  }

  private void checkRowId(Intent intent, int index) {
    // Requests this patient's section lines for the CRF and visit. A null or empty response, or a
    // first section with no children, shows a toast and opens nothing; otherwise the first
    // section's children refresh the rows.
    TaskCrf.getInstance().getCrfSectionLine(mCrfSection.getStudyPatientId(), mCrfSection.getCrfId(),
        mCrfSection.getVisitId(), 0, 0, new ListCrfSectionCallBack() {
          @Override
          public void onResponse(List<CrfSection> response, int id) {
            if (response == null || response.isEmpty() || response.get(0).getChildren() == null) {
              ToastUtil.show(R.string.tip_refresh_rowid_fail);
              return;
            }
            refreshTableLine(response.get(0).getChildren(), intent, index);
          }

          @Override
          public void onError(Call call, Exception e, int id) {
            ToastUtil.show("获取失败");
          }
        });
  }

  private void refreshTableLine(List<CrfSection> crfSections, Intent intent, int index) {

    // Each current row takes field items and row id from the server row with the same
    // rowFieldCode, rowTableId and rowIndex. The matched server row is removed so it cannot match
    // a later row, and the break right after the removal ends the inner loop before it continues
    // iterating.
    for (CrfSection section : currentTableLines) {

      for (CrfSection newSection : crfSections) {

        if (newSection.getRowFieldCode().equals(section.getRowFieldCode())
            && newSection.getRowTableId().equals(section.getRowTableId())
            && newSection.getRowIndex() == section.getRowIndex()) {

          section.setFieldItems(newSection.getFieldItems());
          section.setRowId(newSection.getRowId());
          crfSections.remove(newSection);
          break;
        }
      }
    }
    // index must point to an existing row in currentTableLines when the refresh finishes.
    doDetail(intent, currentTableLines.get(index));
  }

}
