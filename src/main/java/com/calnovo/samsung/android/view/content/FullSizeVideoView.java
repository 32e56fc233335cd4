/*
 * VideoView whose measure step reports the incoming measure specs as its size, so it takes the
 * space its layout params impose instead of VideoView's own sizing from the video dimensions.
 */
package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.widget.VideoView;

final class FullSizeVideoView extends VideoView {
	private VideoMediaOverlay owner;
	
	FullSizeVideoView(VideoMediaOverlay overlay, Context context) {
		super(context);
		this.owner = overlay;
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
}
