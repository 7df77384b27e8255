/*
 * Opens WebViewActivity in its statistics and toolkit modes as a logged-in user with study 10001
 * selected, and checks the URL each WebView loads. The statistics URL needs a token fetched from
 * the local server, so that test waits; the toolkit URL is fixed.
 */
package com.solmerel.edc.modules.webview;

import android.content.Intent;
import android.webkit.WebView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.Study;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toolkit and statistics pages opened from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // The statistics page needs a login for its token request and the current study's id,
        // 10001, which appears in the expected URL path.
        TestSupport.login("zhangwei", "Zw123456");
        Study study = new Study();
        study.setId(10001);
        RunDataIns.INS.getIns().setCurrentStudy(study);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WebView open(WebViewContract.WebMode mode) {
        // The activity reads its mode from the web_mode extra.
        Intent intent = new Intent().putExtra("web_mode", mode);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webview);
    }

    @Test
    public void statisticsPageOpensWithATokenFromTheServer() throws Exception {
        WebView page = open(WebViewContract.WebMode.STATISTICS);
        // The load only happens after the token call returns.
        TestSupport.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        String prefix = "https://edc.example/report/appstat/Home/10001/0?token=";
        // Only the prefix is fixed; any non-empty token after it passes.
        assertTrue(url, url.startsWith(prefix) && url.length() > prefix.length());
    }

    @Test
    public void toolkitPageOpens() {
        // No wait here, because this URL is already loaded once activity setup returns.
        assertEquals("https://edc.example/app/document/gettoplevel", shadowOf(open(WebViewContract.WebMode.TOOL_KIT)).getLastLoadedUrl());
    }
}
