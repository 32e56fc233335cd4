/*
 * Polls a DocumentPage once a second after an entitlement click. Polling continues until
 * isEnabled() turns false or more than ten checks have run. The task then removes dialog 0 and
 * either opens the page in browse mode or shows the default service-exception dialog.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.view.View;

import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class EntitlementsPollTask implements Runnable {

    private EntitlementsView entitlementsView;
    /**
     * Counts calls to scheduleNextCheck. The first call comes from EntitlementsClickListener, so
     * the first run sees 1.
     */
    private int attemptCount;
    private DocumentPage entitlement;
    private View anchorView;

    public EntitlementsPollTask(EntitlementsView entitlementsView, View anchorView, DocumentPage entitlement) {
        this.entitlementsView = entitlementsView;
        this.attemptCount = 0;
        this.anchorView = anchorView;
        this.entitlement = entitlement;
    }

    public void scheduleNextCheck() {
        attemptCount++;
        // Posts this task to the anchor view's queue, so run executes on the UI thread one second
        // later.
        anchorView.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        if(entitlement.isEnabled()) {
            // Runs that see counts 1 through 10 reschedule, and the run that sees 11 gives up
            // about eleven seconds after the click. Dialog 0 is removed before the error dialog is
            // shown.
            if(attemptCount > 10) {
                ((BaseActivity)anchorView.getContext()).removeDialog(0);

                DialogFactory factory = new DialogFactory(anchorView.getContext());

                factory.buildDefaultServiceExceptionDialog().showIn((BaseActivity)entitlementsView.getContext());
            } else {
                scheduleNextCheck();
            }
        } else {
            ((BaseActivity)anchorView.getContext()).removeDialog(0);

            // Once isEnabled() is false the dialog is removed in both cases; a page that is not
            // ready to render gets the error dialog instead of browse mode.
            if(!entitlement.isReadyToRender()) {

                DialogFactory factory = new DialogFactory(anchorView.getContext());

                factory.buildDefaultServiceExceptionDialog().showIn((BaseActivity)entitlementsView.getContext());

            } else {
                entitlementsView.getContext().startActivity(
                        Intents.browseModeIntent(
                                entitlement.getDocumentId(),
                                entitlement.getFilePath(),
                                true));
            }
        }
    }
}
