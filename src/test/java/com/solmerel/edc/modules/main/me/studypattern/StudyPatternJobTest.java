/*
 * Drives the study-mode screens end to end under Robolectric against a local StudyServer, with
 * user zhangwei logged in and study LC picked on the study list before each test. Each test opens
 * StudyPatternActivity, or its per-site list, and taps a row. The choose helper builds the
 * ModeChoseActivity that the tap started, picks a pager page or presses back, and hands that
 * screen's result back to the list so the row's mode label refreshes. The assertions check the
 * label texts, the mode stored in the photo tag, the study and site ids held in RunDataIns, and
 * which home screen, if any, is started on leaving the list.
 */
package com.solmerel.edc.modules.main.me.studypattern;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modulehub.ModeChoseActivity;
import com.solmerel.edc.modulephoto.MainPhotoActivity;
import com.solmerel.edc.modules.study.StudyListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static com.solmerel.edc.modules.study.StudyChoiceJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the entry mode per study and site from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class StudyPatternJobTest {
    /**
     * Rows are found by exact text, so these must equal the study and site names the server
     * returns.
     */
    private static final String LC = "非小细胞肺癌", GC = "晚期胃癌", CRC = "结直肠癌", SITE2 = "上海瑞金医院";
    private StudyServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before the server starts, so session and database state from an
        // earlier test cannot reach this one.
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        TestSupport.login("zhangwei", "Zw123456");
        // The current study is LC, chosen on the study list; its home screen is open.
        Activity list = Robolectric.buildActivity(StudyListActivity.class,
                new Intent().putExtra("tag_from", FROM.LOGIN)).setup().get();
        // The study list fills asynchronously, and row returns null until the LC row exists, so
        // clicking earlier would fail.
        TestSupport.await(() -> row(list, R.id.recycler_view, LC) != null);
        row(list, R.id.recycler_view, LC).performClick();
        // The home screen is built from the intent the list started, so it gets the same extras as
        // a real launch.
        home = Robolectric.buildActivity(com.solmerel.edc.modules.MainActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        // The server is stopped after each test, before the next setUp starts a new one.
        server.stop();
    }

    /**
     * Reads the mode label of the row whose text matches; if no row matches, row returns null and
     * this throws.
     */
    private String mode(Activity list, int listId, String text) {
        return ((TextView) row(list, listId, text).findViewById(R.id.study_pattern)).getText().toString();
    }

    /** Opens the mode choice from the row, picks the page and hands the result back to the list. */
    private Activity choose(Activity list, int listId, String text, int page) {
        row(list, listId, text).performClick();
        Intent toMode = shadowOf(list).getNextStartedActivity();
        // The row must start the mode choice tagged CHOSE_CENTER; any other tag fails here before
        // the screen is built.
        assertEquals(FROM.CHOSE_CENTER, toMode.getSerializableExtra("tag_from"));
        Activity mode = Robolectric.buildActivity(ModeChoseActivity.class, toMode).setup().get();
        // A negative page takes the back path, which the second test uses to get the fail result;
        // page 0 leads to the crf label and page 1 to the patient label in the assertions.
        if (page >= 0) {
            ((ViewPager) mode.findViewById(R.id.mode_viewpager_preview)).setCurrentItem(page);
            mode.findViewById(R.id.mode_chose).performClick();
        } else {
            mode.findViewById(R.id.ut_back).performClick();
        }
        // Both paths must finish the mode screen, or no result would be set for the list to
        // receive.
        assertTrue(mode.isFinishing());
        // Robolectric does not pass results between activities built separately, so the result is
        // delivered to the list by hand.
        shadowOf(list).receiveResult(toMode, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
        return mode;
    }

    @Test
    public void chooseTheModeOfTheCurrentStudy() throws Exception {
        home.findViewById(R.id.tab_me).performClick();
        // Idling the main looper lets the tab switch finish, so me_study_pattern is in the view
        // tree before it is clicked.
        shadowOf(getMainLooper()).idle();
        home.findViewById(R.id.me_study_pattern).performClick();
        Intent toPattern = shadowOf(home).getNextStartedActivity();
        Activity pattern = Robolectric.buildActivity(StudyPatternActivity.class, toPattern).setup().get();
        TestSupport.await(() -> row(pattern, R.id.recycler_view, LC) != null);
        // Before any choice, LC shows the unknown label and GC, which opens a site list in the
        // other test, shows the multiple label.
        assertEquals(pattern.getString(R.string.menu_study_pattern_unknown), mode(pattern, R.id.recycler_view, LC));
        assertEquals(pattern.getString(R.string.menu_study_pattern_multiple), mode(pattern, R.id.recycler_view, GC));

        choose(pattern, R.id.recycler_view, LC, 0);
        assertEquals(pattern.getString(R.string.menu_study_pattern_crf), mode(pattern, R.id.recycler_view, LC));
        choose(pattern, R.id.recycler_view, LC, 1);
        assertEquals(pattern.getString(R.string.menu_study_pattern_patient), mode(pattern, R.id.recycler_view, LC));
        // The last choice, page 1, is stored as mode 2 in the tag of study 10001, the id the
        // session still reports below.
        assertEquals(2, PhotoTagManager.getInstance().getStudyTag(10001, 0).getMode());

        // Leaving the list switches the home screen to the photo home of the current study.
        pattern.findViewById(R.id.ut_back).performClick();
        // Leaving the list starts MainPhotoActivity and finishes the old home, because the current
        // study's mode has changed.
        Intent newHome = shadowOf(pattern).getNextStartedActivity();
        assertEquals(MainPhotoActivity.class.getName(), newHome.getComponent().getClassName());
        assertEquals(10001, RunDataIns.INS.getIns().getStudyId());
        assertTrue(home.isFinishing());
    }

    /** Setting another study's or site's mode leaves the session alone; back closes the mode choice. */
    @Test
    public void settingOtherStudiesKeepsTheCurrentOne() throws Exception {
        // Built with no intent, so unlike the path from the me tab there is no tag_from extra.
        Activity pattern = Robolectric.buildActivity(StudyPatternActivity.class).setup().get();
        TestSupport.await(() -> row(pattern, R.id.recycler_view, CRC) != null);

        // choose returns the mode screen so that its result code can be read after it finishes.
        Activity back = choose(pattern, R.id.recycler_view, CRC, -1);
        assertEquals(StudyPatternActivity.RESULT_PATTERN_FAIL, shadowOf(back).getResultCode());
        choose(pattern, R.id.recycler_view, CRC, 1);
        assertEquals(pattern.getString(R.string.menu_study_pattern_patient), mode(pattern, R.id.recycler_view, CRC));
        // CRC is not the current study, so setting its mode leaves study 10001 in the session.
        assertEquals(10001, RunDataIns.INS.getIns().getStudyId());

        row(pattern, R.id.recycler_view, GC).performClick();
        // The GC row opens the per-site list instead of the mode choice.
        Activity sites = Robolectric.buildActivity(StudySitePatternActivity.class,
                shadowOf(pattern).getNextStartedActivity()).setup().get();
        TestSupport.await(() -> row(sites, R.id.recycler_view, SITE2) != null);
        choose(sites, R.id.recycler_view, SITE2, 0);
        assertEquals(pattern.getString(R.string.menu_study_pattern_crf), mode(sites, R.id.recycler_view, SITE2));
        assertEquals(10001, RunDataIns.INS.getIns().getStudyId());
        // Choosing a site's mode also keeps the session's site id at 0.
        assertEquals(0, RunDataIns.INS.getIns().getSiteId());

        pattern.findViewById(R.id.ut_back).performClick();
        // The current study's mode did not change here, so back starts no new home screen, unlike
        // the first test.
        assertNull(shadowOf(pattern).getNextStartedActivity());
    }
}
