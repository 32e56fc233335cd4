/*
 * Callback that receives one PublicationDetailResponse.
 */
package com.calnovo.samsung.android.shop;

import com.calnovo.samsung.android.api.model.PublicationDetailResponse;

public interface IssueListener {
	void onPublicationDetailReceived(PublicationDetailResponse pubDetail);
}
