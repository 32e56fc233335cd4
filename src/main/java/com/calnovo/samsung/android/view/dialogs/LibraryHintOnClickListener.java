/*
 * OK listener for library warnings. It cancels the dialog and then resets the static
 * LibraryActivity.alertShowing flag to false.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.content.DialogInterface;

import com.calnovo.samsung.android.view.LibraryActivity;

final class LibraryHintOnClickListener extends DefaultDismissListener {

    private DialogFactory factory;

    LibraryHintOnClickListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        LibraryActivity.alertShowing = false;
    }
}
