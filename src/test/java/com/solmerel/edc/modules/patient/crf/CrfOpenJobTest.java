/*
 * Opens a CRF of study 10001 through CrfScreen and checks the first page, its title 生命体征 and the
 * saved height 170. It then switches to 一般情况 through TreeViewActivity, whose result is handed back
 * by hand, and checks that the new form replaced the old one. Two more tests check that a
 * recreated screen keeps the CRF and that, when offline, a CRF opened earlier loads from its
 * cached copy.
 */
package com.solmerel.edc.modules.patient.crf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.views.treeView.TreeViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Open a CRF from the patient's tree and switch to another CRF of the tree. */
@RunWith(RobolectricTestRunner.class)
public class CrfOpenJobTest {
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        CrfScreen.choose("zhangwei", "Zw123456", 10001, 0, 1001);
    }

    @After
    public void tearDown() {
        CrfScreen.closeAll();
        server.stop();
    }

    @Test
    public void opensOnTheFormWithSavedValuesAndSwitchesCrf() throws Exception {
        CrfInputActivity a = CrfScreen.open(0, 2);
        // The CRF opens on its first page.
        assertEquals(0, a.pager.getCurrentItem());
        assertEquals("生命体征", a.titleName.getText().toString());
        BaseFieldWidget height = CrfScreen.widget(a.pager, "Io_height");
        assertEquals("170", height.getValue());

        a.findViewById(R.id.crf_title_layout).performClick();
        // The tree is started for a result because the chosen CRF comes back to this screen as
        // that result.
        Intent toTree = shadowOf(a).getNextStartedActivityForResult().intent;
        TreeViewActivity tree = Robolectric.buildActivity(TreeViewActivity.class, toTree).setup().get();
        ListView visits = tree.findViewById(R.id.listview);
        // The CRF list nested in the first visit's row; position 1 is 一般情况.
        ListView crfs = visits.getChildAt(0).findViewById(R.id.noscroolistview);
        crfs.performItemClick(crfs.getChildAt(1), 1, 1); // 一般情况
        // Robolectric does not deliver the tree's result by itself, so it is passed back by hand.
        shadowOf(a).receiveResult(toTree, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        // The form reloads asynchronously; Nation appearing shows that the new CRF is loaded.
        TestSupport.await(() -> CrfScreen.widget(a.pager, "Nation") != null);
        assertEquals("一般情况", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
        // The old CRF's field is gone, so the new form replaced the old one.
        assertEquals(null, CrfScreen.widget(a.pager, "Io_height"));
        assertNotNull(CrfScreen.widget(a.pager, "Contact_tel")); // in a group
        assertNotNull(CrfScreen.widget(a.pager, "Img_report")); // image field
        assertEquals(2, TestSupport.views(a.pager, com.solmerel.edc.newclient.widget.table.TableWidget.class).size());
    }

    @Test
    public void aTurnedScreenKeepsTheCrfOpen() throws Exception {
        ActivityController<CrfInputActivity> turned = Robolectric.buildActivity(CrfInputActivity.class, CrfScreen.intent(0, 2)).setup();
        TestSupport.await(() -> CrfScreen.widget(turned.get().pager, "Io_height") != null);
        // recreate destroys and rebuilds the activity; the title must load again for the same CRF.
        turned.recreate();
        TestSupport.await(() -> "生命体征".equals(turned.get().titleName.getText().toString()));
        turned.pause().stop().destroy();
    }

    @Test
    public void offlineOpensTheCachedCopy() throws Exception {
        // Opening while online caches the CRF; the screen is finished before going offline.
        CrfScreen.open(0, 2).finish();
        CrfScreen.offline();
        CrfInputActivity a = CrfScreen.open(0, 2);
        assertEquals("170", CrfScreen.widget(a.pager, "Io_height").getValue());
    }
}
