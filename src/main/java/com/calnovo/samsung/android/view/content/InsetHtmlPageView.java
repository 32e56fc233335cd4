/*
 * Animated overlay backed by a plain View. When the element's label is "inset-html-slideshow", the
 * constructor looks up the page metadata keyed by the element name and sets the view's background
 * to the image named by that metadata's subtitle, resolved to a local path. Any other label leaves
 * the view blank. Taps and flings go through AnimatedPageView unchanged, so taps still run its
 * select links.
 */
package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.calnovo.samsung.android.model.ControlElement;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.MetaItem;
import com.calnovo.samsung.android.model.PageElement;
import com.calnovo.samsung.android.model.PageInfo;
import com.calnovo.samsung.android.model.TransformedElement;
import com.calnovo.samsung.android.resources.files.ResourcePaths;

import java.io.File;

/** Page content view for "inset html" pages*/
public class InsetHtmlPageView extends AnimatedPageView {

	/** Constructor. */
	public InsetHtmlPageView(RectF rect, Context context, TransformedElement region, String url, PageElement item, DocumentPage page) {
		super(rect, context, region, url, item, page);
	      // parse part-specific information
	      String pageId = this.getItem().getName();
	      // The page is used here without a null check, so this view needs a non-null page. For
	      // the slideshow label, the result must also be a PageInfo for the cast below.
	      MetaItem notes = page.findPageByKey(pageId);
	      
	      View overlay = getView();
	      if ("inset-html-slideshow".equals(((ControlElement)this.getItem()).getLabel())) {
	    	  String titleOverlayFile = ((PageInfo) notes).getSubtitle();
		      ExternalRef ref = ExternalRef.of(titleOverlayFile);
		      String localPath = ResourcePaths.resolveLocalPath(page, ref);
		      // Drawable.createFromPath returns null when the file cannot be decoded, which leaves
		      // the view without a background.
		      overlay.setBackgroundDrawable(Drawable.createFromPath(localPath));
		      String b = "mPreviewImage:" + localPath;
		      String c = "exist?:" + (new File(localPath)).exists();
		   }
	}
   
	@Override
	protected final View createView(Context context) {
	    return new View(context);
	}
	
	@Override
	protected boolean onFling(MotionEvent evt) {
		return super.onFling(evt);
	}

   
	@Override
	protected boolean onTap(MotionEvent evt) {
		return super.onTap(evt);
	}
}
