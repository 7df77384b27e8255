/*
 * Checks that AuthManager answers permission questions for the logged-in user at the current study
 * and site, and that opening an old database adds a user column to user_auth. The helper at sets
 * the study and site on the shared runtime data, so each assertion follows a login and an at call.
 * The first test logs in three accounts in turn against a local study server; the second writes a
 * version-2 database file by hand and lets StudyManager open it.
 */
package com.solmerel.edc.db.group;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.db.StudyManager;
import com.solmerel.edc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import studyserver.StudyServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Permissions by user, study and site, as account/studyauth hands them out and the database keeps them. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    @Before
    public void setUp() throws Exception {
        // Clears singleton state so no earlier login or study selection carries over.
        TestSupport.resetSingletons();
    }

    /**
     * Only the study id is set on a fresh Study; the permission checks are read for the study and
     * site held in RunDataIns.
     */
    private static void at(int studyId, int siteId) {
        Study study = new Study();
        study.setId(studyId);
        RunDataIns.INS.getIns().setCurrentStudy(study);
        RunDataIns.INS.getIns().setSiteId(siteId);
    }

    @Test
    public void permissionsFollowUserStudyAndSite() throws Exception {
        // Started inside the test and stopped in finally, so a failed assertion still stops the
        // server.
        StudyServer server = TestSupport.startServer();
        try {
            TestSupport.login("zhangwei", "Zw123456");
            at(10001, 0);
            assertTrue(AuthManager.getIns().checkAuthPatientDelete());
            assertFalse(AuthManager.getIns().isDM());
            // Same user and study but site 2001: the delete permission held at site 0 does not
            // carry over.
            at(10001, 2001); // no permissions held at this site
            assertFalse(AuthManager.getIns().checkAuthPatientDelete());

            // Logging in as another account replaces the permissions: site 2002 grants reply but
            // not patient delete, and site 2001 does not grant reply.
            TestSupport.login("liuna", "Ln123456");
            at(10002, 2002);
            assertTrue(AuthManager.getIns().checkAuthReply(false));
            assertFalse(AuthManager.getIns().checkAuthPatientDelete());
            at(10002, 2001);
            assertFalse(AuthManager.getIns().checkAuthReply(false));

            TestSupport.login("chenjie", "Cj123456");
            // The third account at site 0 holds both the DM role and the close-system permission.
            at(10003, 0);
            assertTrue(AuthManager.getIns().isDM() && AuthManager.getIns().checkAuthCloseSystem());
        } finally {
            server.stop();
        }
    }

    /** A version-2 database gains the user column of user_auth when the app opens it. */
    @Test
    public void upgradeAddsTheUserColumnToUserAuth() {
        // Uses the app's own database path and file name, so the app opens this file instead of
        // creating a fresh one.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("create_edc.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The old schema has no _user_id column, and version 2 marks it as older, so opening it
        // runs the upgrade.
        old.execSQL("CREATE TABLE user_auth (_id TEXT PRIMARY KEY, StudyId INTEGER, SiteId INTEGER, Role TEXT, ActionList TEXT)");
        old.setVersion(2);
        old.close();

        // Any StudyManager query opens the database and with it runs the upgrade.
        StudyManager.getInstance().getStudyList();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor columns = db.rawQuery("PRAGMA table_info(user_auth)", null);
        boolean userColumn = false;
        while (columns.moveToNext()) {
            userColumn |= "_user_id".equals(columns.getString(columns.getColumnIndex("name")));
        }
        columns.close();
        db.close();
        assertTrue(userColumn);
    }
}
