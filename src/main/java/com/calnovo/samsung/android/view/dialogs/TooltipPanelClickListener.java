/*
 * Panel click handler that flips the hide-tips checkbox, so a tap anywhere on the panel toggles
 * it. The checkbox's change listener then saves the new state.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.view.View;
import android.widget.CheckBox;

final class TooltipPanelClickListener implements View.OnClickListener {
    private CheckBox checkBox;
    private TooltipContentInitializer owner;

    TooltipPanelClickListener(TooltipContentInitializer owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
