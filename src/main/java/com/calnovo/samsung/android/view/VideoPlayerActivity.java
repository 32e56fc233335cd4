package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;

import java.io.File;

/**
* VideoPlayerActivity
*
* Plays a local video file or an http stream passed in the "file" extra.
* The viewer for this is a native widget in android, namely a VideoView.
* The custom title bar is only shown when there is no action bar.
*
*/
public class VideoPlayerActivity extends BaseActivity
  
{

	protected VideoView videoView;
	private RelativeLayout titleLayout;
	private Button exitButton;
	private String videoPath;
	
	@Override
	protected void onCreate(Bundle b) {   
		super.onCreate(b);
		setContentView(R.layout.video_player);      
        Window window = this.getWindow();
        window.setFeatureInt(Window.FEATURE_NO_TITLE, 1);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        videoView = (VideoView) findViewById(R.id.videoView);
        titleLayout = (RelativeLayout)findViewById(R.id.videoViewTitle);
        // The title bar and its exit button are wired up only when there is no action bar.
        // Otherwise exitButton stays null.
        if (ActionBarCompat.isActionBarAvailable()) {
        	titleLayout.setVisibility(View.GONE);;
        } else {
        	titleLayout.setVisibility(View.VISIBLE);
        	exitButton = (Button)findViewById(R.id.videoViewExit);
        	exitButton.setOnClickListener(new VideoPlayerCloseListener(this));
        }
        Intent i= getIntent(); 
        videoPath = i.getStringExtra("file");
        // A null path, a missing file or any other scheme, https included, skips both branches, so
        // no playback starts.
        if ((null != videoPath) && (((new File(videoPath)).exists()) || (videoPath.startsWith("http://")))) {
        	// Only http paths are checked against the restriction. A local file plays regardless
        	// of it.
        	if (videoPath.startsWith("http://") && NetworkUtil.isWifiOnlyRestricted()) {
        		DialogFactory dialogFactory = new DialogFactory(this);
        		CalnovoDialog dialog = dialogFactory.buildLibraryWarningDialog(R.string.dialog_download_carrier_restricted_wifi_only_msg);
        		dialog.showIn(this);
        		// No playback starts on this path. What happens on dismiss is up to
        		// VideoDismissListener.
        		dialog.setOnDismissListener(new VideoDismissListener(this));
        	} else {
        		videoView.setVideoPath(videoPath);
        		videoView.start();
        		showActivityProgressDialog();
        		videoView.setMediaController(new MediaController(this));
        		videoView.setOnCompletionListener(new VideoCompletionListener(this));
        		videoView.setOnPreparedListener(new VideoPreparedListener(this));
        		videoView.setOnErrorListener(new VideoErrorListener(this));
        	}
        }
	}
 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean ret = false;
    	// Without an action bar the method returns false, so no options menu is shown and the
    	// title bar's exit button is used instead.
    	if (ActionBarCompat.isActionBarAvailable()) {
    		MenuInflater inflater = getMenuInflater();
    		inflater.inflate(R.menu.close_button_menu, menu);
    		ret = super.onCreateOptionsMenu(menu);
    	}
		return ret;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.shop_button:
            goShop();
            return true;
        case R.id.close_button:
            // stopPlayback releases the player before the activity finishes.
            this.videoView.stopPlayback();
            this.finish();;
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
