package com.lordavel.ui.webview.x5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.base.kt1;
import androidx.base.qa0;
import androidx.base.sw1;
import androidx.base.uw1;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView implements kt1 {
    private Activity activity;
    private X5WebView innerWebView = null;
    private uw1 webViewClient;
    private sw1 webChromeClient;

    public X5WebView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void a(Handler handler, int totalCount, String url) {
        if (innerWebView == null) {
            b(activity);
        }
        if (innerWebView != null) {
            innerWebView.getSettings().setUserAgentString(qa0.c);
            webViewClient.a(totalCount, handler);
            webChromeClient.a(totalCount, handler);
            innerWebView.loadUrl(url);
            androidx.base.a.d("X5WebView loadIpadLive:" + url);
        }
    }

    @Override
    public void b(Activity activity) {
        try {
            this.activity = activity;
            FrameLayout.LayoutParams layout;
            if (androidx.base.a.a) layout = new FrameLayout.LayoutParams(100, 100);
            else layout = new FrameLayout.LayoutParams(1, 1);
            layout.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            innerWebView = new X5WebView(this.activity);
            innerWebView.setFocusable(false);
            innerWebView.setFocusableInTouchMode(false);
            innerWebView.clearFocus();
            innerWebView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            innerWebView.setBackgroundColor(Color.BLACK);
            if (androidx.base.a.a) innerWebView.setVisibility(View.VISIBLE);
            else innerWebView.setVisibility(View.INVISIBLE);
            activity.addContentView(innerWebView, layout);

            WebSettings webSetting = innerWebView.getSettings();
            webSetting.setNeedInitialFocus(false);

            webSetting.setAllowContentAccess(true);
            webSetting.setAllowFileAccess(true);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setDatabaseEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setMediaPlaybackRequiresUserGesture(false);
            if (androidx.base.a.a) webSetting.setBlockNetworkImage(false);
            else webSetting.setBlockNetworkImage(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webSetting.setSupportMultipleWindows(false);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setBuiltInZoomControls(true);
            webSetting.setSupportZoom(false);
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSetting.setDefaultTextEncodingName("utf-8");

            webSetting.setUserAgentString(qa0.d);

            webChromeClient = new sw1();
            webViewClient = new uw1();

            innerWebView.setWebViewClient(webViewClient);
            innerWebView.setWebChromeClient(webChromeClient);
        } catch (Exception e) {
            e.printStackTrace();
            androidx.base.a.b(e.getLocalizedMessage());
        }
    }

    @Override
    public void c(boolean isDestroy) {
        try {
            if (innerWebView != null) {
                innerWebView.stopLoading();
                String url = "about:blank";
                innerWebView.loadUrl(url);
                if (isDestroy) {
                    innerWebView.clearCache(true);
                    innerWebView.removeAllViews();
                    innerWebView.setVisibility(View.GONE);
                    innerWebView.destroy();
                    innerWebView = null;
                }
                androidx.base.a.d("X5WebView onClose:" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            androidx.base.a.b(e.getLocalizedMessage());
        }
    }

    @Override
    public void d(Handler handler, int totalCount, String url) {
        if (innerWebView == null) {
            b(activity);
        }
        if (innerWebView != null) {
            innerWebView.getSettings().setUserAgentString(qa0.d);
            webViewClient.a(totalCount, handler);
            webChromeClient.a(totalCount, handler);
            innerWebView.loadUrl(url);
            androidx.base.a.d("X5WebView loadLive:" + url);
        }
    }

    @Override
    public void e(Handler handler, int totalCount, String url) {
        if (innerWebView == null) {
            b(activity);
        }
        if (innerWebView != null) {
            innerWebView.getSettings().setUserAgentString(qa0.d);
            webViewClient.a(totalCount, handler);
            webChromeClient.a(totalCount, handler);
            innerWebView.loadUrl(url);
            androidx.base.a.d("X5WebView loadVod:" + url);
        }
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
