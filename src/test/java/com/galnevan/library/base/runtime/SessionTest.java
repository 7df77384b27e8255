/*
 * Checks which session values survive a simulated process restart. restart() throws away the
 * session instance, so only values the session wrote to its stores come back. Study and site
 * persist, including a site of 0. Setting the study to null also clears the site. The token name
 * persists until clearCache(), after which it reads "AppGuest".
 */
package com.galnevan.library.base.runtime;

import com.galnevan.library.data.bean.Study;
import com.solmerel.edc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The session (RunTimeDataResource) outlives the process through its stores; "restart" = a new process. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private static RunTimeDataResource restart() throws Exception {
        // Replaces the session object with a new one through reflection, so the returned instance
        // has to reload everything it reports.
        TestSupport.resetSingletons();
        return RunDataIns.INS.getIns();
    }

    private static Study study(int id) {
        Study s = new Study();
        s.setId(id);
        return s;
    }

    @Test
    public void siteIsKeptUntilClearedByTheSiteOrTheStudy() throws Exception {
        RunDataIns.INS.getIns().setCurrentStudy(study(10002));
        RunDataIns.INS.getIns().setSiteId(2002);
        // Site 2002 and study 10002 are both read through new session instances.
        assertEquals(2002, restart().getSiteId());
        assertEquals(10002, RunDataIns.INS.getIns().getStudyId());

        // A single-centre study chosen after a restart has no site.
        RunTimeDataResource session = restart();
        session.setCurrentStudy(study(10001));
        // Site 0 must overwrite the stored 2002, so a later restart reads 0 and not the old site.
        session.setSiteId(0);
        assertEquals(0, restart().getSiteId());
        assertEquals(10001, RunDataIns.INS.getIns().getStudyId());

        RunDataIns.INS.getIns().setSiteId(2001);
        // Clearing the study on a restarted session must also drop site 2001, which was stored
        // before the restart.
        restart().setCurrentStudy(null);
        assertEquals(0, restart().getSiteId());
        assertNull(RunDataIns.INS.getIns().getStudy());

        RunDataIns.INS.getIns().setToken("t");
        RunDataIns.INS.getIns().setTokenName("liuna");
        assertEquals("liuna", restart().getTokenName());
        RunDataIns.INS.getIns().clearCache();
        // After clearCache the token name falls back to "AppGuest".
        assertEquals("AppGuest", restart().getTokenName());
    }
}
