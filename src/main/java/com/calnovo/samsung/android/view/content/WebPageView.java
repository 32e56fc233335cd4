package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.calnovo.samsung.android.model.MetaItem;
import com.calnovo.samsung.android.model.MediaRegion;

/** Content view that shows a web page or a local file in a WebView. */
public final class WebPageView extends UrlPageView {
   
   private MetaItem pageData;

   /** Constructor. */
   public WebPageView(RectF rect, Context context, MediaRegion pageData, String url, MetaItem note) {
      super(rect, context, pageData, url);
      // This is assigned only after super returns, so loadContent, which runs inside the parent
      // constructor, cannot see it.
      this.pageData = note;
  }
   
   @Override
   protected final void release() {
   }
   
   @Override
   protected final boolean onFling(MotionEvent evt) {
      return false;
   }

   @Override
   protected final boolean onTap(MotionEvent evt) {
      return false;
   }
   
   @Override
   protected final View createView(Context context) {
      WebView browser = new WebView(context);
      browser.setVisibility(View.VISIBLE);
      browser.setWebViewClient(new OverlayLinkWebViewClient(this));
      return browser;
   }
   
   @Override
   protected final void loadContent() {
      String tmp = getLabel();
      String stim = tmp != null && tmp.startsWith("http") ? tmp : "file://" + getUrl();
      WebView browser = (WebView) getView();
      browser.loadUrl(stim);
   }
   
}
