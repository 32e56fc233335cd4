/*
 * Shop section screen with no members of its own; its behavior comes from ShopSectionBaseActivity.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.shop.DownloadListener;
import com.calnovo.samsung.android.shop.IssueListener;

public class ShopInteractiveActivity extends ShopSectionBaseActivity implements DownloadListener, IssueListener, ShopActivityCallbacks {
}
