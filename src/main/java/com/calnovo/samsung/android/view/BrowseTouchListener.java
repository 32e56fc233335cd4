package com.calnovo.samsung.android.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Restarts the delayed toolbar hiding when the user moves or lifts a finger
 *
 */
final class BrowseTouchListener implements View.OnTouchListener {

	private BrowseActivity activity;

	BrowseTouchListener(BrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();

		// Removing before posting leaves one pending hide, 5000 ms after the last move or lift.
		// Down events do not restart it.
		if ((action == MotionEvent.ACTION_MOVE) || (action == MotionEvent.ACTION_UP)) {													
			activity.handler.removeCallbacks(activity.hideToolbarTask);
			activity.handler.postDelayed(activity.hideToolbarTask, 5000);
		}

		// Returning false leaves the event to the view's other handlers.
		return false;
	}

}
