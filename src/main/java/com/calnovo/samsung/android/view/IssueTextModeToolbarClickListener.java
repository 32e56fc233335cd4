/*
 * Click handler shared by the text mode toolbar buttons. It dispatches on the clicked view's id to
 * font size, share, page view, explore, library and shop actions on the activity.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.navigation.Navigator;

final class IssueTextModeToolbarClickListener implements View.OnClickListener {
    private IssueTextModeActivity activity;

    IssueTextModeToolbarClickListener(IssueTextModeActivity issueTextModeActivity) {
        this.activity = issueTextModeActivity;
    }

    public final void onClick(View view) {
        // Every tap first cancels the pending hide task and schedules a new auto-hide, so the hide
        // timer restarts on each interaction, even for ids the switch ignores.
        this.activity.handler.removeCallbacks(this.activity.hideToolbarTask);
        this.activity.scheduleAutoHide();
        switch (view.getId()) {
            case R.id.img_toggle:
                // The current page is stored on the issue before the issue is opened and this
                // activity finishes.
                Navigator.goToPage(this.activity.issue, this.activity.currentPage, false);
                Navigator.openAndFinish(this.activity, this.activity.issue);
                break;
            case R.id.bigger_font:
                this.activity.increaseFontSize();
                break;
            case R.id.share:
                this.activity.shareIssueText();
                break;
            case R.id.smaller_font:
                this.activity.decreaseFontSize();
                break;
            case R.id.explore_button:
                this.activity.goExplore();
                break;
            case R.id.library_button:
                this.activity.goLibrary();
                // Unlike explore and shop, the library action also finishes this activity.
                this.activity.finish();
                break;
            case R.id.shop_button:
                this.activity.tryGoShop();
                break;
            case R.id.bottom_toolbar:
                this.activity.bottomToolbar.setClickable(false);
                break;
            default:
                break;
        }
    }
}
