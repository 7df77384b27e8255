/*
 * Tests password reset from the login screen using a text-message code. setUp opens the reset
 * screen from the login screen's forget-password link, enters the mobile number, requests a code
 * and waits until the server records it, so every test can read the live code with lastCode.
 * submit fills the code and both password fields and presses reset. login then checks which
 * password the server accepts by calling the login task directly and returning its callResult.
 */
package com.solmerel.edc.modules.reset;

import android.content.Intent;
import android.widget.EditText;


import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskUser;
import com.solmerel.edc.modules.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;
import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Resetting a forgotten password with a code sent to the mobile number. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {
    private static final String MOBILE = "13800000001"; // zhangwei
    private StudyServer server;
    private ResetPasswordActivity reset;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        text(R.id.et_mobile, MOBILE);
        reset.findViewById(R.id.btn_code).performClick();
        // After this wait, server.lastCode(MOBILE) is never null when a test starts.
        TestSupport.await(() -> server.lastCode(MOBILE) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void text(int id, String value) {
        ((EditText) reset.findViewById(id)).setText(value);
    }

    private void submit(String code, String password) {
        text(R.id.et_code, code);
        text(R.id.et_new_password, password);
        text(R.id.et_new_password_confirm, password);
        reset.findViewById(R.id.btn_reset).performClick();
    }

    private int login(String password) throws Exception {
        // A one-slot array holds the result because the anonymous callback can write into a final
        // local's contents but not reassign it.
        final BaseResult[] out = new BaseResult[1];
        TaskUser.getInstance().doLogin("zhangwei", password, new MCallBack<BaseResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An error still fills the slot, with an empty BaseResult, so the wait ends; its
                // callResult then comes from BaseResult's default.
                out[0] = new BaseResult();
            }

            @Override
            public void onResponse(BaseResult response, int id) {
                out[0] = response;
            }
        });
        TestSupport.await(() -> out[0] != null);
        return out[0].getCallResult();
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        submit(server.lastCode(MOBILE), "Abc12345");
        TestSupport.await(reset::isFinishing);
        // callResult 1 for the new password and 0 for the old one show that the server replaced
        // the password.
        assertEquals(1, login("Abc12345"));
        assertEquals(0, login("Zw123456"));
    }

    @Test
    public void aWeakPasswordOrAWrongCodeIsRefused() throws Exception {
        submit(server.lastCode(MOBILE), "12345678");
        // The toast is checked right after the click, without a wait, so the weak password is
        // refused before any request.
        assertEquals("密码需为6-16位字母和数字的组合", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot equal the real one: "111111" if the server sent "000000",
        // otherwise "000000".
        submit("000000".equals(server.lastCode(MOBILE)) ? "111111" : "000000", "Abc12345");
        TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code, the screen stays open and the old password still logs in.
        assertFalse(reset.isFinishing());
        assertEquals(1, login("Zw123456"));
    }
}
