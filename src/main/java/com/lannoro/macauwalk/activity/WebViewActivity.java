package com.lannoro.macauwalk.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.ui.CustomWebView;

/**
 * Shows a web page (WebUrl) or an HTML text (WebContent) under the given title, on a toolbar of
 * the given colour when one is passed.
 */
public class WebViewActivity extends CustomActivity {

    private CustomWebView webView;

    @Override
    protected void setContentView() {
        String color = getIntent().getStringExtra("com.lannoro.macauwalk.extra.WebToolBarColor");
        setContentView(R.layout.activity_web_view, true, TextUtils.isEmpty(color));
        if (!TextUtils.isEmpty(color)) {
            try {
                mToolbar.setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        setToolbarTitle(getIntent().getStringExtra("com.lannoro.macauwalk.extra.WebTitle"));
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView = (CustomWebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        super.initData();
        String url = getIntent().getStringExtra("com.lannoro.macauwalk.extra.WebUrl");
        String content = getIntent().getStringExtra("com.lannoro.macauwalk.extra.WebContent");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!TextUtils.isEmpty(content)) {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void onBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBack();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
