/*
 * Runs overlay commands for a PageViewManager on the handler's thread, chosen by msg.what. The
 * commands lay out pages, tear down every overlay, translate or transform all overlays, or hide or
 * show them together with their container.
 */
package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Iterator;

final class OverlayHandler extends Handler {
	private PageViewManager owner;
	
	OverlayHandler(PageViewManager manager) {
		this.owner = manager;
	}
	
	@Override	
	public final void handleMessage(Message msg) {
		int translateX;
		int translateY;
		Iterator views;
		Matrix matrix;
		// Codes outside 1 to 6 match no case and are ignored.
		switch (msg.what) {
		// Case 1 expects a Context in msg.obj, case 3 takes its offsets from arg1 and arg2, and
		// case 4 expects a Matrix in obj.
		case 1:
			Context context = (Context) msg.obj;
			this.owner.layoutPages(context);
			break;
		case 2:
			Iterator iterator = this.owner.views.iterator();
			while (iterator.hasNext()) {
				Overlay overlay = (Overlay) iterator.next();
				// Each view loses its animation and its overlay releases its media before the view
				// leaves the container; the list is cleared only after the loop so the iteration
				// is not disturbed.
				overlay.getView().clearAnimation();
				overlay.release();
				this.owner.container.removeView(overlay.getView());
			}
			this.owner.views.clear();
			
			break;
		case 3:
			translateX = msg.arg1;
			translateY = msg.arg2;
			views = this.owner.views.iterator();
			while (views.hasNext()) {
				Overlay overlay = (Overlay) views.next();
				overlay.translate(translateX, translateY);
			}
			break;
		case 4:
			matrix = (Matrix) msg.obj;
			views = this.owner.views.iterator();
			while (views.hasNext()) {
				Overlay overlay = (Overlay) views.next();
				overlay.applyMatrix(matrix);
			}
			
			break;
		case 5:
			Iterator overlayIterator = this.owner.views.iterator();
			while (overlayIterator.hasNext()) {
				Overlay temp = (Overlay) overlayIterator.next();
				temp.hide();
			}
			this.owner.container.setVisibility(View.INVISIBLE);
			break;
		case 6:
			Iterator overlayIterator1 = this.owner.views.iterator();
			while (overlayIterator1.hasNext()) {
				Overlay temp = (Overlay) overlayIterator1.next();
				temp.show();
			}
			this.owner.container.setVisibility(View.VISIBLE);
			break;
		}
	}
}
