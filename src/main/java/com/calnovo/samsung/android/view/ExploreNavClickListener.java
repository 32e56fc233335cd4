package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
 * Class of listener for explore screen.
 * 
 * @see com.calnovo.samsung.android.view.ExploreActivity
 */
final class ExploreNavClickListener implements View.OnClickListener
{
	private ExploreActivity activity;
	
	ExploreNavClickListener(ExploreActivity activity){
		this.activity = activity;
	}

	/**
	 * Specify action when user clicks <code>View</code> using given <code>View</code>'s ID
	 * 
	 * @param view <code>View</code>
	 */
	@Override
	public final void onClick(View view){
		// Dispatches on the view ID, so the same listener can serve all three navigation buttons.
		switch (view.getId()) {

			case R.id.library_button :
				this.activity.goLibrary();
				break;

			case R.id.shop_button :
				this.activity.goShop();
				break;

			case R.id.more_button :
				this.activity.goMore();
				break;
				
			// Views with other IDs do nothing.
			default :
				break;
		}
	}
	
}
