package com.calnovo.samsung.android.view.issue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * <p>
 * Web view for text mode with built-in zoom controls, paging on double-tap
 * and a context menu on long press.
 * </p>
 */

public class TextModeView extends WebView {

	Activity activity;
	private GestureDetector gestureDetector;

	public TextModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.getSettings().setBuiltInZoomControls(true);

		gestureDetector = new GestureDetector(this.getContext(),
				new TextModeGestureListener(this));
	}
	
	/**
	 * Long press opens the context menu through this activity, so it must be set before then.
	 */
	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns true to receive the whole gesture. The detector is created in onFinishInflate, so
	 * the view must be inflated first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);

		return true;
	}

}
