/*
 * Plays the audio file named by the control element's target through a MediaPlayer that belongs to
 * the overlay, toggled by taps on an empty ImageView. The constructor and onTap both resolve the
 * file path from the page state. The player gets its data source only on a tap, after every other
 * registered overlay has been paused through the registry. OverlayRegistry.pauseAll reaches the
 * player through getPlayer.
 */
package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.ControlElement;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.PageElement;
import com.calnovo.samsung.android.model.TransformedElement;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.IssueBrowseModeActivity;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

import java.io.File;
import java.io.IOException;

public class AudioOverlay extends AnimatedPageView {

	private static final String TAG = AudioOverlay.class.getSimpleName();
	/**
	 * One player per overlay, created with the object and reused across taps; reset clears any
	 * earlier data source before a new one is set.
	 */
	private MediaPlayer player = new MediaPlayer();

	public AudioOverlay(RectF target, Context context, TransformedElement item, String baseUrl,PageElement element, DocumentPage issue) {
		super(target, context, item, null, element, issue);
		String filename = ResourcePaths.getOrDownload(this.pageState, ExternalRef.of(((ControlElement) this.getItem()).getTarget()));
		File file = new File(filename);
		// The player is reset here only when the file already exists; the data source itself is
		// set only on a tap.
		if (file.exists()) {
			this.player.reset();
		}
	}

	@Override
	protected final View createView(Context context) {
		return new ImageView(context);
	}

	@Override
	protected final void release() {
	}

	@Override
	protected final boolean onFling(MotionEvent event) {
		return false;
	}

	@Override
	protected final boolean onTap(MotionEvent event) {
		// Everything is paused first so only one clip plays. When this overlay is itself in the
		// registry, as createOverlay arranges, its own player is paused here too, so the isPlaying
		// checks below see false and a tap while playing restarts the clip from the start.
		this.getRegistry().pauseAll();
		String filename = ResourcePaths.getOrDownload(this.pageState, ExternalRef.of(((ControlElement) this.getItem()).getTarget()));
		File file = new File(filename);
		// The warning dialog appears only when the file is absent and the network is limited to
		// Wi-Fi; an absent file otherwise just returns false with no message.
		if (!file.exists() && NetworkUtil.isWifiOnlyRestricted()) {
			new DialogFactory(context).buildLibraryWarningDialog(R.string.dialog_download_carrier_restricted_wifi_only_msg)
					.showIn((IssueBrowseModeActivity) this.context);
			return false;
		}
		if (!file.exists()) {
			return false;
		}


		// Exceptions here are only printed. A failed setDataSource leaves the player without a
		// source, so prepare below throws and is caught as well.
		try {
			if (!player.isPlaying()) {
				player.reset();
				player.setDataSource(filename);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (player.isPlaying()) {
			player.stop();
			player.reset();
		} else {
			try {
				player.prepare();
				player.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	public final MediaPlayer getPlayer() {
		return this.player;
	}
}
