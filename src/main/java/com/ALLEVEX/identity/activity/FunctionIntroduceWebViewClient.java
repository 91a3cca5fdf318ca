/*
 * Keeps every link followed in the function introduction page inside the same WebView, by loading
 * it there and reporting the URL as handled.
 */
package com.ALLEVEX.identity.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client for function introduction.
 */
class FunctionIntroduceWebViewClient extends WebViewClient {
    
    final FunctionIntroduceActivity activity;
    
    FunctionIntroduceWebViewClient(FunctionIntroduceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
