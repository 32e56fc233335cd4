/*
 * Opens the shop destination for a tapped in-house offer. It finds the offer whose image URL
 * equals the view's tag and checks the connection. It then chooses a buy page, category page or
 * category mosaic from the offer's id, target URL and device type.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.content.Intent;
import android.view.View;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.shop.PriceInfo;
import com.calnovo.samsung.android.view.BaseActivity;

final class InHouseOffersClickListener implements View.OnClickListener {

    private InHouseOffersView offersView;

    InHouseOffersClickListener(InHouseOffersView inHouseOffersView) {
        offersView = inHouseOffersView;
    }

    public void onClick(View view) {
        // The tag holds the offer's image URL (CarouselView tags each image with it), and a view
        // without a tag does nothing.
        String   offerId = (String)view.getTag();
        PriceInfo offer = null;

        if(offerId != null) {

            // Linear search over offersView.offers. The first matching entry wins, and each
            // element is cast to PriceInfo.
            for(int i = 0;i < offersView.offers.size();i++) {

                if (offerId.equals(((PriceInfo) offersView.offers
                        .get(i)).getImageUrl())) {

                    offer = (PriceInfo) offersView.offers.get(i);

                    break;
                }
            }

            BaseActivity activity = (BaseActivity)offersView.getContext();

            if(offer != null && activity != null) {
                // When this check returns false, nothing is opened.
                if(activity.checkHasConnectionOrShowOfflineMessage()) {
                    // Offers without a target URL open nothing.
                    if(offer.getTargetUrl() != null) {
                        Intent shopIntent = null;

                        // An offer without an id goes straight to the buy page for its target URL.
                        if(offer.getId() == null) {
                            shopIntent = Intents.shopBuyPageIntent(offer.getTargetUrl());
                        } else {

                            // With an id, tablets open the category intent with an empty second
                            // argument, and other devices open the category mosaic; both intents
                            // carry the target URL.
                            if(DeviceInfo.isTablet()) {
                                shopIntent = Intents
                                    .shopCategoryIntent(offer.getId(),
                                        "", offer.getTargetUrl());
                            } else {
                                shopIntent = Intents
                                        .shopItemMosaicByCategory(
                                                offer.getId(),
                                                offer.getTargetUrl());
                            }
                        }

                        offersView.getContext().startActivity(shopIntent);
                    }
                }
            }
        }
    }
}
