/*
 * Hides the video view when playback ends. VideoOverlay sets it in createView, but its constructor
 * replaces it with another completion listener when the video file exists.
 */
package com.calnovo.samsung.android.view.content;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private VideoOverlay overlay;
	private VideoView videoView;

	VideoCompletionListener(VideoOverlay overlay, VideoView videoView) {
		this.overlay = overlay;
		this.videoView = videoView;
	}
	
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		this.videoView.setVisibility(View.INVISIBLE);
	}
}
