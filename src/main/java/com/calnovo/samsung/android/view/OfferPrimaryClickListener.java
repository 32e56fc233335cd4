package com.calnovo.samsung.android.view;

import android.view.View;

/**
 * 
 * Click listener for the primary button of the offer screen.
 * 
 * @see com.calnovo.samsung.android.view.OfferActivity
 * @see com.calnovo.samsung.android.view.OfferSecondaryClickListener
 */
final class OfferPrimaryClickListener implements View.OnClickListener
{
	private OfferActivity activity;

	OfferPrimaryClickListener(OfferActivity activity){
		this.activity = activity;
	}

	/**
	 * Action to do when user clicks on a view
	 * 
	 * @param view <code>View</code> that user clicks on
	 */
	@Override
	public final void onClick(View view){
		// The primary button leaves with a transition. The secondary button calls exitAndFinish
		// instead.
		this.activity.finishWithTransition();
	}
}
