/*
 * On any playback error, shows the video-not-supported dialog; this needs the owner's context to
 * be a BrowseActivity.
 */
package com.calnovo.samsung.android.view.content;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.calnovo.samsung.android.view.BrowseActivity;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private VideoMediaOverlay owner;
	final VideoView           videoView;
	
	VideoErrorListener(VideoMediaOverlay overlay, VideoView videoView) {
		this.owner = overlay;
		this.videoView = videoView;
	}

	@Override
	public final boolean onError(MediaPlayer player, int what, int extra) {
		
		new DialogFactory((BrowseActivity )owner.context).buildVideoNotSupportedDialog(new DismissHideClickListener(this)).showIn((BrowseActivity )owner.context);
		
		
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
	
	
}
