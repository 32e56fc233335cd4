/*
 * Video for a control element whose file path is resolved from the page state, driven by taps and
 * by the registry's pauseAll. When the file exists, the constructor sets the path and reads auto
 * start and loop from the ToggleItem found by the element's label. If auto start is on, playback
 * begins at once. onTap and pauseWithFrame share one pause path: it draws a play-button bitmap as
 * the background and sets resumable, so the next tap resumes instead of reloading the file.
 */
package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.ControlElement;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.PageElement;
import com.calnovo.samsung.android.model.ToggleItem;
import com.calnovo.samsung.android.model.TransformedElement;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.IssueBrowseModeActivity;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

import java.io.File;

public class VideoOverlay extends AnimatedPageView {
	private static final String TAG = VideoOverlay.class.getSimpleName();
	private boolean autoStart;
	boolean loop;
	private Bitmap pauseFrame;
	private Bitmap playButton;
	/**
	 * True after a pause through onTap or pauseWithFrame. The next play then skips setVideoPath
	 * and continues from the paused position, and the flag is cleared.
	 */
	private boolean resumable;
	/**
	 * Field initializers run after the base constructor, which has already called createView, so
	 * getView returns the VideoView built there.
	 */
	VideoView videoView = (VideoView) this.getView();
	public VideoOverlay(RectF target, Context context, TransformedElement item, String baseUrl, PageElement element, DocumentPage issue) {
		super(target, context, item, null, element, issue);
		this.videoView.setClickable(false);
		
		String filename1 = ResourcePaths.getOrDownload(this.pageState, ExternalRef.of(((ControlElement) this.getItem()).getTarget()));
		videoView.setVisibility(View.INVISIBLE);
		File file = new File(filename1);
		if (file.exists()) {
			videoView.setVideoPath(filename1);
			videoView.setOnErrorListener(new PlaybackErrorListener(this));
			String key = ((ControlElement) this.getItem()).getLabel();
			ToggleItem meta = (ToggleItem) this.pageState.findPageByKey(key);
			// Without metadata, a fresh ToggleItem supplies the flags with whatever defaults that
			// class has.
			if (meta == null) {
				meta = new ToggleItem();
			}

			this.autoStart = meta.isVisible();
			this.loop = meta.isSelected();

			String msg = " isAutoStart?" + autoStart;
			msg += " isLoop?" + loop;
		

			// Replaces the VideoCompletionListener installed by createView, since a VideoView
			// keeps a single completion listener.
			videoView.setOnCompletionListener(new PlaybackCompletionListener(this));

			if (autoStart) {
				videoView.setVisibility(View.VISIBLE);
				videoView.start();
			} else {
				videoView.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	protected final View createView(Context context) {
		VideoView view = new VideoView(context);
		view.setZOrderMediaOverlay(true);
		view.setOnCompletionListener(new VideoCompletionListener(this, view));
		return view;
	}

	@Override
	protected final boolean onFling(MotionEvent event) {
		return false;
	}

	@Override
	protected final boolean onTap(MotionEvent event) {
		if (videoView.isPlaying()) {
			if (videoView.canPause()) {
				videoView.pause();
				this.resumable = true;
				// The play-button bitmap is built once, at the view size of the first pause, and
				// reused on later pauses.
				if (this.pauseFrame == null) {
					this.pauseFrame = Bitmap.createBitmap(videoView.getWidth(), videoView.getHeight(), Bitmap.Config.ARGB_4444);
					Canvas canvas = new Canvas(pauseFrame);

					this.playButton = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.video_popbutton);
					int left = Math.round((videoView.getWidth() - playButton.getWidth())/ 2);
					int top = Math.round((videoView.getHeight() - playButton.getHeight())/ 2);
					canvas.drawBitmap(playButton, left, top, null);
				}
				videoView.setBackgroundDrawable(null);
				videoView.setBackgroundDrawable(new BitmapDrawable(pauseFrame));
			} else {
				// A player that cannot pause is stopped instead, and resumable stays as it was.
				videoView.stopPlayback();
			}
		} else {

			String filename = ResourcePaths.getOrDownload(this.pageState, ExternalRef.of(((ControlElement) this.getItem()).getTarget()));
			File file = new File(filename);
			// The dialog appears only when the file is absent and downloads are limited to Wi-Fi;
			// otherwise the tap goes on to play.
			if (!file.exists() && NetworkUtil.isWifiOnlyRestricted()) {
				new DialogFactory(context).buildLibraryWarningDialog(R.string.dialog_download_carrier_restricted_wifi_only_msg)
						.showIn((IssueBrowseModeActivity) this.context);
				return false;
			}

			if (!this.resumable) {
				videoView.setVideoPath(filename);
			}
			this.resumable = false;
			videoView.setVisibility(View.VISIBLE);
			// Other overlays are paused after this view is shown and before it starts, so this
			// one, not yet playing, is left alone.
			this.getRegistry().pauseAll();
			videoView.start();
			videoView.setBackgroundDrawable(null);
		}
		return true;
	}

	@Override
	protected final void release() {
		VideoView view = (VideoView) this.getView();

		if (view.isPlaying()) {
			view.stopPlayback();
		}
	}
	@Override
	public final void hide() {
		// hide pauses without setting resumable, so unless an earlier pause set it, the next tap
		// reloads the file.
		videoView.pause();
		this.getView().setVisibility(View.INVISIBLE);
	}
	@Override
	public final void show() {
		
	}
	
	/**
	 * Called by OverlayRegistry.pauseAll. It does the same as the pausing branch of onTap and does
	 * nothing when the video is not playing.
	 */
	public final void pauseWithFrame() {
		
		if(videoView.isPlaying()) {
			if (videoView.canPause()) {
				videoView.pause();
				this.resumable = true;
				if (this.pauseFrame == null) {
					this.pauseFrame = Bitmap.createBitmap(videoView.getWidth(), videoView.getHeight(), Bitmap.Config.ARGB_4444);
					Canvas canvas = new Canvas(pauseFrame);
					this.playButton = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.video_popbutton);
					int left = Math.round((videoView.getWidth() - playButton.getWidth())/ 2);
					int top = Math.round((videoView.getHeight() - playButton.getHeight())/ 2);
					canvas.drawBitmap(playButton, left, top, null);
				}
				videoView.setBackgroundDrawable(null);
				videoView.setBackgroundDrawable(new BitmapDrawable(pauseFrame));
			} else {
				videoView.stopPlayback();
			}
		}
		
	}
}
