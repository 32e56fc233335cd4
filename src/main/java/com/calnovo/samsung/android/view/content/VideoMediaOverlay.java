/*
 * The view is a FullSizeVideoView built invisible and unclickable, so touches reach it only
 * through the overlay's dispatch methods. It becomes visible only when a tap starts playback. A
 * pause paints a bitmap with a centered play button as the view's background; starting again
 * clears it and first pauses every other registered overlay. hide stops playback while show does
 * nothing, so the view stays hidden until the next tap.
 */
package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.MetaItem;
import com.calnovo.samsung.android.model.MediaRegion;
import com.calnovo.samsung.android.model.ToggleItem;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.IssueBrowseModeActivity;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Video for a MediaRegion entry. A tap pauses or plays inline, and a fling opens the file in the
 * full-screen player.
 */
public class VideoMediaOverlay extends UrlPageView {
	private static final String TAG = VideoMediaOverlay.class.getSimpleName();
	private ToggleItem clip;
	private Bitmap pauseFrame;
	private Bitmap playButton;
	private VideoView videoView = null;

	public VideoMediaOverlay(RectF target, Context context, MediaRegion item, String baseUrl, MetaItem meta) {
		super(target, context, item, baseUrl);
		// Metadata must be a ToggleItem, as createOverlay ensures; a locked clip gets no
		// MediaController.
		this.clip = (ToggleItem) meta;
		this.videoView = (VideoView) this.getView();
		if (!this.clip.isLocked()) {
			videoView.setMediaController(new MediaController(context));
		}
	}

	@Override
	protected final boolean onTap(MotionEvent event) {
		if (videoView.isPlaying()) {

			videoView.pause();
			// A new bitmap is drawn on every pause the player allows. It holds only the play
			// button on a transparent ground, not the video frame.
			if (videoView.canPause()) {
				this.pauseFrame = Bitmap.createBitmap(videoView.getWidth(),videoView.getHeight(), Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(pauseFrame);

				this.playButton = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.video_popbutton);
				
				// Integer division runs before Math.round, so odd gaps round down: width 300 and
				// button 101 give 199 / 2 = 99.
				int left = Math.round((videoView.getWidth() - playButton.getWidth()) / 2);
				int top = Math.round((videoView.getHeight() - playButton.getHeight()) / 2);
				canvas.drawBitmap(playButton, left, top, null);
			}
			videoView.setBackgroundDrawable(new BitmapDrawable(pauseFrame));
		} else if (NetworkUtil.isWifiOnlyRestricted()) {
			new DialogFactory(context).buildLibraryWarningDialog(R.string.dialog_download_carrier_restricted_wifi_only_msg)
					.showIn((IssueBrowseModeActivity) context);
		} else {
			this.getRegistry().pauseAll();
			videoView.setVisibility(View.VISIBLE);
			videoView.start();
			videoView.setBackgroundDrawable(null);
		}
		return true;
	}


	@Override
	protected final boolean onFling(MotionEvent event) {
		// A fling passes the URL to the full-screen player activity in the "file" extra and leaves
		// inline playback as it is.
		String url = this.getUrl();
		Intent videoPlayer = new Intent(Intents.videoPlayerIntent);
		videoPlayer.putExtra("file", url);
		this.getView().getContext().startActivity(videoPlayer);

		return true;
	}

	@Override
	protected final void release() {
		VideoView view = (VideoView) this.getView();
		if (view.isPlaying()) {
			view.stopPlayback();
		}
		
		if(pauseFrame != null){
			pauseFrame.recycle();
		}
	}

	@Override
	protected final View createView(Context context) {
		VideoView view = new FullSizeVideoView(this, context);
		view.setVisibility(View.INVISIBLE);
		view.setZOrderMediaOverlay(true);
		view.setClickable(false);
		view.setOnErrorListener(new VideoErrorListener(this, view));
		return view;
	}

	@Override
	protected final void loadContent() { 
		VideoView view = (VideoView) this.getView();
		view.setVideoPath(this.getUrl());
	
	}

	@Override
	public final void hide() {
		
		((VideoView) this.getView()).stopPlayback();
		this.getView().setVisibility(View.INVISIBLE);
	}

	@Override
	public final void show() {
		
	}
}
