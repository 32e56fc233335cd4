package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.ImageElement;
import com.calnovo.samsung.android.model.PageAction;
import com.calnovo.samsung.android.model.PageElement;
import com.calnovo.samsung.android.model.PageRegion;
import com.calnovo.samsung.android.model.TransformedElement;
import com.calnovo.samsung.android.resources.files.ResourcePaths;

import java.util.List;

/** Page content view for image elements. */
public final class ImagePageView extends AnimatedPageView {

   /** Image element model. */
   private ImageElement pageInfo;
   private Bitmap bitmap = null;

   /** Constructor. */
   public ImagePageView(RectF rect, Context context, TransformedElement region, String url, PageElement item, DocumentPage page) {
      super(rect, context, region, url, item, page);
      pageInfo = (ImageElement) this.getItem();
      ImageView img = (ImageView) getView();
      BitmapFactory.Options opts = new BitmapFactory.Options();
      RectF rf = item.getBounds();
      // Bounds are compared as fractions of the page. On a double page the width threshold halves
      // from 0.9 to 0.45.
      double wpc = 0.9;
      if (page != null && page.isDoublePage()) {
    	  wpc = 0.45;
      }
      // skip loading only for large elements when fullscreen is off
      if (!((rf.width() > wpc) && (rf.height() > 0.9) && !App.isFullscreenEnabled())) {
    	  bitmap = loadBitmap(opts);
      }
      img.setBackgroundDrawable(new BitmapDrawable(bitmap));
      if (!pageInfo.isVisible()) {
         img.setVisibility(View.INVISIBLE);
      } else {
         img.setVisibility(View.VISIBLE);
      }
   }
   
   @Override
   protected final View createView(Context context) {
      ImageView img = new ImageView(context);
      img.setVisibility(View.VISIBLE);
      return img;
   }
   
   @Override
   protected final void release() {
   }

   /** 
    * Loads the bitmap for this element, either a bundled drawable or a local file.
    */
   private Bitmap loadBitmap(BitmapFactory.Options opts) {
      // A non-zero resource id selects that bundled drawable.
      if (pageInfo.getResourceId() != 0) {
         this.bitmap = BitmapFactory.decodeResource(context.getResources(), pageInfo.getResourceId(), opts);
         
      } else {
         String src = pageInfo.getSource();
         ExternalRef ref = ExternalRef.of(src);
         // The reference is resolved to a local path before decoding. decodeFile returns null when
         // the file cannot be decoded.
         String path = ResourcePaths.getOrDownload(pageState, ref);
         bitmap = BitmapFactory.decodeFile(path, opts);
         String b = "file: " + path;
      }
      return this.bitmap;
   }
   
   @Override
   protected final boolean onFling(MotionEvent evt) {
      return false;
   }

   /** Executes action when tapped. */
   @Override
   protected final boolean onTap(MotionEvent evt) {
	   // Regions are tested in order, and the first one that hits and has an action wins. A lone
	   // region counts as a hit anywhere on the view.
	   List regions = getItem().getChildren();
	   if (regions != null && regions.size() > 0) {
		   for (Object regionObj : regions) {
			   PageRegion region = (PageRegion)regionObj;
			   if (region != null ){
				   // determine if we have a hit based on the coordinates of the regions
				   View view = this.getView();
				   int width = view.getWidth(), height = view.getHeight();
				   // get touch coordinates
				   int x = Math.round(evt.getRawX());
				   int y = Math.round(evt.getRawY());
				   // get relative coordinates
				   RectF bounds = region.getBounds();
				   // Region bounds are fractions of the view size. With view top 100, height 800
				   // and bounds.top 0.25, the region starts at y = 300.
				   int top = Math.round(view.getTop() + height * bounds.top);
				   int bottom = Math.round(view.getTop() + height * bounds.bottom);
				   int left = Math.round(view.getLeft() + width * bounds.left);
				   int right = Math.round(view.getLeft() + width * bounds.right);
				   // test bounds
				   boolean hit = (x >= left && x <= right) && (y >= top && y <= bottom);
				   // if it is a hit or this is the whole page work out the action
				   if (hit || regions.size() == 1) {
					   PageAction action = region.getAction();
					   if (action != null) {
						   Navigator.performPageAction(pageState, action, context);
						   return true;
					   }
				   }
			   }
		   }
	   }
       // When no region consumed the tap, the base 'select' link handling runs.
       return super.onTap(evt);
   }
}
