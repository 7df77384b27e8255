/*
 * Fills CRF 1008 of study 10001 through each kind of field widget: typed text, date dialog, radio
 * and check options, year and month wheels, time pickers, a server-searched dropdown, a combo box
 * and three chained region screens. Each test saves with save_temp, waits for the form to finish,
 * then reads the section back from the server and compares each field's value and text. The third
 * test checks rules that show, hide, enable or disable fields depending on other fields' answers,
 * and values saved with no input. The tapValue, check and pick helpers drive the widgets, and
 * assertSaved checks the saved results.
 */
package com.solmerel.edc.modules.patient.crf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.FieldSelectOption;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.newclient.widget.field.YTD.WheelView;
import com.solmerel.edc.newclient.widget.field.region.RegionActivity;
import com.solmerel.edc.newclient.widget.field.region.RegionActivity2;
import com.solmerel.edc.newclient.widget.field.region.RegionActivity3;
import com.solmerel.edc.newclient.widget.field.select.combox.ComBoxListActivity;
import com.solmerel.edc.newclient.widget.field.select.dropdown.DropDownListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every field type writes the value and text that the save sends. */
@RunWith(RobolectricTestRunner.class)
public class CrfFieldsJobTest {
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // Every test starts with user zhangwei logged in and study 10001 chosen.
        CrfScreen.choose("zhangwei", "Zw123456", 10001, 0, 1001);
    }

    @After
    public void tearDown() {
        // Screens left open are closed before the server stops.
        CrfScreen.closeAll();
        server.stop();
    }

    private static void tapValue(View form, String fieldId) {
        // Tapping a field's value text opens that field's picker dialog or list screen.
        CrfScreen.widget(form, fieldId).findViewById(R.id.item_text_value).performClick();
    }

    private static void check(View form, String fieldId, String label) {
        ViewGroup w = CrfScreen.widget(form, fieldId);
        // Clicks the first CompoundButton whose text equals the label exactly; on a check box a
        // second click would clear it again. With no match it throws, naming the label.
        for (View v : w.getTouchables()) {
            if (v instanceof CompoundButton && label.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private static void assertSaved(CrfSection s, String fieldId, String value, String text) {
        FieldItemsEntity it = CrfScreen.item(s, fieldId);
        // Value and text are joined with a bar and compared at once, with the field id as the
        // message; for example, Gender must read 2|女.
        assertEquals(fieldId, value + "|" + text, it.getValue() + "|" + it.getText());
    }

    @Test
    public void typedAndPickedFieldsReachTheServer() throws Exception {
        CrfInputActivity a = CrfScreen.open(0, 1); // 一般情况 (CRF 1008): every field type
        View form = a.pager;
        CrfScreen.type(form, "History", "无特殊");
        tapValue(form, "Birthday");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so month 2 is March and the field saves
        // 1961-03-15.
        date.updateDate(1961, 2, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date callback before the next field is touched.
        shadowOf(getMainLooper()).idle();
        check(form, "Gender", "女");
        check(form, "Smoke", "吸烟");
        CrfScreen.type(form, "Smoke_years", "20");
        check(form, "Symptom", "咳嗽");
        // Both options stay checked, and the saved value and text are comma-joined: 1,99 and
        // 咳嗽,其他.
        check(form, "Symptom", "其他");
        tapValue(form, "Diag_ymd");
        WheelView year = ShadowDialog.getLatestDialog().findViewById(R.id.yearwheel);
        // Index 0 is UK and index 1 is 1950, so index 70 is 1950 + 69 = 2019.
        year.setCurrentItem(70); // UK, 1950, ... : 2019
        WheelView month = ShadowDialog.getLatestDialog().findViewById(R.id.monthwheel);
        month.setCurrentItem(0); // UK
        // With the month left at UK and no day picked, the field saves 2019-UK-UK.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        tapValue(form, "Visit_time");
        android.app.AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's three pickers are taken in view order as hour, minute and second, which
        // gives 09:30:05.
        List<NumberPicker> hms = TestSupport.views(time.getWindow().getDecorView(), NumberPicker.class);
        hms.get(0).setValue(9);
        hms.get(1).setValue(30);
        hms.get(2).setValue(5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        a.findViewById(R.id.save_temp).performClick();
        // The save returns asynchronously, so the test waits for the form to finish before asking
        // the server.
        TestSupport.await(a::isFinishing);

        // The first section of CRF 1008 at visit 101, read back from the server.
        CrfSection s = CrfScreen.serverSections(1008, 101).get(0);
        assertSaved(s, "History", "无特殊", "无特殊");
        assertSaved(s, "Birthday", "1961-03-15", "1961-03-15");
        assertSaved(s, "Gender", "2", "女");
        assertSaved(s, "Smoke", "1", "吸烟");
        assertSaved(s, "Smoke_years", "20", "20");
        assertSaved(s, "Symptom", "1,99", "咳嗽,其他");
        assertSaved(s, "Diag_ymd", "2019-UK-UK", "2019-UK-UK");
        assertSaved(s, "Visit_time", "09:30:05", "09:30:05");
    }

    private static void pick(android.app.Activity list, String name) {
        // Labels come from getItemName for option rows and from String.valueOf for any other row.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the region lists fill after a second
        ListView view = list.findViewById(R.id.listview);
        for (int i = 0; i < view.getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            String label = item instanceof FieldSelectOption ? ((FieldSelectOption) item).getItemName() : String.valueOf(item);
            if (name.equals(label)) {
                // The row view comes straight from the adapter, since the test runs no layout pass
                // that would create child views.
                view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void dropdownComboAndRegionScreensWriteValueAndText() throws Exception {
        CrfInputActivity a = CrfScreen.open(0, 1);
        View form = a.pager;
        tapValue(form, "Nation"); // 56 options: searched on the server
        DropDownListActivity nations = CrfScreen.started(a, DropDownListActivity.class);
        ((EditText) nations.findViewById(R.id.search_view)).setText("回");
        // Typing 回 narrows the server search to one row; picking before the count drops to 1 could
        // miss the row.
        TestSupport.await(() -> ((ListView) nations.findViewById(R.id.listview)).getCount() == 1);
        pick(nations, "回族");
        // The form is brought back after each child screen closes, before its widgets are read.
        CrfScreen.refocus(a);

        tapValue(form, "Dept");
        pick(CrfScreen.started(a, ComBoxListActivity.class), "胸外科");
        CrfScreen.refocus(a);
        // Picking 胸外科 makes Dept_doctor visible.
        assertEquals(View.VISIBLE, CrfScreen.widget(form, "Dept_doctor").getVisibility());
        tapValue(form, "Dept");
        ComBoxListActivity depts = CrfScreen.started(a, ComBoxListActivity.class);
        // On reopening, the first row is marked selected.
        assertTrue(((FieldSelectOption) ((ListView) depts.findViewById(R.id.listview)).getItemAtPosition(0)).isSelect());
        ((EditText) depts.findViewById(R.id.search_view)).setText("心内科");
        // Confirming typed text that is not an option saves it as both value and text, and
        // Dept_doctor hides again.
        depts.findViewById(R.id.ut_right).performClick();
        CrfScreen.refocus(a);
        assertEquals(View.GONE, CrfScreen.widget(form, "Dept_doctor").getVisibility());

        tapValue(form, "Province");
        // The region screen starts asynchronously, so the test waits for it before building it.
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        RegionActivity provinces = CrfScreen.started(a, RegionActivity.class);
        pick(provinces, "浙江省");
        // Each region level starts the next from the screen before it, and all three close once a
        // district is picked.
        RegionActivity2 cities = CrfScreen.started(provinces, RegionActivity2.class);
        pick(cities, "杭州市");
        RegionActivity3 districts = CrfScreen.started(cities, RegionActivity3.class);
        pick(districts, "西湖区");
        assertTrue(provinces.isFinishing() && cities.isFinishing() && districts.isFinishing());
        CrfScreen.refocus(a);
        // The field shows the three picks joined by spaces, but the save stores them as three
        // separate fields.
        assertEquals("浙江省 杭州市 西湖区", ((TextView) CrfScreen.widget(form, "Province").findViewById(R.id.item_text_value)).getText().toString());

        a.findViewById(R.id.save_temp).performClick();
        TestSupport.await(a::isFinishing);
        CrfSection s = CrfScreen.serverSections(1008, 101).get(0);
        // Nation saves the option's code as the value and its name as the text.
        assertSaved(s, "Nation", "03", "回族");
        assertSaved(s, "Dept", "心内科", "心内科");
        assertSaved(s, "Province", "浙江省", "浙江省");
        assertSaved(s, "City", "杭州市", "杭州市");
        assertSaved(s, "District", "西湖区", "西湖区");
    }

    @Test
    public void settingsAndRelatedActionsShowHideAndEnableFields() throws Exception {
        CrfInputActivity a = CrfScreen.open(0, 1);
        View form = a.pager;
        // Readonly_code is disabled and Not_display hidden, yet both are saved with values at the
        // end of this test.
        assertFalse(CrfScreen.widget(form, "Readonly_code").findViewById(R.id.et_editview).isEnabled());
        assertEquals(View.GONE, CrfScreen.widget(form, "Not_display").getVisibility());
        assertEquals(View.GONE, CrfScreen.widget(form, "Smoke_amount").getVisibility());
        check(form, "Smoke", "已戒烟");
        // Smoke_amount shows for 已戒烟 and hides again for 从不吸烟.
        assertEquals(View.VISIBLE, CrfScreen.widget(form, "Smoke_amount").getVisibility());
        check(form, "Smoke", "从不吸烟");
        assertEquals(View.GONE, CrfScreen.widget(form, "Smoke_amount").getVisibility());
        check(form, "Symptom", "咳嗽");
        assertEquals(View.GONE, CrfScreen.widget(form, "Symptom_other").getVisibility());
        check(form, "Symptom", "其他");
        assertEquals(View.VISIBLE, CrfScreen.widget(form, "Symptom_other").getVisibility());
        check(form, "Allergy", "有");
        // 有 enables the Allergy_desc box and hides Allergy_checked; 无 reverses both.
        assertTrue(CrfScreen.widget(form, "Allergy_desc").findViewById(R.id.et_editview).isEnabled());
        assertEquals(View.GONE, CrfScreen.widget(form, "Allergy_checked").getVisibility());
        check(form, "Allergy", "无");
        assertFalse(CrfScreen.widget(form, "Allergy_desc").findViewById(R.id.et_editview).isEnabled());
        assertEquals(View.VISIBLE, CrfScreen.widget(form, "Allergy_checked").getVisibility());

        a.findViewById(R.id.save_temp).performClick();
        TestSupport.await(a::isFinishing);
        CrfSection s = CrfScreen.serverSections(1008, 101).get(0);
        // No input touched Data_source, yet it is saved as APP.
        assertSaved(s, "Data_source", "APP", "APP");
        assertEquals("LC", CrfScreen.item(s, "Readonly_code").getValue());
        assertEquals("INT-001", CrfScreen.item(s, "Not_display").getValue());
    }
}
