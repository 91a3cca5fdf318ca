/*
 * Keeps link navigation inside the upload page's WebView by loading each clicked URL into the same
 * view and returning true.
 */
package com.ALLEVEX.identity.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UploadIdCardWebViewClient extends WebViewClient
{
  final UploadIdCardItems items;

  UploadIdCardWebViewClient(UploadIdCardItems items)
  {
    this.items = items;
  }

  public boolean shouldOverrideUrlLoading(WebView webView, String url)
  {
    webView.loadUrl(url);

    return true;
  }
}
