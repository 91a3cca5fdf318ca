/*
 * Drives the explore page's loading and error display from WebView callbacks. A page start shows
 * the loading indicator and hides both the content and error views. An error reveals the error
 * view, and a finish reveals the content only if no error is showing. Links open in the same
 * WebView.
 */
package com.ALLEVEX.identity.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client for explore result.
 */
class ExploreWebViewClient extends WebViewClient {
    
    final ExploreResultActivity activity;
    
    ExploreWebViewClient(ExploreResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the link in this WebView and returns true, so the system does not hand it to
        // another app.
        view.loadUrl(url);
        return true;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showLoading();
        activity.progressDialog.show();
        activity.webView.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.GONE);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dismissLoading();
        // onReceivedError makes errorView visible before the finish callback arrives, so a failed
        // load stays on the error view.
        if (activity.errorView.getVisibility() != View.VISIBLE) {
            activity.webView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.dismissLoading();
        activity.errorView.setVisibility(View.VISIBLE);
        activity.webView.stopLoading();
    }
    
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
}
