/*
 * WebViewClient for the ruler instruction screen that keeps every link inside the same WebView.
 */
package com.ALLEVEX.identity.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class RulerWebViewClient extends WebViewClient {
    final RulerInstructionActivity activity;

    RulerWebViewClient(RulerInstructionActivity rulerInstructionActivity) {
        super();
        this.activity = rulerInstructionActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
