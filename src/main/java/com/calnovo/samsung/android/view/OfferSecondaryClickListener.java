package com.calnovo.samsung.android.view;

import android.view.View;

/**
 * 
 * Click listener for the secondary button of the offer screen.
 * 
 * @see com.calnovo.samsung.android.view.OfferActivity
 * @see com.calnovo.samsung.android.view.OfferPrimaryClickListener
 */
final class OfferSecondaryClickListener implements View.OnClickListener
{
	private OfferActivity activity;

	OfferSecondaryClickListener(OfferActivity activity){
		this.activity = activity;
	}

	/**
	 * Action to do when user clicks on a view
	 * 
	 * @param view <code>View</code> that user clicks on
	 */
	@Override
	public final void onClick(View view){
		// The secondary button calls exitAndFinish. The primary button uses finishWithTransition
		// instead.
		this.activity.exitAndFinish();
	}
}
