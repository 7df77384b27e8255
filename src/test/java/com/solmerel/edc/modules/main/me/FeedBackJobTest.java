/*
 * Checks the feedback screen against a local study server after a login. Trimmed text is sent with
 * the user's phone and email, and the page then finishes with a success toast. Blank, over-long or
 * rejected sends keep the page open. received() reads the feedback list held by the server through
 * reflection, so the asserts see what actually arrived.
 */
package com.solmerel.edc.modules.main.me;

import android.widget.EditText;

import com.galnevan.library.base.runtime.RunDataIns;

import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sending feedback from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackJobTest {
    private StudyServer server;
    private FeedBackActivity feedback;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        TestSupport.login("zhangwei", "Zw123456");
        feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the server has received (the stand-in keeps it in its store). */
    private List<?> received() throws Exception {
        // Reads the private "store" field, then its "feedback" list; the first test checks an
        // entry's toString for its JSON fields.
        Field store = StudyServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object st = store.get(server);
        Field list = st.getClass().getDeclaredField("feedback");
        list.setAccessible(true);
        return (List<?>) list.get(st);
    }

    private void send(String text) {
        ((EditText) feedback.findViewById(R.id.content)).setText(text);
        feedback.findViewById(R.id.commit).performClick();
    }

    @Test
    public void feedbackReachesTheServerWithTheUsersContactDetails() throws Exception {
        // The surrounding spaces are dropped before sending, as the Content check below shows.
        send("  列表加载慢  ");
        TestSupport.await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.tip_feedback_success), ShadowToast.getTextOfLatestToast());
        // The only send in this test, so the first entry is the one to check.
        String sent = received().get(0).toString();
        assertTrue(sent, sent.contains("\"Content\":\"列表加载慢\"") && sent.contains("13800000001")
                && sent.contains("zhangwei@hospital.example"));
    }

    @Test
    public void blankTextCannotBeSentAndRefusalsKeepThePage() throws Exception {
        ((EditText) feedback.findViewById(R.id.content)).setText("   ");
        assertFalse(feedback.findViewById(R.id.commit).isEnabled());

        // 501 characters, one over the 500-character limit named in the toast.
        char[] tooLong = new char[501];
        java.util.Arrays.fill(tooLong, '慢');
        send(new String(tooLong));
        TestSupport.await(() -> "反馈内容不能超过500字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());

        // An expired token makes the server refuse, so the failure toast shows and nothing reaches
        // the server's list.
        RunDataIns.INS.getIns().setToken("expired");
        send("列表加载慢");
        TestSupport.await(() -> feedback.getString(R.string.tip_commit_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertTrue(received().isEmpty());
    }
}
