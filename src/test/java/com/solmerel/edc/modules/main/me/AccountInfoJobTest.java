/*
 * Checks the account info screen, built with a User in its "user" extra. For the logged-in user it
 * shows name, hospital, department, title and a masked mobile. Empty or null values show one
 * shared placeholder in colour c15. setUp starts a local study server and logs in so RunDataIns
 * holds the user.
 */
package com.solmerel.edc.modules.main.me;

import android.content.Intent;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.User;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Account info, opened from the "me" tab with the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoJobTest {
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

    /**
     * Builds the screen the way the me tab does, passing the user in "user".
     */
    private AccountInfoActivity open(User user) {
        return Robolectric.buildActivity(AccountInfoActivity.class, new Intent().putExtra("user", user)).setup().get();
    }

    private static String text(AccountInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersDetailsWithTheMobileMasked() {
        AccountInfoActivity account = open(RunDataIns.INS.getIns().getUser());
        assertEquals("张伟", text(account, R.id.doctor_name));
        assertEquals("北京协和医院", text(account, R.id.tv_hospital));
        assertEquals("胸外科", text(account, R.id.hospital_room));
        assertEquals("主任医师", text(account, R.id.tv_hospital_job));
        // Only the first three and last four digits of the mobile stay visible, as in 138****0001.
        assertEquals("138****0001", text(account, R.id.tv_hospital_tel));
    }

    @Test
    public void emptyValuesShowThePlaceholder() {
        User user = RunDataIns.INS.getIns().getUser();
        // An empty title and a null mobile must both map to the same placeholder text.
        user.setTitle("");
        user.setMobile(null);
        AccountInfoActivity account = open(user);
        String placeholder = text(account, R.id.tv_hospital_job);
        assertNotEquals("", placeholder);
        assertEquals(placeholder, text(account, R.id.tv_hospital_tel));
        // The placeholder is also drawn in colour c15.
        assertEquals(account.getResources().getColor(R.color.c15),
                ((TextView) account.findViewById(R.id.tv_hospital_tel)).getCurrentTextColor());
    }
}
