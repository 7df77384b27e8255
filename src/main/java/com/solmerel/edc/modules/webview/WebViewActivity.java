/*
 * Hosts a single WebView with JavaScript, zoom, wide viewport and form saving enabled, reads the
 * mode from the "web_mode" intent extra, and then hands itself to PresenterWebView as its
 * IWebView. The presenter calls back into loadUrl and setWebClient, so the view must already exist
 * when the presenter is created.
 */
package com.solmerel.edc.modules.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnevan.library.BaseActivity;
import com.solmerel.edc.R;

public class WebViewActivity extends BaseActivity implements WebViewContract.IWebView {

    WebView mWebView;
    PresenterWebView mPresenter;
    WebViewContract.WebMode mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        mWebView = (WebView) findViewById(R.id.webview);
        // Null when the starting intent carries no "web_mode" extra.
        mode = (WebViewContract.WebMode) getIntent().getSerializableExtra("web_mode");
        // 设置支持JavaScript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        mWebView.requestFocusFromTouch();

        // Created last because the presenter's constructor loads a page straight away through
        // mWebView.
        mPresenter = new PresenterWebView(mode, this);
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void setWebClient(WebViewClient webClient) {
        mWebView.setWebViewClient(webClient);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first; only when there is none left does the activity's
        // default back handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
