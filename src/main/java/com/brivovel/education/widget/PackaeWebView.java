/*
 * WebView whose one-argument constructor turns on JavaScript, DOM storage, file access, zoom
 * controls, a wide viewport with overview fit, and automatic image and popup loading. The
 * constructors that take an AttributeSet, which are used when inflating from XML, only call the
 * superclass, so those views keep WebView's default settings.
 */
package com.brivovel.education.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PackaeWebView extends WebView {
    public PackaeWebView(Context context) {
        super(context);
        // Requests focus even in touch mode, so the view holds input focus once it is created.
        this.requestFocusFromTouch();
        WebSettings set = getSettings();
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);//自适应屏幕
        set.setBlockNetworkImage(false);
        set.setBlockNetworkLoads(false);
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        set.setAllowFileAccess(true);
        set.setBlockNetworkImage(false);
        set.setBuiltInZoomControls(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setLoadsImagesAutomatically(true);


    }

    public PackaeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackaeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PackaeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
