/*
 * In-app browser for the "uri" extra, with JavaScript enabled, the cache cleared at start and on
 * close, and custom chrome and page clients. Back walks the page history first. The close menu
 * item, or back on the first page, calls closeBrowser.
 */
package com.calnovo.samsung.android.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;

public class WebBrowseActivity extends BaseActivity   {
	
	WebView webView;
	protected ProgressBar progressBar;
	private Button exitButton;
	private RelativeLayout titleLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_browser);
		
		titleLayout = (RelativeLayout)findViewById(R.id.webViewTitle);
        // With an action bar, the up arrow is shown and the custom title is hidden. Otherwise the
        // title bar's exit button gets a WebBrowseClearCacheListener.
        if (ActionBarCompat.isActionBarAvailable()) {
        	ActionBarWrapper actionBarCompat = ActionBarCompat.wrapActionBar(this);
			actionBarCompat.setDisplayHomeAsUp(true);
        	titleLayout.setVisibility(View.GONE);;
        } else {
        	titleLayout.setVisibility(View.VISIBLE);
        	exitButton = (Button)findViewById(R.id.webViewExit);
        	exitButton.setOnClickListener(new WebBrowseClearCacheListener(this));
        }
		webView = (WebView) findViewById(R.id.webView);
		webView.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.webview_download_progress);
		progressBar.setVisibility(View.VISIBLE);
		WebChromeClient client = new WebBrowseChromeClient(this);
		webView.setWebChromeClient(client);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.setScrollContainer(false);
		
		webView.setWebViewClient(new WebBrowseUrlClient(this));
		
		// getExtras returns null when the intent has no extras, so the intent must carry a String
		// "uri" extra.
		final Bundle extras = getIntent().getExtras();
		String uri = (String) extras.get("uri");
		webView.loadUrl(uri);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Returns false when there is no action bar, so no options menu appears.
    	boolean ret = false;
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
		case R.id.close_button:
			closeBrowser();
			return true;

		default:
			// Other items, such as the up arrow, go to the superclass's handling.
			return super.onOptionsItemSelected(item);
		}
	}
	
    /**
     * Loading stops and the cache is cleared before destroy. After destroy the WebView must not be
     * used, so finish comes last.
     */
    private void closeBrowser() {
    	webView.stopLoading();
        webView.clearCache(true);
        webView.destroy();
       this.finish();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes the browser only when there is no page history left; otherwise it goes back
    	// one page and the key event is consumed.
    	if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && (!webView.canGoBack())) {
    		closeBrowser();
    	} else if (keyCode == KeyEvent.KEYCODE_BACK) {
    		webView.goBack();
    		return true;
    	}
    	// After closeBrowser runs, the key event still goes to the default handling.
    	return super.onKeyDown(keyCode, event);
    }

}
