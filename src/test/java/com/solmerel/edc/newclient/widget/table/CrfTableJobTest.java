/*
 * Drives the CRF input screen under Robolectric against a local StudyServer to check the table
 * fields: rows listed from the server, added on TableAddActivity, edited and deleted on
 * TableDetailActivity, filled from an inspection package, merged from the last assessment and
 * picked on TableSelectActivity. The screen tests open a page with CrfScreen.open, act through
 * clicks on its views, read the tables back through table() and rows(), and, where data must be
 * stored, read the server's saved sections through CrfScreen.serverSections. setUp runs before
 * each test and tearDown closes the screens before the server stops; the last test calls
 * FieldTools directly with no screen.
 */
package com.solmerel.edc.newclient.widget.table;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;
import com.solmerel.edc.newclient.draw.FieldTools;
import com.solmerel.edc.modules.patient.crf.CrfScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;

/** Table rows shown, added, edited, deleted and picked, reaching the server with the CRF save. */
@RunWith(RobolectricTestRunner.class)
public class CrfTableJobTest {
    /**
     * A new server for each test, started in setUp and stopped in tearDown; saves and deletes made
     * by the tests are checked through CrfScreen.serverSections.
     */
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test: the singletons are reset before a new server starts and before
        // CrfScreen.choose is called.
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        CrfScreen.choose("zhangwei", "Zw123456", 10001, 0, 1001);
    }

    @After
    public void tearDown() {
        // Closes every screen the test opened before the server is stopped.
        CrfScreen.closeAll();
        server.stop();
    }

    /** The cells of a table's rows as "key value" texts, one list per row. */
    static List<String> rows(View table) {
        // Builds one string per list position by joining the texts of all TextViews under the
        // row's layout_cell with no separator, so a history row with three cells gives
        // "疾病名称：高血压是否患有：未填写确诊年份：未填写"; rows come from the adapter, so positions outside the visible
        // children are counted too.
        List<String> out = new ArrayList<>();
        ListView list = table.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Position i reuses child i as convertView when that many children exist; otherwise
            // the adapter builds a new row view.
            View row = list.getAdapter().getView(i, i < list.getChildCount() ? list.getChildAt(i) : null, list);
            StringBuilder sb = new StringBuilder();
            for (TextView t : TestSupport.views(row.findViewById(R.id.layout_cell), TextView.class)) {
                sb.append(t.getText());
            }
            out.add(sb.toString());
        }
        return out;
    }

    static View table(Activity a, String fieldId) {
        // Searches every TableWidget under R.id.content and matches the field id of its CrfField;
        // the first match is returned.
        for (TableWidget t : TestSupport.views(a.findViewById(R.id.content), TableWidget.class)) {
            if (fieldId.equals(t.getTableCrfField().getFieldId())) {
                return t;
            }
        }
        // A missing table fails the test with the field id in the message.
        throw new AssertionError("no table " + fieldId);
    }

    @Test
    public void addAndEditRowsReachTheServerWithTheCrfSave() throws Exception {
        CrfInputActivity a = CrfScreen.open(0, 1); // 一般情况: 既往疾病 (3 default rows), 合并用药
        // The first default history row before any edit; the same string, with only its second
        // cell changed, is checked after the edit below.
        assertEquals("疾病名称：高血压是否患有：未填写确诊年份：未填写", rows(table(a, "T_history")).get(0));

        // Add on the drug table starts TableAddActivity directly, unlike the assessment tables
        // further down, where it first shows a dialog.
        table(a, "T_drug").findViewById(R.id.add).performClick();
        TableAddActivity add = CrfScreen.started(a, TableAddActivity.class);
        // The form's widgets appear asynchronously, so the test waits for the Cm_name widget
        // before typing into it.
        TestSupport.await(() -> CrfScreen.widget(add.contentContainer, "Cm_name") != null);
        CrfScreen.type(add.contentContainer, "Cm_name", "阿司匹林");
        // ut_right opens a dialog; on the add screen its save item has the id firstMenu.
        add.findViewById(R.id.ut_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.firstMenu).performClick(); // 保存
        assertEquals(true, add.isFinishing());
        // refocus is called before the table is read, so the CRF screen shows the row returned
        // from the add screen.
        CrfScreen.refocus(a);
        // Exactly one drug row, its text starting with the typed name; startsWith is used because
        // later cells follow.
        assertEquals(1, rows(table(a, "T_drug")).size());
        assertEquals(true, rows(table(a, "T_drug")).get(0).startsWith("药物名称：阿司匹林"));

        ((ListView) table(a, "T_history").findViewById(R.id.listview)).getAdapter().getView(0, null, null)
                .findViewById(R.id.details).performClick();
        // The row view built by getView(0, null, null) is detached from the list, yet its details
        // button still starts TableDetailActivity for list position 0.
        TableDetailActivity edit = CrfScreen.started(a, TableDetailActivity.class);
        TestSupport.await(() -> CrfScreen.widget(edit.contentContainer, "Hd_has") != null);
        // Clicks the first RadioButton of Hd_has; the row then shows 是 in place of 未填写, and the
        // server later holds the value "1".
        TestSupport.views(CrfScreen.widget(edit.contentContainer, "Hd_has"), android.widget.RadioButton.class).get(0).performClick();
        edit.findViewById(R.id.ut_right).performClick();
        // On the detail screen the save item is looked up as menu_first, not firstMenu as on the
        // add screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_first).performClick(); // 保存
        CrfScreen.refocus(a);
        assertEquals("疾病名称：高血压是否患有：是确诊年份：未填写", rows(table(a, "T_history")).get(0));

        // save_temp sends the CRF with its table rows and finishes the screen; the test waits for
        // that finish before asking the server.
        a.findViewById(R.id.save_temp).performClick();
        TestSupport.await(a::isFinishing);
        // The saved rows are the children of the first section: 4 = the 3 default history rows +
        // the 1 added drug row.
        List<CrfSection> saved = CrfScreen.serverSections(1008, 101).get(0).getChildren();
        assertEquals(4, saved.size());
        for (CrfSection row : saved) {
            // List position 0 is expected on the server at rowIndex 1, so the edited row is found
            // by its table code and that index.
            if ("T_history".equals(row.getRowFieldCode()) && row.getRowIndex() == 1) {
                assertEquals("1", CrfScreen.item(row, "Hd_has").getValue());
            } else if ("T_drug".equals(row.getRowFieldCode())) {
                assertEquals("阿司匹林", CrfScreen.item(row, "Cm_name").getValue());
            }
        }
    }

    @Test
    public void deleteRowRemovesItOnTheServer() throws Exception {
        CrfInputActivity a = CrfScreen.open(0, 1);
        table(a, "T_drug").findViewById(R.id.add).performClick();
        TableAddActivity add = CrfScreen.started(a, TableAddActivity.class);
        TestSupport.await(() -> CrfScreen.widget(add.contentContainer, "Cm_name") != null);
        CrfScreen.type(add.contentContainer, "Cm_name", "阿司匹林");
        add.findViewById(R.id.ut_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.firstMenu).performClick();
        CrfScreen.refocus(a);
        // This first part only stores a drug row on the server, so the second screen has a row to
        // load and delete.
        a.findViewById(R.id.save_temp).performClick();
        TestSupport.await(a::isFinishing);

        // A second CRF screen reads the rows back from the server; the delete is done on it.
        CrfInputActivity again = CrfScreen.open(0, 1);
        ((ListView) table(again, "T_drug").findViewById(R.id.listview)).getAdapter().getView(0, null, null)
                .findViewById(R.id.details).performClick();
        TableDetailActivity edit = CrfScreen.started(again, TableDetailActivity.class);
        TestSupport.await(() -> CrfScreen.widget(edit.contentContainer, "Cm_name") != null);
        edit.findViewById(R.id.ut_right).performClick();
        TextView delete = ShadowDialog.getLatestDialog().findViewById(R.id.secondMenu);
        // The label is checked before the click, so a change in the dialog's item order fails here
        // instead of clicking another item.
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        // The delete finishes the detail screen asynchronously, hence the wait.
        TestSupport.await(edit::isFinishing);
        CrfScreen.refocus(again);
        assertEquals(0, rows(table(again, "T_drug")).size());
        // No save_temp follows the delete, so the drug row left the server through the delete
        // alone; only history rows remain.
        for (CrfSection row : CrfScreen.serverSections(1008, 101).get(0).getChildren()) {
            assertEquals("T_history", row.getRowFieldCode());
        }
    }

    @Test
    public void theCrfsInspectionPackageFillsTheEmptyDetailTableWithItsItems() throws Exception {
        CrfInputActivity a = CrfScreen.open(0, 4); // 基线期 / 实验室检查, package XCG
        // Opening this page fills the empty detail table asynchronously, so the test waits until
        // it holds 5 rows.
        TestSupport.await(() -> rows(table(a, "T_inspect_dtl")).size() == 5);
        List<String> rows = rows(table(a, "T_inspect_dtl"));
        // The first and the fifth row, matched by prefix because more cells follow.
        assertEquals(true, rows.get(0).startsWith("项目代码：WBC项目名称：白细胞计数结果：未填写单位：10^9/L参考范围：3.5-9.5"));
        assertEquals(true, rows.get(4).startsWith("项目代码：NEUT项目名称：中性粒细胞绝对值"));
    }

    @Test
    public void lastAssessmentRowsAreMergedAndSaved() throws Exception {
        CrfInputActivity a = CrfScreen.open(3, 0); // 第1次疗效评估 / 肿瘤评估
        table(a, "T_target").findViewById(R.id.add).performClick();
        // The dialog shown by add on T_target; menu_assessment_last merges rows into the table
        // without opening another screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_assessment_last).performClick();
        // The merge is asynchronous; 2 rows are expected, the first starting with lesion T1.
        TestSupport.await(() -> rows(table(a, "T_target")).size() == 2);
        assertEquals(true, rows(table(a, "T_target")).get(0).startsWith("病灶编号：T1"));
        a.findViewById(R.id.save_temp).performClick();
        TestSupport.await(a::isFinishing);
        List<CrfSection> saved = CrfScreen.serverSections(1006, 104).get(0).getChildren();
        assertEquals(2, saved.size());
        // Tu_ld "32" was never typed by the test, so it came into the table with the merged row.
        assertEquals("32", CrfScreen.item(saved.get(0), "Tu_ld").getValue());
    }

    @Test
    public void pickedAssessmentRowsAreCheckedAndSaved() throws Exception {
        CrfInputActivity a = CrfScreen.open(3, 0);
        table(a, "T_nontarget").findViewById(R.id.add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_assessment_list).performClick();
        // menu_assessment_list starts TableSelectActivity; tab_all switches its list, and the test
        // waits for recycler_view to show before checkbox_all checks every listed row.
        TableSelectActivity pick = CrfScreen.started(a, TableSelectActivity.class);
        pick.findViewById(R.id.tab_all).performClick();
        TestSupport.await(() -> pick.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE);
        pick.findViewById(R.id.checkbox_all).performClick();
        // 保存: checked on the server first; only the rows are sent, so the form's empty required
        // fields raise nothing and the rows are saved at once
        pick.findViewById(R.id.ut_right).performClick();
        // The pick screen finishes by itself after saving; no save_temp is clicked on the CRF
        // screen in this test.
        TestSupport.await(pick::isFinishing);
        List<CrfSection> saved = CrfScreen.serverSections(1006, 104).get(0).getChildren();
        // Checking all rows leaves 1 saved row on the server, NT1.
        assertEquals(1, saved.size());
        assertEquals("NT1", CrfScreen.item(saved.get(0), "Tu_lesionsno").getValue());
    }

    @Test
    public void aColumnWithoutSettingsGetsAnEmptyItem() {
        CrfField column = new CrfField();
        column.setFieldId("Cm_note");
        column.setElementType("text");
        // A column with only an id and an element type; its item's value must be "" and not null,
        // which assertEquals("", ...) would reject.
        FieldItemsEntity item = FieldTools.createFieldItem(column);
        assertEquals("", item.getValue());
    }
}
