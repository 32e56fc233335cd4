/*
 * Row click handler that flips the show-tips checkbox. It first records the state the box is about
 * to take in the factory's showTipsOverride, where it stays until a Cancel restores it.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.view.View;
import android.widget.CheckBox;

final class ManageTipsRowClickListener implements View.OnClickListener {
    private CheckBox checkBox;
    private ManageTipsContentInitializer owner;

    ManageTipsRowClickListener(ManageTipsContentInitializer owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        // Records the inverse of the current state: a checked box stores false and an unchecked
        // box stores true.
        owner.factory.showTipsOverride = checkBox.isChecked() ? false : true;
        checkBox.setChecked(!checkBox.isChecked());
    }
}
