/*
 * Shows a play/pause image inside a page region and drives a MediaPlayer that streams the audio at
 * the view's URL. createView must run first: it creates the player and the two drawables that
 * onTap and release use. loadContent then sets the data source and prepares the player
 * synchronously. Only a successful prepare sets prepared, so taps before that are consumed but do
 * nothing. A tap toggles between pause and start; starting first pauses the registry's other
 * items, unless the network check reports a carrier restriction, in which case a warning dialog is
 * shown instead.
 */
package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.MetaItem;
import com.calnovo.samsung.android.model.MediaRegion;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.IssueBrowseModeActivity;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

import java.io.IOException;

/**
 * This view is responsible for displaying the media play button.
 */
public class MediaPlayButton extends UrlPageView {
    private static final String TAG = MediaPlayButton.class.getSimpleName();

    private MetaItem publication;
    
    private Drawable playDrawable;
    
    private Drawable pauseDrawable;
    
    private MediaPlayer player;
    
    /**
     * Set by loadContent and read by onTap; volatile, so a value written on one thread is seen by
     * a tap handled on another.
     */
    private volatile boolean prepared;
    
    public MediaPlayButton(RectF frame, Context context, MediaRegion pageAnnotation, String pageUrl, MetaItem publication) {
        super(frame, context, pageAnnotation, pageUrl);
        this.publication = publication;
    }

    @Override
    protected final void release() {
        // stop is wrapped so that release still frees the native player when the player is in a
        // state that rejects stop, for example after a failed prepare.
        try {
            player.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.release();
    }

    @Override
    protected final boolean onFling(MotionEvent e) {
        return false;
    }

    @Override
    protected final boolean onTap(MotionEvent e) {
        ImageView button = (ImageView) getView();
        // Until prepare has succeeded the tap is consumed (returns true) without touching the
        // player.
        if (!prepared) {
            return true;
        }
        
        if (player.isPlaying()) {
            player.pause();
            button.setImageDrawable(playDrawable);
        } else {
            // On a carrier restriction the button keeps its play image; the dialog casts context
            // to IssueBrowseModeActivity, so any other host context throws ClassCastException
            // here.
            if (NetworkUtil.isCarrierRestricted()) { // prompt user for warning
                DialogFactory factory = new DialogFactory(context);
                factory.buildLibraryWarningDialog(R.string.dialog_download_carrier_restricted_wifi_only_msg).showIn(
                        (IssueBrowseModeActivity) context);
            } else {
                // The registry's pauseAll runs before start, so whatever it pauses stops before
                // this audio begins.
                getRegistry().pauseAll();
                player.start();
                button.setImageDrawable(pauseDrawable);
            }
        }
        return true;
    }

    @Override
    protected final View createView(Context context) {
        // The player exists only after this call, so release, onTap and loadContent rely on
        // createView having run first.
        player = new MediaPlayer();
        playDrawable = context.getResources().getDrawable(R.drawable.temp_play_normal);
        pauseDrawable = context.getResources().getDrawable(R.drawable.temp_pause_normal);
        
        ImageView button = new ImageView(context);
        button.setImageDrawable(playDrawable);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    @Override
    protected final void loadContent() {
        try {
            player.setDataSource(getUrl());
            // prepare blocks until the stream is ready; any exception leaves prepared false, and
            // taps then stay no-ops.
            player.prepare();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final MediaPlayer getPlayer() {
        return player;
    }
}
