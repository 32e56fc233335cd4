/*
 * Dialog button listener that asks the factory to open help: the settings help section on large
 * screens, HelpActivity otherwise. It does not close the dialog.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.content.DialogInterface;

public final class HelpButtonClickListener implements DialogInterface.OnClickListener {

    private DialogFactory factory;

    public HelpButtonClickListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.factory.openHelp();
    }
}
