package com.prirara.zeo.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.login.net.PrivacyViewHider;

/**
 * Tracks whether the privacy page is loading. The progress bar is hidden a moment after the page
 * finishes (PrivacyViewHider), and only if no new load has started by then, so a redirect does not
 * make the bar flicker.
 */
public class DelayedProgressWebViewClient extends WebViewClient {

    public boolean pageLoading;
    public final privacypolicyActivity outer;

    public DelayedProgressWebViewClient(privacypolicyActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageLoading = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageLoading = false;
        view.postDelayed(new PrivacyViewHider(this), 500);
    }
}
