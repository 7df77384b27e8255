package com.solmerel.edc.modules.webview;

import android.webkit.WebViewClient;

import java.io.Serializable;

/**
 * Groups the presenter and view interfaces and the WebMode values that link WebViewActivity to
 * PresenterWebView.
 */
public class WebViewContract {
    public static interface IPresenterWebView {
        void initWebMode(WebMode mode);
    }

    public static interface IWebView {
        void loadUrl(String url);

        void setWebClient(WebViewClient client);
    }

    public enum WebMode implements Serializable {
        TOOL_KIT, STATISTICS
    }
}
