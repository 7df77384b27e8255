/*
 * Exercises the server-side data check that runs when rows picked from assessments are added to a
 * CRF table. The test first hand-adds a target row holding only its lesion number, then selects
 * every assessment row. It expects the check dialog to list that row's empty required cells.
 * Cancelling must leave the picker open and nothing saved on the server.
 */
package com.solmerel.edc.newclient;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfSection;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;
import com.solmerel.edc.modules.patient.crf.CrfScreen;
import com.solmerel.edc.newclient.widget.table.TableAddActivity;
import com.solmerel.edc.newclient.widget.table.TableSelectActivity;
import com.solmerel.edc.newclient.widget.table.TableWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's check of CRF data, where the app asks for it (rows picked from assessments). */
@RunWith(RobolectricTestRunner.class)
public class CheckCrfJobTest {
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // Screens are opened through CrfScreen with this user, study and ids; tearDown closes them
        // again before the server stops.
        CrfScreen.choose("zhangwei", "Zw123456", 10001, 0, 1001);
    }

    @After
    public void tearDown() {
        CrfScreen.closeAll();
        server.stop();
    }

    /** A hand-added target row with only its number, then the focus table's rows picked: the
     *  check reports the row's empty required cells (the form's own fields are not sent). */
    @Test
    public void emptyCellsOfTheSentRowsAreShownAndCancelKeepsTheRowsBack() throws Exception {
        CrfInputActivity a = CrfScreen.open(3, 0); // 第1次疗效评估 / 肿瘤评估, nothing filled in
        // The first TableWidget on the form is the target table that both adds go to.
        TableWidget target = TestSupport.views(a.findViewById(R.id.content), TableWidget.class).get(0);
        target.findViewById(R.id.add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_add_line).performClick();
        TableAddActivity add = CrfScreen.started(a, TableAddActivity.class);
        View form = add.findViewById(R.id.content_container);
        // The add form builds its fields asynchronously, so typing waits until the lesion-number
        // field exists.
        TestSupport.await(() -> CrfScreen.widget(form, "Tu_lesionsno") != null);
        CrfScreen.type(form, "Tu_lesionsno", "T9");
        add.findViewById(R.id.ut_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.firstMenu).performClick(); // 保存
        // Refocusing the CRF screen lets it pick up the row saved in the add screen before the
        // second add.
        CrfScreen.refocus(a);

        target.findViewById(R.id.add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_assessment_list).performClick();
        TableSelectActivity pick = CrfScreen.started(a, TableSelectActivity.class);
        pick.findViewById(R.id.tab_all).performClick();
        // The list becomes visible once the rows of the all tab arrive.
        TestSupport.await(() -> pick.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE);
        pick.findViewById(R.id.checkbox_all).performClick();
        pick.findViewById(R.id.ut_right).performClick();
        // Confirming the selection sends the rows for checking, and the answer comes back as an
        // AlertDialog.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message has one line per empty cell, then a blank line before the question whether
        // to save anyway. Only the hand-added row is reported, since the form's own empty fields
        // are not sent.
        assertEquals("靶病灶第1行器官不能为空\n靶病灶第1行最长径不能为空\n\n您确定要继续保存吗？",
                ((TextView) check.findViewById(android.R.id.message)).getText().toString());
        // Declining keeps the selection screen open.
        check.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(pick.isFinishing());
        // The server's stored section 1006/104 must still have no child rows, which shows that
        // cancel saved nothing.
        List<CrfSection> rows = CrfScreen.serverSections(1006, 104).get(0).getChildren();
        assertTrue(rows == null || rows.isEmpty());
    }
}
