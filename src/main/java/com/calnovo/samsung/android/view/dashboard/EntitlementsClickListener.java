/*
 * Handles taps on an entitlement. It shows dialog 0, starts an IssueFetchThread for the tagged
 * DocumentPage, and schedules an EntitlementsPollTask that later removes that dialog and then
 * opens the page or shows an error.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.view.View;

import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.BaseActivity;

final class EntitlementsClickListener implements View.OnClickListener {
    final EntitlementsView entitlementsView;

    EntitlementsClickListener(EntitlementsView entitlementsView) {
        this.entitlementsView = entitlementsView;
    }

    public void onClick(View view) {
        DocumentPage entitlementDocumentPage = (DocumentPage)view.getTag();

        // Views without a DocumentPage tag are ignored, and the context must be a BaseActivity for
        // the cast to succeed.
        if(entitlementDocumentPage != null) {
            ((BaseActivity)entitlementsView.getContext()).showDialog(0);

            IssueFetchThread fetchIssueThread =
                new IssueFetchThread(this, entitlementDocumentPage);

            fetchIssueThread.setPriority(Thread.MIN_PRIORITY);

            fetchIssueThread.start();

            // The clicked view is the poll task's anchor, so each check is posted to that view's
            // queue one second apart.
            EntitlementsPollTask pollTask = new EntitlementsPollTask(entitlementsView, view, entitlementDocumentPage);
            pollTask.scheduleNextCheck();
        }
    }
}
