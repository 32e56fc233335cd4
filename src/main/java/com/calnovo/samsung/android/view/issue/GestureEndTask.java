package com.calnovo.samsung.android.view.issue;

/**
 * Runs on the UI handler shortly after a pinch ends: settles the view state to the idle state of
 * the zoom the document ended at and redraws the page.
 */
final class GestureEndTask implements Runnable
{
	private final PanZoomListener listener;
	
	GestureEndTask(PanZoomListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public final void run()
	{
		SmartSurfaceView view = this.listener.view;
		if(view.document == null)
			return;
		if(view.document.isFitWidth())
			view.state = ViewState.IDLE_FIT;
		else
			view.state = ViewState.IDLE_ZOOMED;
		view.renderer.drawCurrentPage();
	}
}
