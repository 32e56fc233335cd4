/*
 * OK listener for the manage-tips dialog. It reads the show-tips checkbox, stores that state for
 * every tooltip type through TooltipPreferences, and then cancels. A DialogInterface that is not a
 * Dialog has no views to read, so it is only cancelled.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.calnovo.samsung.android.R;

final class ManageTipsDismissListener implements DialogInterface.OnClickListener {
    public ManageTipsDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface iDialog, int which) {
        if (iDialog instanceof Dialog) {
            Dialog dialog = (Dialog) iDialog;
            TooltipPreferences.setAllTooltipsEnabled(((CheckBox) dialog.findViewById(R.id.manage_tips_show_tips)).isChecked());
            iDialog.cancel();
        } else {
            iDialog.cancel();
        }
    }
}
