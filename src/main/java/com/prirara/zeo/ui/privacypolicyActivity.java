package com.prirara.zeo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.iva.dial.voip.R;

/**
 * The privacy policy, opened from the login screen. The page is built from the app's own string,
 * so it shows without a network; the progress bar covers the page until it has loaded.
 */
public class privacypolicyActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setTitle(R.string.privacy_title);
        progressBar = (ProgressBar) findViewById(R.id.privacy_progress);
        webView = (WebView) findViewById(R.id.privacy_webview);
        webView.setWebViewClient(new DelayedProgressWebViewClient(this));
        // The policy text is escaped, as it goes into HTML.
        String html = "<html><body><h3>" + TextUtils.htmlEncode(getString(R.string.privacy_title))
                + "</h3><p>" + TextUtils.htmlEncode(getString(R.string.privacy_policy_text))
                + "</p></body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
