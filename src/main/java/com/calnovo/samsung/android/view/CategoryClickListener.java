package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.download.Section;

import java.util.HashMap;

final class CategoryClickListener implements View.OnClickListener{

	private ExploreActivity activity;
	
	CategoryClickListener(ExploreActivity activity){
		this.activity = activity;
	}

    /**
     * Opens the tapped category (section) unless a transition is running,
     * and reports the tap to analytics.
     * 
     * @see com.calnovo.samsung.android.view.ExploreActivity
     * @param view - The tapped category view; its tag is the section.
     */
	@Override
	public final void onClick(View view) {
		// Taps are ignored while a category transition animation is running.
		synchronized (this.activity.pausedFlag) {
			if (this.activity.pausedFlag) {
				return;
			}
		}
		
		// The tag must hold the Section. Its description is reported with the event.
		Section section = (Section)view.getTag();
		this.activity.startCategoryTransition(section);
		
		com.webtrends.mobile.analytics.f webTrendsTracker = com.webtrends.mobile.analytics.f.b();
		try {
			
			// The slot is always "1" and the title is fixed text, because the view has no article.
			HashMap metainfo = new HashMap();
			metainfo.put("WT.cg_n", "Explore");
			metainfo.put("WT.z_excerpt_ca", section.getDescription());
			metainfo.put("WT.z_slot", "1");
			metainfo.put("WT.ti", "Can't determine the title of the article from the current view");
			metainfo.put("WT.ev", "swipe");
			webTrendsTracker.a("com.calnovo.samsung.android.view.ExploreActivity", "Single tap on a category", metainfo);
		} catch (com.webtrends.mobile.analytics.w wex) {
			webTrendsTracker.v();
			wex.getMessage();
			webTrendsTracker = com.webtrends.mobile.analytics.f.b();
		}
	}
}
