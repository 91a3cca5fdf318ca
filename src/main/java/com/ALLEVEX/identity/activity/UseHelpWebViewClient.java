/*
 * Keeps link navigation inside the help page's WebView. Each clicked URL is loaded into the same
 * view, and returning true marks it as handled.
 */
package com.ALLEVEX.identity.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UseHelpWebViewClient extends WebViewClient {
    final UseHelpActivity activity;

    UseHelpWebViewClient(UseHelpActivity activity) {
        this.activity = activity;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);

        return true;
    }
}
