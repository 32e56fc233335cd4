/*
 * Shows page load progress in the FAQ activity's progress bar; at 100 it hides the bar and
 * dismisses the progress dialog.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FaqWebChromeClient extends WebChromeClient
{
  private FAQActivity activity;

  FaqWebChromeClient(FAQActivity p_activity)
  {
    activity = p_activity;
  }

  @Override
  public final void onProgressChanged(WebView view, int progress)
  {
    String msg = "onProgressChanged: " + progress;
    activity.progressBar.setProgress(progress);
    // FaqWebViewClient sets the shared static isActive flag when a page starts, and clearing it
    // here makes this cleanup run once per load even if 100 is reported again.
    if ((FAQActivity.isActive) && (progress == 100)) {
      activity.progressBar.setVisibility(View.GONE);
      FAQActivity.isActive = false;
      activity.dismissActivityProgressDialog();
    }
  }
}
