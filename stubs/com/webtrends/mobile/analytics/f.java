// Stand-in for the Webtrends mobile analytics library: class f is its tracker.
// This is a stand-in, not the library: it logs each event with android.util.Log and sends nothing.
package com.webtrends.mobile.analytics;

import android.util.Log;

import java.util.Map;

public class f {
	private static final String TAG = "WebtrendsStandIn";
	private static final f INSTANCE = new f();

	/** The one tracker of the process. */
	public static f b() {
		return INSTANCE;
	}

	/** Logs an event: where it happened, what it was and its parameters. */
	public void a(String source, String description, Map<String, String> params) throws w {
		Log.d(TAG, "event " + source + " \"" + description + "\" " + params);
	}

	/** Logs a page view: the page path, its title and the parameters. */
	public void b(String path, String title, Map<String, String> params) throws w {
		Log.d(TAG, "page view " + path + " \"" + title + "\" " + params);
	}

	/** Called by the app after a failed tracking call; there is nothing to recover here. */
	public void v() {
		Log.d(TAG, "tracker reset");
	}
}
