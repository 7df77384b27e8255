/*
 * Tests study and site choice after login. row lays a RecyclerView out at a fixed 1080 by 6000
 * pixels and returns the row whose text contains a given string; open builds a screen and waits
 * until either list has rows. Study-list tests cover search, the saved list's 20-minute lifetime
 * and offline use. Site tests cover the path through the mode choice and what a site does once its
 * mode is stored. Where a choice goes back to a calling home screen, no activity starts and a
 * result code is set instead.
 */
package com.solmerel.edc.modules.study;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.db.StudyManager;
import com.galnevan.library.data.db.StudySiteManager;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modulehub.ModeChoseActivity;
import com.solmerel.edc.modulephoto.MainPhotoActivity;
import com.solmerel.edc.modules.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a study (StudyListActivity) and a site (StudySiteListActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyChoiceJobTest {
    /**
     * Study names as shown in the list: LC is study 10001, picked straight from the list; GC is
     * study 10002, which has sites; CRC is study 10003, used by the photo home test.
     */
    private static final String LC = "非小细胞肺癌", GC = "晚期胃癌", CRC = "结直肠癌";
    /**
     * Names of the two sites of study 10002; SITE1 has id 2001.
     */
    private static final String SITE1 = "北京协和医院", SITE2 = "上海瑞金医院";
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        TestSupport.login("zhangwei", "Zw123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list row showing this text, after laying the list out; null when no row shows it. */
    public static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out by hand makes the RecyclerView create row views under
        // Robolectric; it binds only rows that fit in 6000 pixels, and rows beyond that are not
        // searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches text that contains the string, ignoring case, so part of a
            // name finds its row.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // The list's direct child is returned, so performClick hits the row itself rather
                // than a text view inside it.
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The site screen has no recycler_view, so that check tells the two screens apart. The
        // site screen waits for any row containing "医院", and the study screen waits for the CRC
        // row.
        TestSupport.await(() -> activity.findViewById(R.id.recycler_view) == null
                ? row(activity, R.id.recycler_view_study_site, "医院") != null
                : row(activity, R.id.recycler_view, CRC) != null);
        return activity;
    }

    private Activity studyList(FROM from) throws Exception {
        // tag_from tells the list screen where it was opened from; with FROM.LOGIN, a choice opens
        // the next screen.
        return open(StudyListActivity.class, new Intent().putExtra("tag_from", from));
    }

    @Test
    public void chooseStudyAfterLogin() throws Exception {
        Activity list = studyList(FROM.LOGIN);
        // Loading the list stores all 3 studies in the local database.
        assertEquals(3, StudyManager.getInstance().getStudyList().size());

        // search_temp opens the search field, and the filter follows the text as it changes, with
        // no submit.
        list.findViewById(R.id.search_temp).performClick();
        ((EditText) list.findViewById(R.id.search_view)).setText("gC");
        assertNotNull(row(list, R.id.recycler_view, GC));
        // "gC" keeps GC and drops LC, "肺癌" does the reverse, and cancel brings all rows back.
        assertNull(row(list, R.id.recycler_view, LC));
        ((EditText) list.findViewById(R.id.search_view)).setText("肺癌");
        assertNotNull(row(list, R.id.recycler_view, LC));
        assertNull(row(list, R.id.recycler_view, GC));
        list.findViewById(R.id.btn_cancel).performClick();
        assertNotNull(row(list, R.id.recycler_view, GC));

        row(list, R.id.recycler_view, LC).performClick();
        Intent home = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(10001, ((Study) home.getSerializableExtra("data_study")).getId());
        // Picking LC sets the runtime study id and leaves the site id at 0.
        assertEquals(10001, RunDataIns.INS.getIns().getStudyId());
        assertEquals(0, RunDataIns.INS.getIns().getSiteId());
        assertTrue(list.isFinishing());
    }

    /** Kept 20 minutes in the database (the save time moves only when the server was asked); local list on error. */
    @Test
    public void studyListIsKeptTwentyMinutesAndServesOnError() throws Exception {
        studyList(FROM.LOGIN);
        // The first load from the server sets the save time.
        long saved = SharedUtil.getIns().getLong("save_study_list_time");
        assertTrue(saved > 0);

        // Worked case: a save time 19 minutes old is still inside 20 minutes, so the list comes
        // from the database and the time keeps that older value, below saved.
        SharedUtil.getIns().putLong("save_study_list_time", System.currentTimeMillis() - 19 * 60000);
        studyList(FROM.LOGIN);
        assertTrue(SharedUtil.getIns().getLong("save_study_list_time") < saved);

        // At 21 minutes the saved list has expired, so the server is asked and the time moves to
        // now, at least saved.
        SharedUtil.getIns().putLong("save_study_list_time", System.currentTimeMillis() - 21 * 60000);
        studyList(FROM.LOGIN);
        assertTrue(SharedUtil.getIns().getLong("save_study_list_time") >= saved);

        server.stop();
        // With the server stopped and the time set to 1, far past the limit, the request fails.
        // The database rows still show, and the time stays 1 because it moves only on a server
        // answer.
        SharedUtil.getIns().putLong("save_study_list_time", 1);
        Activity offline = studyList(FROM.LOGIN);
        assertNotNull(row(offline, R.id.recycler_view, GC));
        assertEquals(1, SharedUtil.getIns().getLong("save_study_list_time"));
    }

    /** The photo home's study switch hands a single-centre choice back to the photo home. */
    @Test
    public void photoHomeSwitchBringsBackThePhotoHome() throws Exception {
        // Loads the list first so findStudyById can find study 10003 in the database.
        studyList(FROM.LOGIN);
        Study crc = StudyManager.getInstance().findStudyById(10003);
        Activity photoHome = Robolectric.buildActivity(MainPhotoActivity.class,
                new Intent().putExtra("data_study", crc)).setup().get();
        photoHome.findViewById(R.id.photo_title_menu_study).performClick();
        Intent toList = shadowOf(photoHome).getNextStartedActivity();
        // The photo home opens the list with FROM.HOME_DATA_SOURCE, so the choice is handed back
        // instead of starting a new home.
        assertEquals(FROM.HOME_DATA_SOURCE, toList.getSerializableExtra("tag_from"));

        Activity list = open(StudyListActivity.class, toList);
        row(list, R.id.recycler_view, LC).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(list.isFinishing());
        // receiveResult delivers RESULT_FIRST_USER to the photo home by hand, and the idle runs
        // its handling, which switches the runtime study to 10001 without closing the photo home.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(list).getResultCode());
        shadowOf(photoHome).receiveResult(toList, Activity.RESULT_FIRST_USER, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(10001, RunDataIns.INS.getIns().getStudyId());
        assertTrue(!photoHome.isFinishing());
    }

    /** A multi-centre study opens its sites; a site opens the home of its mode, or the mode choice first. */
    @Test
    public void chooseSiteOpensTheHomeOfItsMode() throws Exception {
        Activity list = studyList(FROM.LOGIN);
        row(list, R.id.recycler_view, GC).performClick();
        Intent toSites = shadowOf(list).getNextStartedActivity();
        assertEquals(StudySiteListActivity.class.getName(), toSites.getComponent().getClassName());

        Activity sites = open(StudySiteListActivity.class, toSites);
        // Opening the site list stores the 2 sites of study 10002.
        assertEquals(2, StudySiteManager.getInstance().getSiteByStudyId(10002).size());
        row(sites, R.id.recycler_view_study_site, SITE1).performClick();
        Intent toMode = shadowOf(sites).getNextStartedActivity();
        // A site with no stored mode goes to the mode choice first, carrying the site in
        // "data_SITE".
        assertEquals(ModeChoseActivity.class.getName(), toMode.getComponent().getClassName());
        assertEquals(2001, ((StudySite) toMode.getSerializableExtra("data_SITE")).getId());

        Activity mode = Robolectric.buildActivity(ModeChoseActivity.class, toMode).setup().get();
        ((android.support.v4.view.ViewPager) mode.findViewById(R.id.mode_viewpager_preview)).setCurrentItem(1);
        mode.findViewById(R.id.mode_chose).performClick();
        assertEquals(MainPhotoActivity.class.getName(), shadowOf(mode).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10002, RunDataIns.INS.getIns().getStudyId());
        assertEquals(2001, RunDataIns.INS.getIns().getSiteId());
        assertEquals(2, PhotoTagManager.getInstance().getStudyTag(10002, 2001).getMode());

        // Its mode is known now: the site opens the photo home at once, or hands it back to the photo home.
        sites = open(StudySiteListActivity.class, toSites);
        row(sites, R.id.recycler_view_study_site, SITE1).performClick();
        Intent home = shadowOf(sites).getNextStartedActivity();
        assertEquals(MainPhotoActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2001, ((StudySite) home.getSerializableExtra("data_SITE")).getId());
        // A copy of the site intent with tag_from set as if from the photo home. Picking the site
        // then sets result 1, the value of RESULT_FIRST_USER, and finishes instead of starting a
        // screen.
        Intent fromPhotoHome = new Intent(toSites).putExtra("tag_from", FROM.HOME_DATA_SOURCE);
        sites = open(StudySiteListActivity.class, fromPhotoHome);
        row(sites, R.id.recycler_view_study_site, SITE1).performClick();
        assertNull(shadowOf(sites).getNextStartedActivity());
        assertEquals(1, shadowOf(sites).getResultCode());
        assertTrue(sites.isFinishing());

        // Without the server the saved sites are listed.
        server.stop();
        // The wait in open still finds rows, because the sites saved earlier are read from the
        // database.
        sites = open(StudySiteListActivity.class, toSites);
        assertNotNull(row(sites, R.id.recycler_view_study_site, SITE2));
    }
}
