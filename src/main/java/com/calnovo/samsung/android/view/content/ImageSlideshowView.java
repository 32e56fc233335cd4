/*
 * Shows one image at a time from the list of image paths carried by the slideshow element. The
 * constructor starts at the first slide when the list exists. AnimatedPageView.applyAnimations
 * hands plain animations to applyIndexAnimation, which either advances with wrap-around or jumps
 * to a given slide. showSlide then resolves the current path through ResourcePaths and decodes it
 * into the ImageView. The index is one-based, so slide n reads list element n - 1.
 */
package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.PageElement;
import com.calnovo.samsung.android.model.PlainAnimation;
import com.calnovo.samsung.android.model.TransImageResource;
import com.calnovo.samsung.android.model.TransformedElement;
import com.calnovo.samsung.android.resources.files.ResourcePaths;

import java.util.List;

/**
 * Page content view for image slideshows.
 */
public final class ImageSlideshowView extends AnimatedPageView {

	/** Slideshow element model. */
	private TransImageResource imageResource;
	
	/** Image paths of the slides. */
	private List urls;
	
	/** One-based index of the current slide. */
	private int index = 0;

	private ImageView imageView;

	private Bitmap bitmap;
	
	/** Constructor. */
	public ImageSlideshowView(RectF rect, Context context, TransformedElement region, String url, PageElement item, DocumentPage page) {
		// The url argument is ignored and null goes to the parent, since slide paths come from the
		// element.
		super(rect, context, region, null, item, page);
	      // parse part-specific information
	      this.imageResource = (TransImageResource) getItem();
	      this.urls = imageResource.getUrls();
	      if (urls != null){
	    	  this.index = 1;
	    	  showSlide();
	      }
	}
   
	@Override
	protected final View createView(Context context) {
		this.imageView = new ImageView(this.context);
		return imageView;    
	}
	
	public final void applyIndexAnimation(PlainAnimation pl){
		int index = pl.getIndex();
		// Both -1 and -2 mean next; a tap on a select link calls applyAction with -2. Example with
		// 3 slides: index 3 becomes 4, exceeds the size and wraps to 1.
		if (index == -2 || index == -1) {
			// advance to the next slide, wrapping around
			this.index++;
			if (this.index > urls.size()){
				this.index = 1;
			}
			showSlide();
		}else{
			// Any other value is taken as a one-based slide number and must lie between 1 and the
			// list size for the lookup in showSlide.
			this.index = index;
			this.showSlide();
		}
	}
	
	private void showSlide(){
	    RectF page = this.getItem().getBounds();
	    double wpc = 0.9;
	    boolean fullScale = true;
	    if (this.pageState != null && this.pageState.isDoublePage()) {
	    	wpc = 0.45;
	    }
	    // fullScale is false only for an element wider than wpc and taller than 0.9 of the page
	    // while fullscreen is enabled.
	    if ((page.width() > wpc) && (page.height() > 0.9) && App.isFullscreenEnabled()) {
	    	fullScale = false;
	    } else {
	    	fullScale = true;
	    }
		String src = (String)this.urls.get(this.index - 1);
		ExternalRef ref = ExternalRef.of(src);
		String path = ResourcePaths.getOrDownload(this.pageState, ref);
		if (this.bitmap != null){
			this.bitmap = null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// In that case the first slide is hidden and not decoded, while later slides still show.
		if (this.index == 1 && !fullScale){
			((ImageView)this.getView()).setVisibility(View.INVISIBLE);
		} else {
			// A sample size of 2 decodes at half width and half height, a quarter of the pixels.
			opts.inSampleSize = 2;
			String b = "file: " + path;
			this.bitmap = BitmapFactory.decodeFile(path, opts);
			((ImageView)this.getView()).setImageBitmap(this.bitmap);
			((ImageView)this.getView()).setVisibility(View.VISIBLE);
		}
	}
   
	@Override
	protected final boolean onFling(MotionEvent evt) {
		return false;
	}
	
}
