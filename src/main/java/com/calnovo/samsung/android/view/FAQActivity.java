/*
 * Shows the FAQ in a full-screen WebView with JavaScript enabled. It loads a remote URL when the
 * network is up and a bundled asset page otherwise. onCreate wires the WebView clients and a
 * handler, records the locale and orientation, then calls loadConfig. loadConfig either starts an
 * asynchronous config reload with the handler as listener, or sends message 3000 to the handler at
 * once. onConfigurationChanged hides the WebView briefly on rotation and repeats loadConfig when
 * the locale changes.
 */
package com.calnovo.samsung.android.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Globals;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;

import java.util.Locale;

/**
 * FAQActivity shows the FAQ page in a WebView.
 * If there is no internet connection an alternate faq page will be loaded
 * from the assets FAQ.html
 */
public class FAQActivity extends BaseActivity  
{
    // UI 
	WebView webView;
    ProgressBar progressBar;
    BottomToolbarLayout bottomToolbar;
    
    // Locale Language
	private Locale locale;
	
    // FAQ url to be modified
    protected String url = null;
    
	// FAQ page orientation
	private int orientation;
    
	private Handler handler = new FaqHandler(this);
	/**
	 * Static, so every instance shares it. onCreate sets it to true.
	 */
	static Boolean isActive = false;

	private final View.OnClickListener toolbarClickListener = new FaqToolbarClickListener(this);

	// Starts the activity held in Globals.nextIntent
	static void startNextActivity(FAQActivity activity) 
	{
		// Globals.nextIntent must be set before this call. The activity itself is not finished
		// here.
		activity.startActivity(Globals.nextIntent);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.faq);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        progressBar = ((ProgressBar)findViewById(R.id.faq_download_progress));
        // Progress runs on a 0 to 100 scale and the bar is visible from the start.
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);
        isActive = true ;                
        
    	webView = ((WebView)findViewById(R.id.faq_web_view));   
    	webView.setWebChromeClient(new FaqWebChromeClient(this));
    	webView.setWebViewClient  (new FaqWebViewClient  (this));
       
    	webView.getSettings().setJavaScriptEnabled(true);        
    	
    	webView.setOnLongClickListener(new FaqLongClickListener(this));    	
    	    	
        Configuration curConfig = getResources().getConfiguration();        
        // Locale and orientation are captured before loadConfig, so later configuration changes
        // can be compared with them.
        locale = curConfig.locale;           
        
        orientation = curConfig.orientation;
        
		loadConfig();
        
        // Only devices with no action bar and an existing session get the toolbar. Otherwise
        // bottomToolbar stays null and Menu falls back to the default handling.
        if ( ! ActionBarCompat.isActionBarAvailable() && SessionManager.getInstance().hasSession())
        {
        	View v = ((ViewStub)findViewById(R.id.stub_faq_bottom_toolbar)).inflate();
            bottomToolbar = (BottomToolbarLayout) v.findViewById(R.id.faq_bottom_toolbar);
            bottomToolbar.setVisibility(View.GONE);     
            
            // The toolbar is given the same handler that loadConfig registers or messages.
            bottomToolbar.setHandler(handler);            
            bottomToolbar.setOnClickListener(toolbarClickListener);        	
        	
        	v.findViewById(R.id.library_button) .setOnClickListener(toolbarClickListener);
        	v.findViewById(R.id.shop_button)    .setOnClickListener(toolbarClickListener);
        	v.findViewById(R.id.explore_button) .setOnClickListener(toolbarClickListener);
        }
    }

    /**
     * Hides the web view while the orientation changes and reloads the config if the locale changed
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        
        if(orientation != newConfig.orientation )
        {
        	// On rotation the WebView is hidden, and a runnable is queued on the handler to run
        	// 100 ms later.
        	webView.setVisibility(View.INVISIBLE);

        	handler.postDelayed(new FaqShowWebViewRunnable(this), 100);
        	
        	orientation = newConfig.orientation;
        }
        
        // loadConfig runs before the field is updated, so it still sees the old locale.
        if (!locale.equals(newConfig.locale)) {        	
			loadConfig() ;				
			locale = newConfig.locale;
        }        
    }
     
    /**
     * Called to load URL
     */
    final void loadUrl() 
    {    	
		if (DeviceInfo.isNetworkConnected())
    	{
        	String message = "Load latest FAQ according user id and etc. Url = " + url; 
        	
        	webView.loadUrl(url);	
    	}
    	else
    	{
    		// Without a network, devices below the minimum spec get FAQ_small.html and all others
    		// get FAQ.html from the assets.
    		if(DeviceInfo.isBelowMinimumSpec()) 
    		{
    			webView.loadUrl("file:///android_asset/FAQ_small.html");   			
    		}
    		else
    		{
    			webView.loadUrl("file:///android_asset/FAQ.html");
    		}
    	}	
    } 
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;
		
		// Only Menu on key down is handled here. Back and every other key go to the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN) 
	       	{
	       		switch (keyCode) 
	       		{
		       		case KeyEvent.KEYCODE_MENU:
		       			if (bottomToolbar != null) 
		       			{
		       				bottomToolbar.toggle();
		       			}
		       			else
		       			{
		       				result = super.onKeyDown(keyCode, event);
		       			}
		       			break;
		       		default:
		       			result = super.onKeyDown(keyCode, event);
		       			break;
		       	}
	       	}
	       	else 
	       	{
	       		result = super.onKeyDown(keyCode, event);
	       		
	       	}
	       	return result;	       
    }
    
    private void loadConfig() 
    {
    	String msg = "current locale = '"
			+ locale
			+ "', device default locale = '"
			+ Locale.getDefault().toString() + "'";

		// When a reload is needed, the handler becomes the config listener and progress is hidden
		// once loading ends. Otherwise message 3000 goes to the handler straight away, with no
		// dialog.
		if (SessionManager.getInstance().isConfigReloadNeeded(true)) {

			showActivityProgressDialog();
			
			mIsHideProgressAfterConfigLoaded = true;
			// Set together with the progress flag before the listener is registered, so both are
			// in place when loading ends.
			mNextActivity = -1;
			
			// The listener is registered before the asynchronous load starts, so an early
			// completion still reaches the handler.
			registerConfigListener(handler);

			loadConfigAsync();
		} else {
			handler.sendEmptyMessage(3000);
		}

	}     
}
