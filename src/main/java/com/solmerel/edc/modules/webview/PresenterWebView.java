/*
 * Drives a web view through the IWebView contract according to the WebMode given at construction.
 * In STATISTICS mode it installs its own client, requests a token through TaskStudy, and on
 * success loads a report URL built from the current study id and that token. TOOL_KIT mode loads a
 * fixed document page and installs no client. The client keeps navigation inside the view and,
 * when an https page on the edc.example host finishes, injects script that fills the login form
 * with the stored user's name and password and clicks sign-in.
 */
package com.solmerel.edc.modules.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnevan.library.base.UserData;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskStudy;

import okhttp3.Call;

public class PresenterWebView implements WebViewContract.IPresenterWebView {

    WebViewContract.IWebView mView;
    WebViewContract.WebMode mode;

    /**
     * mView must be assigned before initWebMode, because both load paths call into it immediately.
     */
    public PresenterWebView(WebViewContract.WebMode mode, WebViewContract.IWebView iWebView) {
        this.mView = iWebView;
        initWebMode(mode);
    }

    @Override
    public void initWebMode(WebViewContract.WebMode mode) {
        this.mode = mode;
        // A null mode throws NullPointerException at this switch, so the caller must always supply
        // one.
        switch (mode) {
            case STATISTICS:
                loadModeStatistics();
                break;
            case TOOL_KIT:
                loadModeToolKit();
                break;
        }

    }

    private void loadModeStatistics() {
        // The client is installed before the request so the token page and every later page pass
        // through it.
        mView.setWebClient(new MyWebClient());
        TaskStudy.getInstance().getStatistics(new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                // A CallResult of 1 means the result message carries the token; any other value
                // shows the server's error text instead.
                if (response.getCallResult() == 1) {
                    loadUrl(response.getResultMessage());
                } else {
                    ToastUtil.show(response.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(R.string.tip_get_token_fail);
            }
        });
    }

    private void loadUrl(String token) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://edc.example/report/appstat/Home/")
                .append(RunDataIns.INS.getIns().getStudyId())
                .append("/")
                .append(0)
                .append("?token=")
                .append(token);
        mView.loadUrl(sb.toString());
    }

    private void loadModeToolKit() {
        mView.loadUrl("https://edc.example/app/document/gettoplevel");
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Null passes straight through, and string concatenation then puts the word null inside
        // the script's quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added by later replacements are not doubled
        // again; for example it's becomes it\'s.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    // Whether the page belongs to the EDC site that the login form is served from
    private static boolean isEdcPage(String url) {
        if (url == null) {
            return false;
        }
        // Scheme and host are compared case-insensitively but exactly, so plain http pages and
        // other hosts, including subdomains, are rejected.
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "edc.example".equalsIgnoreCase(uri.getHost());
    }

    class MyWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView rather
            // than handing it to an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script runs after every finished page on that host, not just the login page.
            if (!isEdcPage(url)) {
                return;
            }
            view.loadUrl("javascript: {" +
                    "document.getElementById('Username').value = '" + escapeJs(UserData.getIns().getLoginName()) + "';" +
                    "document.getElementById('pwd').value = '" + escapeJs(UserData.getIns().getPwd()) + "';" +
                    "document.getElementById('sign-in').click();" +
                    "};");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

}
