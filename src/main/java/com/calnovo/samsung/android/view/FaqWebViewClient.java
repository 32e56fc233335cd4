/*
 * Watches the FAQ web view. When a page starts, it shows the progress bar and dialog and sets the
 * static isActive flag, which the chrome client clears at 100 percent. A load error shows a
 * service-error dialog whose button finishes the activity. A mailto link is handed to an email app
 * instead of being loaded.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class FaqWebViewClient extends WebViewClient
{
  final FAQActivity activity;

  FaqWebViewClient(FAQActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
    activity.progressBar.setVisibility(View.VISIBLE);
    // This must be set before progress reaches 100, or the chrome client skips hiding the bar and
    // the dialog.
    FAQActivity.isActive = true;
    activity.showActivityProgressDialog();
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
    String msg = "\terrorCode: " + errorCode;
    String descriptionMsg = "\tdescription: " + description;
    String urlMsg = "\tfailing URL: " + failingUrl;

    new DialogFactory(activity).buildServiceExceptionDialog(new FaqErrorDialogListener(this)).showIn(activity);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    boolean result = true;
    if (url.startsWith("mailto:")) {
      // The recipient is parts[1], the text between the first and the second colon, so anything
      // after a second colon is dropped.
      String[] parts = url.split(":");
      Intent email = new Intent("android.intent.action.SEND");
      email.setType("text/plain");
      email.putExtra("android.intent.extra.EMAIL", new String[] { parts[1] });
      activity.startActivity(email);
    } else {
      // For every URL other than mailto, the result comes from the base class.
      result = super.shouldOverrideUrlLoading(view, url);
    }
    return result;
  }
}
