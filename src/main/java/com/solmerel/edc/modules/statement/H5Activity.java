package com.solmerel.edc.modules.statement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnevan.library.BaseActivity;
import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

/**
 * Shows one web page (the user agreement, the privacy policy) with a title bar, on the web view
 * layout of WebViewActivity. Extras: "bnRelationUrl" the page, "title" the title.
 */
public class H5Activity extends BaseActivity {

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        String url = getIntent().getStringExtra("bnRelationUrl");
        String titleName = getIntent().getStringExtra("title");

        UniteTitle title = findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setTitleName(titleName == null ? "" : titleName);
        title.setBackOnClickListener(v -> finish());
        title.hideRight();

        mWebView = findViewById(R.id.webview);
        // Links open in this view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
