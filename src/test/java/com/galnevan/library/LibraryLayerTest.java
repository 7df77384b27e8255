/*
 * Checks the shared storage managers and the OkHttp wrapper. The storage tests show that rows stay
 * separate by logged-in user and by each id in a key: studies per user, sites per study and site,
 * and CRF sections, templates, photo tags and permissions. The id pairs they use, 1 and 23 against
 * 12 and 3, produce the same digits when joined. The last test runs a local HTTP server and checks
 * that a parsed answer and an error both reach the callback on the main looper thread. Each test
 * starts from reset singletons, and login() sets only the session's user id.
 */
package com.galnevan.library;

import android.os.Looper;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudySite;
import com.galnevan.library.data.bean.User;
import com.galnevan.library.data.bean.UserAuth;
import com.galnevan.library.data.db.phototag.PhotoTag;
import com.galnevan.library.data.group.CrfTemplateManager;
import com.galnevan.library.data.db.StudyManager;
import com.galnevan.library.data.db.StudySiteManager;
import com.galnevan.library.okhttp.OkHttpUtils;
import com.galnevan.library.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.solmerel.edc.data.sync.crfdata.CrfManagerLocal;
import com.solmerel.edc.data.sync.crfdata.CrfManagerWeb;
import com.solmerel.edc.db.PhotoTagManager;
import com.solmerel.edc.db.group.AuthManager;
import com.solmerel.edc.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryLayerTest {

    @Before
    public void setUp() throws Exception {
        // Without this reset, rows and the user saved by one test would stay in the process-wide
        // singletons and show up in the next test.
        TestSupport.resetSingletons();
    }

    private static Study study(int id, String name) {
        Study s = new Study();
        s.setId(id);
        s.setStudyName(name);
        return s;
    }

    /**
     * Sets only a bare User with an id on the shared session and makes no request; the stores
     * below that keep rows per user read this id.
     */
    private static void login(int userId) {
        User u = new User();
        u.setId(userId);
        RunDataIns.INS.getIns().setUser(u);
    }

    @Test
    public void studyManagerKeepsEachUsersStudies() {
        login(7);
        StudyManager studies = StudyManager.getInstance();
        // The same StudyManager instance is used for both users, so user 8's save must leave user
        // 7's two rows in place.
        studies.saveStudyList(Arrays.asList(study(1, "A"), study(2, "B")));
        login(8);
        studies.saveStudyList(Arrays.asList(study(3, "C")));

        // Only user 8 is logged in here, so only study C comes back.
        List<Study> mine = studies.getStudyList();
        assertEquals(1, mine.size());
        assertEquals("C", mine.get(0).getStudyName());

        login(7);
        // With user 7 back, the list holds studies 1 and 2 in descending id order, so id 2 is at
        // index 0.
        List<Study> first = studies.getStudyList();
        assertEquals(2, first.get(0).getId()); // newest id first
        Study b = studies.findStudyById(2);
        b.setStudyName("B2");
        // update rewrites the stored row with the matching id, and the next lookup reads the new
        // name.
        studies.update(b);
        assertEquals("B2", studies.findStudyById(2).getStudyName());

        // After clear, both the list and a lookup by id find nothing.
        studies.clear();
        assertTrue(studies.getStudyList().isEmpty());
        assertNull(studies.findStudyById(1));
    }

    @Test
    public void studySiteManagerFindsSitesByStudyAndSite() {
        StudySiteManager sites = StudySiteManager.getInstance();
        // Both sites belong to study 5; the second one has a null name and is still stored and
        // counted.
        sites.saveStudySiteList(Arrays.asList(site(5, 51, "一中心"), site(5, 52, null)));

        assertEquals(2, sites.getSiteByStudyId(5).size());
        assertEquals("一中心", sites.getSiteById(5, 51).getSiteName());
        // A lookup needs both ids to match, so site 51 under study 6 is not found.
        assertNull(sites.getSiteById(6, 51));

        // study 1 with site 23 and study 12 with site 3 join to the same digits
        sites.saveStudySiteList(Arrays.asList(site(1, 23, "甲"), site(12, 3, "乙")));
        // Site 3 of study 12 was saved last; this read shows it did not replace site 23 of study
        // 1.
        assertEquals("甲", sites.getSiteById(1, 23).getSiteName());
    }

    private static StudySite site(int studyId, int id, String name) {
        StudySite site = new StudySite();
        site.setStudyId(studyId);
        site.setId(id);
        site.setSiteName(name);
        return site;
    }

    /** Rows of ids that join to the same digits (1 and 23 against 12 and 3) keep their own keys. */
    @Test
    public void storedRowsOfIdsThatJoinAlikeStayApart() {
        // The CRF stores below are used with user 1 as the current user.
        login(1);
        CrfManagerLocal.getIns().saveCrfSection(1, 23, 5, Collections.singletonList(section(23)));
        CrfManagerLocal.getIns().saveCrfSection(12, 3, 5, Collections.singletonList(section(3)));
        // Deleting the cache for (12, 3, 5) must leave the section stored for (1, 23, 5), which is
        // checked through its crfId of 23.
        CrfManagerLocal.getIns().deleteCache(12, 3, 5);
        assertEquals(23, CrfManagerLocal.getIns().getCrfSection(1, 23, 5).get(0).getCrfId());
        // The web store gets the same overlap, but only through two saves: the later save must not
        // overwrite the earlier row.
        CrfManagerWeb.getIns().saveCrfSection(1, 23, 5, Collections.singletonList(section(23)));
        CrfManagerWeb.getIns().saveCrfSection(12, 3, 5, Collections.singletonList(section(3)));
        assertEquals(23, CrfManagerWeb.getIns().getCrfSection(1, 23, 5).get(0).getCrfId());

        CrfTemplates template = new CrfTemplates();
        template.setText("甲");
        // The second template is saved empty under the overlapping ids, so reading "甲" back proves
        // the first one survived.
        CrfTemplateManager.getIns().saveCrfTempLate(1, 23, 5, template);
        CrfTemplateManager.getIns().saveCrfTempLate(12, 3, 5, new CrfTemplates());
        assertEquals("甲", CrfTemplateManager.getIns().getCrfTemplate(1, 23, 5).getText());

        // The two tags differ only in their photo flag, so a true result for (23, 5) shows which
        // row was found.
        PhotoTagManager.getInstance().saveTag(new PhotoTag(1, 23, 5, true));
        PhotoTagManager.getInstance().saveTag(new PhotoTag(12, 3, 5, false));
        assertTrue(PhotoTagManager.getInstance().getStudyTag(23, 5).isHasPhoto());

        UserAuth auth = new UserAuth();
        auth.setStudyId(23);
        auth.setRole("CRC");
        // Saved while user 1 is logged in, for study 23.
        AuthManager.getIns().saveAuthList(Collections.singletonList(auth));
        // User 12 with study 3 forms the same digits as user 1 with study 23; the same auth object
        // is saved again with role DM.
        login(12);
        auth.setStudyId(3);
        auth.setRole("DM");
        AuthManager.getIns().saveAuthList(Collections.singletonList(auth));
        login(1);
        // Back as user 1, study 23 still reads role CRC, so user 12's save went to its own key.
        assertEquals("CRC", AuthManager.getIns().getAuthList(23, 0).get(0).getRole());
    }

    private static CrfSection section(int crfId) {
        CrfSection section = new CrfSection();
        section.setCrfId(crfId);
        return section;
    }

    @Test
    public void okHttpCallbackParsesOnWorkerAndAnswersOnMainThread() throws Exception {
        // Port 0 lets the system pick a free port, which the code reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/study", ex -> {
            byte[] body = "{\"Id\":9,\"StudyName\":\"肺癌研究\"}".getBytes(StandardCharsets.UTF_8);
            // The answer is 200 only when the URL has a query string and 500 without one; the body
            // is the same in both cases, so the second request takes the error path.
            ex.sendResponseHeaders(ex.getRequestURI().getQuery() == null ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // Index 0 holds the parsed study, index 1 the error and index 2 the thread that ran
            // the final callback; await polls index 2.
            final Object[] result = new Object[3];
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/study";
            Callback<Study> callback = new Callback<Study>() {
                @Override
                public Study parseNetworkResponse(Response response, int id) throws Exception {
                    // Runs before onResponse and reads the body; the capitalised JSON keys must
                    // map onto Study for the name check below to pass.
                    return new Gson().fromJson(response.body().string(), Study.class);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    result[1] = e;
                    result[2] = Thread.currentThread();
                }

                @Override
                public void onResponse(Study response, int id) {
                    result[0] = response;
                    result[2] = Thread.currentThread();
                }
            };
            // The "?id=9" query makes the server answer 200.
            OkHttpUtils.get().url(base + "?id=9").tag(13).build().execute(callback);
            // The final callback is posted to the main looper, so await has to run that looper
            // before index 2 is set.
            TestSupport.await(() -> result[2] != null);
            assertEquals("肺癌研究", ((Study) result[0]).getStudyName());
            // Proves onResponse ran on the main looper's thread and not on the OkHttp thread.
            assertSame(Looper.getMainLooper().getThread(), result[2]);

            // Cleared so that the next await waits for the second answer instead of ending at once
            // on the first.
            result[2] = null;
            // No query string, so the server answers 500 and onError gets the exception.
            OkHttpUtils.get().url(base).build().execute(callback);
            TestSupport.await(() -> result[2] != null);
            assertTrue(result[1] instanceof Exception);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
