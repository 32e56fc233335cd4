/*
 * Holds every created overlay in a map so link actions and pause requests can reach them. Animated
 * overlays are keyed by their item name, all others by toString. dispatch(PageLink) sends the
 * link's type and page index to overlays found by resource URL on the current page and by target
 * name. pauseAll pauses whatever audio or video is playing.
 */
package com.calnovo.samsung.android.view.content;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.calnovo.samsung.android.model.IssueEntry;
import com.calnovo.samsung.android.model.PageElement;
import com.calnovo.samsung.android.model.PageLink;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class OverlayRegistry {
	private Map overlays;
	private OverlayManager manager;
	
	public OverlayRegistry(OverlayManager manager) {
		this.manager = manager;
		this.overlays = new HashMap();
	}

	public final void dispatch(Overlay overlay) {
		if (overlay instanceof AnimatedPageView) {
			AnimatedPageView animatedView = (AnimatedPageView) overlay;
			this.overlays.put((animatedView.getItem()).getName(), animatedView);
		} else {
			this.overlays.put(overlay.toString(), overlay);
		}
	}
	
	public final void dispatch(PageLink pageLink) {
		String target = pageLink.getTarget();
		String label = pageLink.getUrl();

	
		
		IssueEntry currentIssue = this.manager.issue.getPageAt(this.manager.issue.getCurrentIndex());
		if (label != null) {
			// Every element using this resource on the current page must have an AnimatedPageView
			// registered under its name; a missing one comes back null from the map.
			List<PageElement> elements = currentIssue.getResourcesFor(label);
			for (PageElement element : elements) {
				AnimatedPageView view =  (AnimatedPageView) this.overlays.get(element.getName());
				view.applyAction(pageLink.getType(), pageLink.getPageIndex());
			}
		}
		
		// A link may carry both a URL and a target, and both are handled, so an overlay found both
		// ways gets the action twice.
		if(target!=null){
			AnimatedPageView view = (AnimatedPageView) this.overlays.get(target);
			view.applyAction(pageLink.getType(), pageLink.getPageIndex());	
		}

		
	}
	
	public final void pauseAll() {
		Collection overlays = this.overlays.values();
		if (overlays == null || overlays.isEmpty()) {
			return;
		}

		Iterator iterator = overlays.iterator();
		while (iterator.hasNext()) {
			Overlay overlay = (Overlay) iterator.next();

			// VideoOverlay pauses with its drawn frame and resume flag, VideoMediaOverlay with a
			// plain pause. Audio players are paused, not stopped, so they keep their position.
			if (overlay instanceof VideoMediaOverlay || overlay instanceof VideoOverlay) {
				VideoView view = (VideoView) overlay.getView();
				if (view.isPlaying()) {
					if (overlay instanceof VideoMediaOverlay) {
						view.pause();
					} else {
						((VideoOverlay) overlay).pauseWithFrame();
					}
				}
			} else if (overlay instanceof MediaPlayButton) {
				MediaPlayer mediaPlayer = ((MediaPlayButton) overlay).getPlayer();
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			} else if (overlay instanceof AudioOverlay)
			{
			MediaPlayer mediaPlayer = ((AudioOverlay) overlay).getPlayer();
			if (mediaPlayer.isPlaying()) 
			{
				mediaPlayer.pause();
			}
		}
	}
	}
}
