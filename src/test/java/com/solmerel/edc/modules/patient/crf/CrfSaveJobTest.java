/*
 * Drives CrfInputActivity through CrfScreen against a locally started StudyServer. It covers a
 * draft save that must reach both the server's sections and the patient's CRF tree, and two failed
 * saves: one the server refuses and one made offline. Each failed save must still leave a local
 * copy that the screen shows again when reopened. tearDown destroys every opened screen before it
 * stops the server.
 */
package com.solmerel.edc.modules.patient.crf;

import com.galnevan.library.data.bean.CrfSection;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.data.sync.crfdata.CrfManagerLocal;
import com.solmerel.edc.modules.patient.RefreshManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Save a CRF as a draft or finished; the server's answer; offline and refused saves. */
@RunWith(RobolectricTestRunner.class)
public class CrfSaveJobTest {
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        // Shared singletons are reset first so that the session and caches of an earlier test do
        // not carry over.
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Closing the opened screens first takes their fragments and widgets off the process-wide
        // EventBus before the next test starts.
        CrfScreen.closeAll();
        server.stop();
    }

    @Test
    public void draftSaveReachesTheServerAndTheTree() throws Exception {
        CrfScreen.choose("zhangwei", "Zw123456", 10001, 0, 1001);
        CrfInputActivity a = CrfScreen.open(0, 1); // 基线期 / 一般情况, not started
        CrfScreen.type(a.pager, "P02", "张三");
        a.findViewById(R.id.save_temp).performClick();
        // The screen finishing is the sign that the draft save succeeded; the refused case below
        // asserts that the screen stays open.
        TestSupport.await(a::isFinishing);
        assertEquals(a.getString(R.string.tip_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(RefreshManager.getIns().hasSaved());
        assertEquals(0, CrfInfo.getSaveType());
        CrfSection saved = CrfScreen.serverSections(1008, 101).get(0);
        assertEquals(1, saved.getStatus());
        assertEquals("张三", CrfScreen.item(saved, "P02").getValue());
        // Child 1 of visit 0 is the CRF opened at (0, 1), so its crfStatus in the tree must match
        // the section status the server stored.
        assertEquals("1", CrfScreen.serverTree(CrfScreen.patient.getId()).get(0).getChildren().get(1).getAttributes().getCrfStatus());
    }

    @Test
    public void refusedOrOfflineSaveKeepsALocalDraftThatOpensOffline() throws Exception {
        CrfScreen.choose("wangfang", "Wf123456", 10001, 0, 1001); // a monitor: no data entry
        CrfInputActivity a = CrfScreen.open(0, 1);
        CrfScreen.type(a.pager, "P02", "李四");
        a.findViewById(R.id.save_temp).performClick();
        // The refusal is awaited by its toast, not by finishing, because the screen must stay
        // open.
        TestSupport.await(() -> "没有录入数据的权限".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The server refused the save, yet the typed value is in the local store under patient
        // 1001, CRF 1008 and visit 101.
        assertEquals("李四", CrfScreen.item(CrfManagerLocal.getIns().getCrfSection(1001, 1008, 101).get(0), "P02").getValue());

        CrfScreen.offline();
        CrfScreen.type(a.pager, "P02", "王五");
        a.findViewById(R.id.save_finish).performClick();
        // offline() clears the active network, so the finished save fails with no wait and its
        // toast can be checked at once.
        assertEquals(a.getString(R.string.tip_save_crf_net_error), ShadowToast.getTextOfLatestToast());
        a.finish();
        // The screen is reopened while still offline and must show the last value typed, read back
        // from the local draft.
        CrfInputActivity again = CrfScreen.open(0, 1);
        assertEquals("王五", CrfScreen.widget(again.pager, "P02").getValue());
    }
}
