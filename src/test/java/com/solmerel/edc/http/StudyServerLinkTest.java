/*
 * Checks that the splash screen points AppConfig.HOST_URL at the test server and that the app's
 * login and study-list calls then reach it. setUp starts the server and sets HOST_URL to a
 * different address, so the first assertion holds only if the splash screen rewrote it. The login
 * helper turns the callback API into a blocking call by storing the result in a one-element array
 * and polling until it is set. The study-list call then runs with the token from the successful
 * login.
 */
package com.solmerel.edc.http;

import com.galnevan.library.AppConfig;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.Study;
import com.solmerel.edc.SplashActivity;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListStudyCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskStudy;
import com.solmerel.edc.http.taskiml.TaskUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's own calls reach the study server through the "link" setting. */
@RunWith(RobolectricTestRunner.class)
public class StudyServerLinkTest {
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // An address other than the server's, so the equality check at the start of the test shows
        // that the splash screen set it.
        AppConfig.HOST_URL = "http://0.0.0.0/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BaseResult login(String name, String password) throws Exception {
        // A one-element array lets the anonymous callback assign the result; await polls until
        // either callback has filled it.
        final BaseResult[] out = new BaseResult[1];
        TaskUser.getInstance().doLogin(name, password, new MCallBack<BaseResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport error becomes a BaseResult carrying the exception text, so the
                // helper never returns null.
                out[0] = new BaseResult();
                out[0].setErrorMessage(String.valueOf(e));
            }

            @Override
            public void onResponse(BaseResult response, int id) {
                out[0] = response;
            }
        });
        TestSupport.await(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void loginAndStudyListGoToTheLinkAddress() throws Exception {
        SharedUtil.getIns().putBoolean("is_first", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(server.baseUrl(), AppConfig.HOST_URL);

        // A wrong password still gets an answer: call result 0 and a non-empty error message.
        BaseResult wrong = login("zhangwei", "nope");
        assertEquals(0, wrong.getCallResult());
        assertFalse(wrong.getErrorMessage().isEmpty());

        // Call result 1 marks success, and the result message carries the token.
        BaseResult right = login("zhangwei", "Zw123456");
        assertEquals(1, right.getCallResult());
        // The token and its user name go into runtime data so the following study-list call runs
        // as this user.
        RunDataIns.INS.getIns().setToken(right.getResultMessage());
        RunDataIns.INS.getIns().setTokenName("zhangwei");

        final List<?>[] studies = new List<?>[1];
        TaskStudy.getInstance().getStudyList(new ListStudyCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On error the list is set to empty rather than left null, so await ends and the
                // size assertion fails instead of timing out.
                studies[0] = java.util.Collections.emptyList();
            }

            @Override
            public void onResponse(List<Study> response, int id) {
                studies[0] = response;
            }
        });
        TestSupport.await(() -> studies[0] != null);
        assertTrue(studies[0].size() >= 3);
    }
}
