package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.RectF;

import com.calnovo.samsung.android.model.RegionBounds;

/** 
 * Base abstract class for {@link Overlay} objects that display URL-based content.
 */
public abstract class UrlPageView extends Overlay {

   /** URL-based resource indicator, either web or local. */
   private String url;
   
   /** 
    * Constructor. Loads the content once the URL is set.
    */
   public UrlPageView(RectF rect, Context context, RegionBounds notes, String url) {
      super(rect, context, notes);
      this.url = url;
      // This runs before subclass constructors, so subclass fields still hold their defaults when
      // loadContent is called.
      this.loadContent();
   }

   /** 
    * Retrieve the URL or local path of this content's main resource. 
    * @return
    *    the URL or path, may be null.
    */
   public final String getUrl() {
      return this.url;
   }
   
   /** Loads the view's content; called from the constructor. */
   protected abstract void loadContent();
}
