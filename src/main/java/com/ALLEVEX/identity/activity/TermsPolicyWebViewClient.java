package com.ALLEVEX.identity.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TermsPolicyWebViewClient extends WebViewClient
{
  final TermsAndPolicyActivity activity;

  TermsPolicyWebViewClient(TermsAndPolicyActivity paramTermsAndPolicyActivity)
  {
    this.activity = paramTermsAndPolicyActivity;
  }

  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    paramWebView.loadUrl(paramString);
    return true;
  }
}
