/*
 * Loads the logged-in user's school detail page into a web view each time the activity starts,
 * with JavaScript on and password and form saving off. A custom web view client keeps every link
 * inside the same view and logs page events, and the chrome client only passes progress on to its
 * base class.
 */
package com.brivovel.education.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.LogUtil;

/**
 * 我的的校园新闻
 */
public class SchoolNewsActivity extends BaseFragmentActivity {
    WebView webView;
    User user;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_news);
        // The user must carry a school, because the page URL is built from its id.
        user = Common.getLoginedUser(this);
        webView = (WebView) findViewById(R.id.webView);
        webView.setFocusable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because it runs on every onStart, returning to the activity reapplies the settings and
        // reloads the page.
        Schooldetail();

    }

    /**
     * 校园介绍
     */
    private void Schooldetail() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebViewClient(new CommandHandleWebViewClient(this));
        // 设置setWebChromeClient对象
        webView.setWebChromeClient(wvcc);
        // Example: a school id of 12 gives the path "school/details/12", which Config.API.getUrl
        // turns into the full URL.
        webView.loadUrl(Config.API.getUrl(getApplicationContext(), "school/details/" + user.getSchool().getId()));
    }

    public class CommandHandleWebViewClient extends WebViewClient {
        Context context;

        public CommandHandleWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("shouldOverrideUrlLoading");
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.d("onPageStarted");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.d("onReceivedError");

        }
    }

}
