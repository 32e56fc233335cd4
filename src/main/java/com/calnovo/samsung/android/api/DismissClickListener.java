/*
 * Any exception from ErrorReporter.report() is caught and its stack trace printed, and the finally
 * block still dismisses the dialog, whichever button index was pressed.
 */
package com.calnovo.samsung.android.api;

import android.content.DialogInterface;

/**
 * Click listener that calls ErrorReporter.report() and always dismisses the dialog.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            ErrorReporter.report();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog.dismiss();
        }
    }
}
