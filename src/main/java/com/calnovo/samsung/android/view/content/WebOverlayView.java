package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.ControlElement;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.MetaItem;
import com.calnovo.samsung.android.model.PageElement;
import com.calnovo.samsung.android.model.PageInfo;
import com.calnovo.samsung.android.model.TransformedElement;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.view.BrowseActivity;

import java.io.File;

/** Page content view for "webOverlay" pages*/
public final class WebOverlayView extends InsetHtmlPageView {
	
	/**
	 * This is held separately from the inherited public pageState, which the parent sets from the
	 * same page.
	 */
	private DocumentPage pageState;
	
	/** Constructor. */
	public WebOverlayView(RectF rect, Context context, TransformedElement region, String url, PageElement item, DocumentPage page) {
		// Null goes to the parent as URL; the address to load is read from the element's target at
		// tap time.
		super(rect, context, region, null, item, page);
	      this.pageState = page;
	}

	@Override
	protected final boolean onFling(MotionEvent evt) {
		return false;
	}
	
	/**
	 * Both fields are replaced on every tap, so they refer only to the views built by the latest
	 * tap.
	 */
	View webView;
	View overlayView;
	
	/** Action during tap event*/
	@Override
	protected final boolean onTap(MotionEvent evt) {
		// The context must be a BrowseActivity whose layout holds view_group.
		FrameLayout viewGroup = (FrameLayout)((BrowseActivity)context).findViewById(R.id.view_group);
		String pageId = this.getItem().getName();
	    MetaItem notes = this.pageState.findPageByKey(pageId);
	    // format: left, top, right, bottom
	    String str = ((PageInfo)notes).getNotes();
	    // Example notes "10,20,110,220" give x1=10, y1=20, x2=110, y2=220. Fewer than four values
	    // throws on the missing index, and each value must parse as a float.
	    String[] list = str.split(",");
		float x1, y1, x2, y2;
		x1 = Float.valueOf(list[0]);
		y1 = Float.valueOf(list[1]);
		x2 = Float.valueOf(list[2]);
		y2 = Float.valueOf(list[3]);
		this.webView = new WebView(context);
		RectF webLayout = new RectF(x1, y1, x2, y2);
		RectF rf0 = new RectF(webLayout);
		String s3 = "RectF:" + rf0;
		RectF rf = new RectF(x1, y1, x2, y2);
		FrameLayout.LayoutParams overlay = new FrameLayout.LayoutParams((int)rf.width(), (int)rf.height());
		this.webView.setLayoutParams(overlay);
		// The view is added with the raw size first; the same params object is then rescaled
		// below.
		viewGroup.addView(this.webView);
		RectF bounds = getBounds();
        overlay.gravity = Gravity.TOP | Gravity.LEFT;
        // Margins, width and height are all scaled from a 512 x 768 layout and offset by the
        // overlay origin.
        overlay.leftMargin = (int)(bounds.left + bounds.width()*(rf.left / 512));
        overlay.topMargin = (int)(bounds.top + bounds.height()*(rf.top / 768));
        // Example: with bounds 1024 wide and notes 10,20,110,220, the left margin is bounds.left +
        // 1024*10/512 = bounds.left + 20 and the width is 1024*100/512 = 200.
        overlay.width = (int) (bounds.width()*(rf.width() / 512));
        overlay.height = (int) (bounds.height()*(rf.height() / 768));
		// Setting the mutated params again makes the view lay out with the scaled margins and
		// size.
		this.webView.setLayoutParams(overlay);
		this.webView.setVisibility(View.VISIBLE);
		((WebView)this.webView).getSettings().setJavaScriptEnabled(true);
		((WebView)this.webView).clearCache(true);
		((WebView)this.webView).setScrollContainer(false);
		((WebView)this.webView).setWebViewClient(new LinkWebViewClient(this));
		// A null target leaves url empty.
		String url = "";
		String backupUrl="";		
		url = ((ControlElement)this.getItem()).getTarget();
		String command = ((ControlElement)this.getItem()).getCommand();
		
		if (url != null) {
			if (!url.startsWith("http")) {
			      ExternalRef ref = ExternalRef.of(url);
			      url = ResourcePaths.getOrDownload(this.pageState, ref);
			      url = "file://" + url;
			} 
		} else {
			url = "";
		}
		// backupUrl is the resolved local path of the command resource, or stays empty when there
		// is no command.
		if (command != null){
			ExternalRef refbk = ExternalRef.of(command);
			backupUrl = ResourcePaths.getOrDownload(this.pageState, refbk);
		}
		
		// load the remote URL when online, otherwise the local backup
		ConnectivityManager connMgr= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline
		// here.
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if(info == null || !info.isConnected()){
			((WebView)this.webView).loadUrl(backupUrl);
		} else {
			//load remote
			boolean bo = false;
	        		bo = new File(url).exists();
			String exists = "exist:" + bo;
			((WebView)this.webView).loadUrl(url);
		}
	    // format: width, height
	    String str2 = ((PageInfo)notes).getAuthor();
	    // The author field holds width and height, for example "256,128"; fewer than two values
	    // throws.
	    String[] list2 = str2.split(",");
	    this.overlayView = new View(context);
    	x1 = Float.valueOf(list2[0]);
		y1 = Float.valueOf(list2[1]);
		RectF rf2 = new RectF( 0, 0, x1, y1);
    	RectF rf3 = new RectF(rf2);
    	FrameLayout.LayoutParams overlay2 = new FrameLayout.LayoutParams((int)rf3.width(), (int)rf3.height());
    	overlay2.gravity = Gravity.TOP | Gravity.LEFT;
    	// rf2 starts at 0,0, so the margins are just the overlay bounds' origin.
    	overlay2.leftMargin = (int)(rf2.left + bounds.left);
    	overlay2.topMargin = (int)(rf2.top + bounds.top);
    	// Width and height use the same 512 x 768 scaling, so 256 at a bounds width of 1024
    	// becomes 512, replacing the unscaled size given at construction.
    	overlay2.width = (int) (bounds.width()*(rf2.width() / 512));
    	overlay2.height = (int) (bounds.height()*(rf2.height() / 768));
    	this.overlayView.setLayoutParams(overlay2);
	    String imageFile = ((PageInfo)notes).getSubtitle();
		ExternalRef ref2 = ExternalRef.of(imageFile);
	    String localPath = ResourcePaths.resolveLocalPath(this.pageState, ref2);
	    this.overlayView.setBackgroundDrawable(Drawable.createFromPath(localPath));
	    this.overlayView.setVisibility(View.VISIBLE);
	    // The listener receives this overlay and the group that both new views were added to.
	    this.overlayView.setOnClickListener(new DismissClickListener(this, viewGroup));
	    viewGroup.addView(this.overlayView);
		// False is returned even after the views are added, so the tap is reported as not handled.
		return false;
	}
}
