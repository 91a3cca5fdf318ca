/*
 * Manages page loading for SameNameResultActivity's result WebView and a timeout. When a page
 * starts, it shows the progress dialog, hides both the WebView and the failure layout, and starts
 * a fresh Timer running ProgressTimerTask. Finishing or failing dismisses the dialog, shows the
 * WebView or the failure layout, and cancels that timer. All links stay inside the WebView.
 */
package com.ALLEVEX.identity.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;

class SameNameWebViewClient extends WebViewClient {
    final SameNameResultActivity activity;

    SameNameWebViewClient(SameNameResultActivity sameNameResultActivity) {
        super();
        this.activity = sameNameResultActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // showProgressDialog is called and then progressDialog.show() as well. Both views are
        // hidden until a finish or error callback decides which one to show.
        activity.showProgressDialog();
        activity.progressDialog.show();
        activity.resultWebView.setVisibility(View.GONE);
        activity.loadFailLayout.setVisibility(View.GONE);

        // Check the load progress once after 10 seconds
        if (activity.loadTimer != null) {
            activity.loadTimer.cancel();
        }
        activity.loadTimer = new Timer();
        ProgressTimerTask progressTimerTask = new ProgressTimerTask(this);
        // A period of 1 ms is given, but ProgressTimerTask cancels this timer on its first run.
        activity.loadTimer.schedule(progressTimerTask, (long)10000, (long)1);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dismissProgressDialog();
        // If an error or timeout already showed the failure layout, the WebView stays hidden even
        // though the page reports finished.
        if (activity.loadFailLayout.getVisibility() != View.VISIBLE) {
            activity.resultWebView.setVisibility(View.VISIBLE);
        }
        if (activity.loadTimer != null) {
            activity.loadTimer.cancel();
            activity.loadTimer.purge();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.dismissProgressDialog();
        // The failure layout is shown and loading stops. The timer is cancelled so the timeout
        // cannot also fire.
        activity.loadFailLayout.setVisibility(View.VISIBLE);
        activity.resultWebView.stopLoading();
        if (activity.loadTimer != null) {
            activity.loadTimer.cancel();
            activity.loadTimer.purge();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
}
