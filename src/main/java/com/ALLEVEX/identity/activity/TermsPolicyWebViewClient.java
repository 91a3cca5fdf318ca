/*
 * Keeps link navigation inside the terms page's WebView. Each clicked URL is loaded into the same
 * view, and returning true tells WebView the load was handled.
 */
package com.ALLEVEX.identity.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TermsPolicyWebViewClient extends WebViewClient
{
  final TermsAndPolicyActivity activity;

  TermsPolicyWebViewClient(TermsAndPolicyActivity activity)
  {
    this.activity = activity;
  }

  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    view.loadUrl(url);
    return true;
  }
}
