/*
 * Checks fields that fill themselves. Some are computed in the app from other fields: birth date,
 * BMI, body surface area, length of stay and age. Others are answered by the local server: TNM
 * stage, linked option lists, the response assessment and the randomised arm. Helpers read a
 * field's value, set a date through its picker and choose an option by its display name in the
 * list screen a field opens. Each step refocuses the screen or idles the main looper so follow-on
 * updates land before the next assertion.
 */
package com.solmerel.edc.newclient.related.automatic;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.galnevan.library.data.bean.FieldSelectOption;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.modules.patient.RefreshManager;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;
import com.solmerel.edc.modules.patient.crf.CrfScreen;
import com.solmerel.edc.newclient.widget.field.select.combox.ComBoxListActivity;
import com.solmerel.edc.newclient.widget.field.select.dropdown.DropDownListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Fields filled in by the app from other fields or by the server. */
@RunWith(RobolectricTestRunner.class)
public class CrfAutoFieldsJobTest {
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        CrfScreen.closeAll();
        server.stop();
    }

    /**
     * Reads the value the form widget holds, not its displayed text.
     */
    private static String value(View form, String fieldId) {
        return CrfScreen.widget(form, fieldId).getValue();
    }

    private static void pickDate(View form, String fieldId, int y, int m, int d) {
        CrfScreen.widget(form, fieldId).findViewById(R.id.item_text_value).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so callers pass calendar months and 1 is taken
        // off here.
        date.updateDate(y, m - 1, d);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted date callback and any field recalculation it triggers.
        shadowOf(getMainLooper()).idle();
    }

    /** Picks an option in the dropdown or combo screen a field opens. */
    private static void choose(CrfInputActivity a, String fieldId, Class<? extends android.app.Activity> screen, String name) {
        CrfScreen.widget(a.findViewById(R.id.content), fieldId).findViewById(R.id.item_text_value).performClick();
        ListView list = CrfScreen.started(a, screen).findViewById(R.id.listview);
        // Options are matched by name, so tests do not depend on list order; if no option matches,
        // the test fails with the missing name.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((FieldSelectOption) list.getItemAtPosition(i)).getItemName())) {
                list.performItemClick(null, i, i);
                // Refocusing the CRF screen after the list screen picks an item is what brings the
                // choice back into the form.
                CrfScreen.refocus(a);
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    @Test
    public void identityBodyAndHospitalDatesFillTheirFields() throws Exception {
        CrfScreen.choose("zhangwei", "Zw123456", 10001, 0, 1001);
        CrfInputActivity general = CrfScreen.open(0, 1);
        CrfScreen.type(general.findViewById(R.id.content), "P04", "110101196103150011");
        // The expected date is the one held in digits 7 to 14 of the typed identity number,
        // 19610315.
        assertEquals("1961-03-15", value(general.findViewById(R.id.content), "Birthday"));
        general.finish();

        CrfInputActivity vital = CrfScreen.open(0, 2);
        View form = vital.findViewById(R.id.content);
        CrfScreen.type(form, "Io_height", "180");
        CrfScreen.type(form, "Io_weight", "81");
        // 81 kg over 1.80 m squared is 81 / 3.24 = 25.00.
        assertEquals("25.00", value(form, "Io_bmi"));
        // 2.01 equals the square root of 180 × 81 / 3600 = 4.05, rounded to two places.
        assertEquals("2.01", value(form, "Io_bsa"));
        vital.finish();

        CrfInputActivity stay = CrfScreen.open(1, 0); // 住院手术 / 住院信息
        form = stay.findViewById(R.id.content);
        pickDate(form, "Io_admissiondate", 2024, 1, 5);
        pickDate(form, "Io_dischargedate", 2024, 1, 20);
        // 5 to 20 January is 15 days apart, so the expected 16 counts both the admission day and
        // the discharge day.
        assertEquals("16", value(form, "Io_hospitalizationdays"));
        // Born 1961-03-15 and admitted 2024-01-05: the 2024 birthday has not yet come, so 2024 −
        // 1961 = 63, less one, gives 62.
        assertEquals("62", value(form, "Io_admissionage"));
    }

    @Test
    public void tnmStageAndLinkedOptionsComeFromTheServer() throws Exception {
        CrfScreen.choose("zhangwei", "Zw123456", 10001, 0, 1002);
        CrfInputActivity diagnosis = CrfScreen.open(0, 3); // 诊断与分期, empty
        choose(diagnosis, "Di_organ", DropDownListActivity.class, "右肺上叶"); // the only key of the disease
        choose(diagnosis, "Di_ct", DropDownListActivity.class, "T1a");
        choose(diagnosis, "Di_cn", DropDownListActivity.class, "N0");
        choose(diagnosis, "Di_cm", DropDownListActivity.class, "M0");
        View form = diagnosis.findViewById(R.id.content);
        // The stage comes from the server after the T, N and M choices, so the test waits for it.
        TestSupport.await(() -> "IA1".equals(value(form, "Di_ctnmperiod")));
        diagnosis.finish();

        CrfInputActivity lab = CrfScreen.open(0, 4); // 实验室检查
        choose(lab, "Te_type", DropDownListActivity.class, "肿瘤标志物");
        // The linked options arrive from the server after the type choice, so each poll opens the
        // name list again. The wait passes once the list holds two options with the expected one
        // second.
        TestSupport.await(() -> {
            CrfScreen.widget(lab.findViewById(R.id.content), "Te_name").findViewById(R.id.item_text_value).performClick();
            ListView names = CrfScreen.started(lab, ComBoxListActivity.class).findViewById(R.id.listview);
            return names.getCount() == 2 && "消化道肿瘤标志物".equals(((FieldSelectOption) names.getItemAtPosition(1)).getItemName());
        });
    }

    @Test
    public void autoAssessmentFillsTheResponseFields() throws Exception {
        CrfScreen.choose("zhangwei", "Zw123456", 10001, 0, 1001);
        CrfInputActivity a = CrfScreen.open(3, 0); // 第1次疗效评估; baseline: 32 + 18 mm
        View table = null;
        // Only the first table is kept; later tables are walked past.
        for (View t : TestSupport.views(a.findViewById(R.id.content), com.solmerel.edc.newclient.widget.table.TableWidget.class)) {
            table = table == null ? t : table; // 靶病灶 comes first
        }
        table.findViewById(R.id.add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_assessment_last).performClick();
        View target = table;
        // Picking the last assessment copies its rows in; the wait ends once the target table
        // lists two.
        TestSupport.await(() -> ((ListView) target.findViewById(R.id.listview)).getCount() == 2);
        table.findViewById(R.id.add).performClick();
        // The automatic assessment is asked for only after those rows are present, and the
        // server's answer fills the response fields.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_assessment_auto).performClick();
        View form = a.findViewById(R.id.content);
        TestSupport.await(() -> "SD".equals(value(form, "Rs_overall")));
        assertEquals("SD", value(form, "Rs_target"));
        assertEquals("0", value(form, "Rs_newlesion"));
    }

    @Test
    public void randomGroupingSavesThenTakesTheArmFromTheServer() throws Exception {
        CrfScreen.choose("liuna", "Ln123456", 10002, 2002, 1004); // system-randomised study
        CrfInputActivity a = CrfScreen.open(0, 3); // 筛选期 / 随机分组
        View form = a.findViewById(R.id.content);
        pickDate(form, "Rand_date", 2024, 4, 2);
        // Tapping the random-group button leads to both the arm shown in the form and the saved
        // section checked below; the wait ends when the arm reads A.
        CrfScreen.widget(form, "Armcode").findViewById(R.id.random_group).performClick();
        TestSupport.await(() -> "A".equals(value(form, "Armcode")));
        // The arm code also ends up in the RefreshManager singleton.
        assertEquals("A", RefreshManager.getIns().getArmCode());
        // The section saved on the server holds the picked date and the arm's display text.
        com.galnevan.library.data.bean.CrfSection saved = CrfScreen.serverSections(1102, 201).get(0);
        assertEquals("2024-04-02", CrfScreen.item(saved, "Rand_date").getValue());
        assertEquals("试验组(SOX+PD-1单抗)", CrfScreen.item(saved, "Armcode").getText());
    }
}
