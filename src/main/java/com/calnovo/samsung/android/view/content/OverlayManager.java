/*
 * Builds the overlay for one page region and registers it. createOverlay picks the class from the
 * region type, the element's view type and the kind of metadata found by key. It returns null when
 * no case matches or the matching feature is switched off in App. Each created overlay gets its
 * page rectangle through setBounds, is stored in the shared OverlayRegistry, and receives that
 * registry so it can pause others or take link actions sent through dispatchEvent.
 */
package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.RectF;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.model.BaseAnimation;
import com.calnovo.samsung.android.model.ButtonItem;
import com.calnovo.samsung.android.model.ControlElement;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ImageElement;
import com.calnovo.samsung.android.model.MetaItem;
import com.calnovo.samsung.android.model.PageElement;
import com.calnovo.samsung.android.model.PageInfo;
import com.calnovo.samsung.android.model.PageLink;
import com.calnovo.samsung.android.model.MediaRegion;
import com.calnovo.samsung.android.model.PlainItem;
import com.calnovo.samsung.android.model.RegionBounds;
import com.calnovo.samsung.android.model.SlideAnimation;
import com.calnovo.samsung.android.model.ToggleItem;
import com.calnovo.samsung.android.model.TransformedElement;
import com.calnovo.samsung.android.model.ViewType;
import com.calnovo.samsung.android.resources.files.ResourcePaths;

import java.io.File;
import java.util.List;

public final class OverlayManager {
	/**
	 * Package-visible so OverlayRegistry can reach the current page.
	 */
	DocumentPage issue;
	private OverlayRegistry registry;

	public OverlayManager(DocumentPage page) {
		this.registry = new OverlayRegistry(this);
		this.issue = page;
	}

	public final Overlay createOverlay(RegionBounds region, RectF target, Context context) { 
		Overlay overlay;
		// For a MediaRegion the metadata key is the region's URL. ToggleItem gives video,
		// ButtonItem a play button and PlainItem a web page, each gated by its own App flag.
		if (region instanceof MediaRegion) {
			MediaRegion link = (MediaRegion) region;
			String key = link.getUrl();
			MetaItem meta = this.issue.findPageByKey(key);
			// A MediaRegion gives no overlay of any kind unless this resolved file exists locally.
			String path = ResourcePaths.getOrDownload(this.issue, ((MediaRegion) region).getPublication());

			File file = new File(path);
			if (file.exists()) {
				if (meta instanceof ToggleItem) { 
					if (App.isVideoLayerEnabled()) {
						overlay = new VideoMediaOverlay(new RectF(), context, link, path, meta);
					} else {
						overlay = null;
					}
				} else if (meta instanceof ButtonItem) { 
					if (App.isAudioLayerEnabled()) {
						overlay = new MediaPlayButton(new RectF(), context, link, path, meta);
					} else {
						overlay = null;
					}
				} else if (meta instanceof PlainItem) { 
					if (App.isHtmlEnabled()) {
						overlay = new WebPageView(new RectF(), context, link, path, meta);
					} else {
						overlay = null;
					}
				} else {
					overlay = null;
				}
			} else {
				overlay = null;
			}
		} else if (region instanceof TransformedElement) {
			PageElement element = ((TransformedElement) region).getElement();
			// For a control element the key is its label; here PageInfo, not PlainItem, selects
			// the web overlay.
			if (ViewType.CONTROL.equals(element.getViewType())) {
				String key = ((ControlElement) element).getLabel();
				MetaItem meta = this.issue.findPageByKey(key);

				if (meta instanceof ToggleItem) { 
					if (App.isVideoLayerEnabled()) {
						overlay = new VideoOverlay(new RectF(), context, (TransformedElement) region, null, element, this.issue);
					} else {
						overlay = null;
					}
				} else if (meta instanceof PageInfo) { 
					if (App.isHtmlEnabled()) {
						overlay = new WebOverlayView(new RectF(), context, (TransformedElement) region, null, element, this.issue);
					} else {
						overlay = null;
					}
				} else if (meta instanceof ButtonItem){ 
					if(App.isAudioLayerEnabled()){
					overlay =  new AudioOverlay(new RectF(), context, (TransformedElement) region, null, element, this.issue);
					}
					else{
						overlay=null;
					}
				} else {
					overlay = null;
				}
			} else if (ViewType.IMAGE.equals(element.getViewType())) {
				// Image elements always get an ImagePageView, with no feature flag. Before that,
				// each slide animation on the current page that targets this element and has a
				// non-empty anchor moves the element.
				List<BaseAnimation> animations=issue.getPageAt(issue.getCurrentIndex()).getPageLinks();
				if(animations.size()!=0){
					for (BaseAnimation animation : animations) {
					if(animation instanceof SlideAnimation){	
						if (((SlideAnimation) animation).getTarget().equals(element.getName())) {
					       String position=((SlideAnimation) animation).getAnchor();
					       if(position==null || position.trim().length()==0){
					    	   continue;
					       }
					       // Anchor and description must both be "x,y" with plain integers.
					       // Otherwise Integer.valueOf throws NumberFormatException, and a missing
					       // second part throws ArrayIndexOutOfBoundsException.
					       String[] pointSet=((SlideAnimation) animation).getAnchor().split(",");
					       String[] pointSet2=element.getDescription().split(",");
					       
					       // The stored position is the description minus the anchor: anchor
					       // "100,200" and description "40,50" give "-60,-150".
					       String offsetPoint=(0-(Integer.valueOf(pointSet[0])- Integer.valueOf(pointSet2[0])))+","+(0-(Integer.valueOf(pointSet[1])-Integer.valueOf(pointSet2[1])));
					       ((SlideAnimation) animation).setPosition(offsetPoint);
					       float diffWidth=element.getBounds().width();
					       float diffHeight=element.getBounds().height();
					       
					       // The new origin is the anchor scaled down, while width and height keep
					       // their old fractions. Anchor 100,200 gives left 100/512 ≈ 0.195 and
					       // top 200/768 ≈ 0.260. When several animations match, the last one's
					       // bounds win.
					       float newLeft= Float.valueOf(pointSet[0])/512.0F;
					       float newTop=Float.valueOf(pointSet[1])/768.0F;
					       float newRight=diffWidth+newLeft;
					       float newBottom=diffHeight+newTop;
					       RectF newBound=new RectF(newLeft, newTop, newRight, newBottom);
					       
					       element.setBounds(newBound);
					       ((TransformedElement) region).setBounds(newBound);
						}
					}
				}
				}
				
				overlay = new ImagePageView(new RectF(), context, (TransformedElement) region, ((ImageElement) element).getSource(), element, this.issue);
			} else if (ViewType.TRANSIMAGE.equals(element.getViewType())) {
				if (App.isTransImageEnabled()) {
					overlay = new ImageSlideshowView(new RectF(), context, (TransformedElement) region, null, element, this.issue);
				} else {
					overlay = null;
				}
			} else {
				overlay = null;
			}
		} else {
			overlay = null;
		}
		
		// Animated overlays are stored under their item name, so a later overlay with the same
		// name replaces the earlier one in the registry map.
		if (overlay != null) {
			overlay.setBounds(target);
			this.registry.dispatch(overlay);
			overlay.setRegistry(this.registry);
		}
		return overlay;
	}
	
	public final void dispatchEvent(PageLink link) {
		this.registry.dispatch(link);
	}
}
